// Stand-in for the unavailable map SDK com.zentatec.ngx: a box whose corners are normalised to top-left (north-west) and bottom-right (south-east).
package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCoordinate;

public class SKBoundingBox {
    private final SKCoordinate topLeft;
    private final SKCoordinate bottomRight;

    public SKBoundingBox(SKCoordinate corner1, SKCoordinate corner2) {
        topLeft = new SKCoordinate(Math.max(corner1.getLatitude(), corner2.getLatitude()),
                Math.min(corner1.getLongitude(), corner2.getLongitude()));
        bottomRight = new SKCoordinate(Math.min(corner1.getLatitude(), corner2.getLatitude()),
                Math.max(corner1.getLongitude(), corner2.getLongitude()));
    }

    public SKCoordinate getTopLeft() {
        return topLeft;
    }

    public SKCoordinate getBottomRight() {
        return bottomRight;
    }
}
