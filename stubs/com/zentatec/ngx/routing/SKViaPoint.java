// Stand-in for the unavailable map SDK com.zentatec.ngx: a numbered stop on a route.
package com.zentatec.ngx.routing;

import com.zentatec.ngx.SKCoordinate;

public class SKViaPoint {
    private final int uniqueId;
    private final SKCoordinate position;

    public SKViaPoint(int uniqueId, SKCoordinate position) {
        this.uniqueId = uniqueId;
        this.position = position;
    }

    public SKCoordinate getPosition() {
        return position;
    }
}
