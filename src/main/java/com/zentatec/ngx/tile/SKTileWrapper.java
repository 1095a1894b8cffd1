package com.zentatec.ngx.tile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wrapper for SKTileCore class which will map all exposed methods from
 * this class
 */
class SKTileWrapper {

    public SKTileCore core;

    public SKTileWrapper(SKTileCore core) {
        this.core = core;
    }

    public static List<String> toList(String[] tiles) {
        return new ArrayList<String>(Arrays.asList(tiles));
    }
}
