// Stand-in for the unavailable map SDK com.zentatec.ngx: the map's container view (XML or code); it holds the map surface, callout and scale bar and reports the surface as created after each onResume.
package com.zentatec.ngx.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zentatec.ngx.map.maplistener.SKAnnotationListener;
import com.zentatec.ngx.map.maplistener.SKMapRegionChangedListener;
import com.zentatec.ngx.map.maplistener.SKMapSurfaceCreatedListener;
import com.zentatec.ngx.map.maplistener.SKMapTapListener;

public class SKMapViewHolder extends FrameLayout {
    public enum SKAttributionPosition { BOTTOM_MIDDLE }

    private final SKMapSurfaceView mapSurface;
    private final SKCalloutView calloutView;
    private final SKMapScaleView scaleView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SKMapSurfaceCreatedListener surfaceCreatedListener;
    private boolean resumed;
    SKAnnotationListener annotationListener;
    SKMapTapListener tapListener;
    SKMapRegionChangedListener regionChangedListener;

    public SKMapViewHolder(Context context) {
        this(context, null);
    }

    public SKMapViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapSurface = new SKMapSurfaceView(this);
        calloutView = new SKCalloutView(context, mapSurface);
        scaleView = new SKMapScaleView(context);
        scaleView.setVisibility(GONE);
        addView(mapSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(calloutView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(scaleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The surface is "created" on the main thread after the holder resumes, unless it pauses first. */
    public void onResume() {
        resumed = true;
        handler.post(() -> {
            if (resumed && surfaceCreatedListener != null) {
                surfaceCreatedListener.onSurfaceCreated(this);
            }
        });
    }

    public void onPause() {
        resumed = false;
    }

    public SKMapSurfaceView getMapSurfaceView() {
        return mapSurface;
    }

    public SKCalloutView getCalloutView() {
        return calloutView;
    }

    public SKMapScaleView getScaleView() {
        return scaleView;
    }

    public SKMapSurfaceCreatedListener getMapSurfaceCreatedListener() {
        return surfaceCreatedListener;
    }

    public void setMapSurfaceCreatedListener(SKMapSurfaceCreatedListener listener) {
        surfaceCreatedListener = listener;
    }

    public void setMapAnnotationListener(SKAnnotationListener listener) {
        annotationListener = listener;
    }

    public void setMapTapListener(SKMapTapListener listener) {
        tapListener = listener;
    }

    public void setMapRegionChangedListener(SKMapRegionChangedListener listener) {
        regionChangedListener = listener;
    }

    public boolean isScaleViewEnabled() {
        return scaleView.getVisibility() == VISIBLE;
    }

    public void setScaleViewEnabled(boolean enabled) {
        scaleView.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setScaleViewPosition(int x, int y, int horizontalAlign, int verticalAlign) {
        scaleView.setX(x);
        scaleView.setY(y);
    }

    public void setAttributionsLayout(Context context, SKAttributionPosition position) {
    }
}
