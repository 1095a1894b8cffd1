// Stand-in for the unavailable map SDK com.zentatec.ngx: the bubble over a pin, holding the app's content view.
package com.zentatec.ngx.map;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zentatec.ngx.SKCoordinate;

public class SKCalloutView extends FrameLayout {
    private final SKMapSurfaceView mapSurface;
    private float verticalOffset;

    public SKCalloutView(Context context, SKMapSurfaceView mapSurface) {
        super(context);
        this.mapSurface = mapSurface;
        setVisibility(GONE);
    }

    public void setVerticalOffset(float offset) {
        verticalOffset = offset;
    }

    public void setCustomView(View view) {
        removeAllViews();
        addView(view);
    }

    public void showAtLocation(SKCoordinate location, boolean animated) {
        SKScreenPoint point = mapSurface.coordinateToPoint(location);
        setX(point.getX() - getWidth() / 2f);
        setY(point.getY() - getHeight() - verticalOffset);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
