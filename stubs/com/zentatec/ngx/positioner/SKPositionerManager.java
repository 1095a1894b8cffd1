// Stand-in for the unavailable map SDK com.zentatec.ngx: keeps the last reported GPS position.
package com.zentatec.ngx.positioner;

public class SKPositionerManager {
    private static SKPositionerManager instance;
    public SKPosition currentPosition;

    public static synchronized SKPositionerManager getInstance() {
        if (instance == null) {
            instance = new SKPositionerManager();
        }
        return instance;
    }

    public void reportNewGPSPosition(SKPosition position) {
        currentPosition = position;
    }
}
