// Stand-in for the unavailable map SDK com.zentatec.ngx: no renderer; keeps the camera, annotations and overlays, projects with Web Mercator and turns touches into the holder's listener calls.
package com.zentatec.ngx.map;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.maplistener.SKMapSurfaceCreatedListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SKMapSurfaceView extends View {
    public enum SKCurrentPositionIconArrowType { CCP_BLUE_DOT }

    private static final double TILE_SIZE = 256;
    private final SKMapViewHolder holder;
    private final SKMapSettings mapSettings = new SKMapSettings();
    private final Map<Integer, SKAnnotation> annotations = new LinkedHashMap<>();
    private final Map<Integer, SKPolyline> polylines = new LinkedHashMap<>();
    private final GestureDetector gestures;
    private SKCoordinate center = new SKCoordinate();
    private float zoom = 1;
    private float bearing;
    public float heading;
    public boolean headingIndicatorShown;
    public SKCurrentPositionIconArrowType currentPositionIcon;

    SKMapSurfaceView(SKMapViewHolder holder) {
        super(holder.getContext());
        this.holder = holder;
        gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                SKScreenPoint point = new SKScreenPoint(e.getX(), e.getY());
                SKAnnotation hit = annotationAt(point);
                if (hit != null && holder.annotationListener != null) {
                    holder.annotationListener.onAnnotationSelected(hit);
                } else if (holder.tapListener != null) {
                    holder.tapListener.onSingleTap(point);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (holder.tapListener != null) {
                    holder.tapListener.onDoubleTap(new SKScreenPoint(e.getX(), e.getY()));
                }
                if (mapSettings.mapZoomingEnabled) {
                    setCamera(center, zoom + 1);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (holder.tapListener != null) {
                    holder.tapListener.onLongPress(new SKScreenPoint(e.getX(), e.getY()));
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                setCamera(pointToCoordinate(new SKScreenPoint(viewWidth() / 2f + dx, viewHeight() / 2f + dy)), zoom);
                return true;
            }
        });
    }

    public static void setPreserveGLContext(boolean preserve) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    public SKMapSettings getMapSettings() {
        return mapSettings;
    }

    public SKMapSurfaceCreatedListener getMapSurfaceCreatedListener() {
        return holder.getMapSurfaceCreatedListener();
    }

    public boolean isMapVisible() {
        return isShown();
    }

    public void setCurrentPositionIcon(SKCurrentPositionIconArrowType type) {
        currentPositionIcon = type;
    }

    public void showHeadingIndicator(boolean show) {
        headingIndicatorShown = show;
    }

    public void reportNewHeading(float heading) {
        this.heading = heading;
        if (mapSettings.headingMode == SKMapSettings.SKHeadingMode.ROTATING_MAP) {
            bearing = heading;
        }
    }

    public void animateToBearing(float bearing, boolean animated, int duration) {
        this.bearing = bearing;
    }

    public float getMapBearing() {
        return bearing;
    }

    public SKCoordinate getMapCenter() {
        return new SKCoordinate(center.getLatitude(), center.getLongitude());
    }

    public float getZoomLevel() {
        return zoom;
    }

    public void changeMapVisibleRegion(SKCoordinateRegion region, boolean animated) {
        setCamera(region.getCenter(), region.getZoomLevel());
    }

    public void animateToLocation(SKCoordinate location, int duration) {
        setCamera(location, zoom);
    }

    /** Centres the box and picks the largest zoom at which it fits inside the padded view. */
    public void fitBoundingBox(SKBoundingBox box, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        double west = worldX(box.getTopLeft().getLongitude(), TILE_SIZE), east = worldX(box.getBottomRight().getLongitude(), TILE_SIZE);
        double north = worldY(box.getTopLeft().getLatitude(), TILE_SIZE), south = worldY(box.getBottomRight().getLatitude(), TILE_SIZE);
        double scale = Math.min(Math.max(1, viewWidth() - paddingLeft - paddingRight) / (east - west),
                Math.max(1, viewHeight() - paddingTop - paddingBottom) / (south - north));
        float fitZoom = Double.isInfinite(scale) ? mapSettings.maxZoom : (float) (Math.log(scale) / Math.log(2));
        setCamera(new SKCoordinate(latitude((north + south) / 2, TILE_SIZE), (west + east) / 2 / TILE_SIZE * 360 - 180), fitZoom);
    }

    public void addAnnotation(SKAnnotation annotation, SKAnimationSettings animation) {
        annotations.put(annotation.getUniqueID(), annotation);
    }

    public void updateAnnotation(SKAnnotation annotation) {
        annotations.replace(annotation.getUniqueID(), annotation);
    }

    public void deleteAnnotation(int uniqueID) {
        annotations.remove(uniqueID);
    }

    public void deleteAllAnnotationsAndCustomPOIs() {
        annotations.clear();
    }

    public List<SKAnnotation> getAnnotations() {
        return new ArrayList<>(annotations.values());
    }

    public void addPolyline(SKPolyline polyline) {
        polylines.put(polyline.identifier, polyline);
    }

    public void clearOverlay(int identifier) {
        polylines.remove(identifier);
    }

    public void clearAllOverlays() {
        polylines.clear();
    }

    public List<SKPolyline> getPolylines() {
        return new ArrayList<>(polylines.values());
    }

    public SKScreenPoint coordinateToPoint(SKCoordinate coordinate) {
        double size = worldSize();
        return new SKScreenPoint((float) (worldX(coordinate.getLongitude(), size) - worldX(center.getLongitude(), size) + viewWidth() / 2.0),
                (float) (worldY(coordinate.getLatitude(), size) - worldY(center.getLatitude(), size) + viewHeight() / 2.0));
    }

    public SKCoordinate pointToCoordinate(SKScreenPoint point) {
        double size = worldSize();
        double x = worldX(center.getLongitude(), size) + point.getX() - viewWidth() / 2.0;
        double y = worldY(center.getLatitude(), size) + point.getY() - viewHeight() / 2.0;
        return new SKCoordinate(latitude(y, size), x / size * 360 - 180);
    }

    private void setCamera(SKCoordinate newCenter, float newZoom) {
        center = new SKCoordinate(newCenter.getLatitude(), newCenter.getLongitude());
        zoom = Math.max(mapSettings.minZoom, Math.min(mapSettings.maxZoom, newZoom));
        if (holder.regionChangedListener != null) {
            holder.regionChangedListener.onMapRegionChangeStarted(new SKCoordinateRegion(getMapCenter(), zoom));
            holder.regionChangedListener.onMapRegionChanged(new SKCoordinateRegion(getMapCenter(), zoom));
            holder.regionChangedListener.onMapRegionChangeEnded(new SKCoordinateRegion(getMapCenter(), zoom));
        }
    }

    private SKAnnotation annotationAt(SKScreenPoint point) {
        SKAnnotation hit = null;
        float radius = 24 * getResources().getDisplayMetrics().density;
        for (SKAnnotation annotation : annotations.values()) {
            if (annotation.getLocation() != null) {
                SKScreenPoint p = coordinateToPoint(annotation.getLocation());
                if (Math.hypot(p.getX() - point.getX(), p.getY() - point.getY()) <= radius) {
                    hit = annotation;
                }
            }
        }
        return hit;
    }

    private double worldSize() {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    private static double worldX(double longitude, double size) {
        return (longitude + 180) / 360 * size;
    }

    private static double worldY(double latitude, double size) {
        double phi = Math.toRadians(latitude);
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2 * size;
    }

    private static double latitude(double worldY, double size) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / size))));
    }

    private int viewWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    private int viewHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }
}
