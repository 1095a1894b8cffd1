// Stand-in for the unavailable map SDK com.zentatec.ngx.
package com.zentatec.ngx.map;

public interface SKMapScreenCaptureListener {
    void onNewMapScreenAvailable(int width, int height, String path);
}
