// Stand-in for the unavailable map SDK com.zentatec.ngx: a server route answer (never produced offline).
package com.zentatec.ngx.routing;

public class SKRouteJsonAnswer {
}
