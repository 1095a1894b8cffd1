// Stand-in for the unavailable map SDK com.zentatec.ngx.
package com.zentatec.ngx.map.maplistener;

import com.zentatec.ngx.map.SKMapViewHolder;

public interface SKMapSurfaceCreatedListener {
    void onSurfaceCreated(SKMapViewHolder mapHolder);
}
