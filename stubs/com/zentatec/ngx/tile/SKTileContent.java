// Stand-in for the unavailable map SDK com.zentatec.ngx: the content of one map tile.
package com.zentatec.ngx.tile;

public class SKTileContent {
}
