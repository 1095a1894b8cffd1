// Stand-in for the unavailable map SDK com.zentatec.ngx: the positioner's engine binding (none here).
package com.zentatec.ngx.positioner;

class SKPositionerCore {
}
