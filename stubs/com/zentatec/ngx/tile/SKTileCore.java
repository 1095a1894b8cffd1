// Stand-in for the unavailable map SDK com.zentatec.ngx: the tile engine binding; there are no tiles offline here.
package com.zentatec.ngx.tile;

class SKTileCore {
    String[] gettilesinboundingbox(int tileType, int minX, int minY, int maxX, int maxY, int operationType, int zoom, byte searchDepth) {
        return new String[0];
    }

    float existingtilespercentage(float cx, float cy, int radius, short tileTypes) {
        return 0;
    }

    String gettexttileforroadtile(int tile, int operationType, int existType) {
        return null;
    }

    SKTileContent getspecifictile(int tileType, int tile, int operationType, int existType, boolean existsRecursively) {
        return null;
    }
}
