// Stand-in for the unavailable map SDK com.zentatec.ngx: routes offline as straight segments through start, via points and destination; reports on the main thread.
package com.zentatec.ngx.routing;

import android.os.Handler;
import android.os.Looper;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.navigation.SKAdvisorSettings;
import com.zentatec.ngx.util.SKGeoUtils;

import java.util.ArrayList;
import java.util.List;

public class SKRouteManager {
    private static SKRouteManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SKRouteListener routeListener;
    public SKAdvisorSettings advisorSettings;

    public static synchronized SKRouteManager getInstance() {
        if (instance == null) {
            instance = new SKRouteManager();
        }
        return instance;
    }

    public void setRouteListener(SKRouteListener listener) {
        routeListener = listener;
    }

    public void setAdvisorSettings(SKAdvisorSettings settings) {
        advisorSettings = settings;
    }

    public void clearCurrentRoute() {
    }

    public void calculateRoute(SKRouteSettings settings) {
        final SKRouteListener listener = routeListener;
        if (settings.getStartCoordinate() == null || settings.getDestinationCoordinate() == null) {
            final SKRouteListener.SKRoutingErrorCode error = settings.getStartCoordinate() == null
                    ? SKRouteListener.SKRoutingErrorCode.MISSING_START : SKRouteListener.SKRoutingErrorCode.MISSING_DESTINATION;
            handler.post(() -> {
                if (listener != null) {
                    listener.onRouteCalculationFailed(error);
                }
            });
            return;
        }
        List<SKCoordinate> points = new ArrayList<>();
        points.add(settings.getStartCoordinate());
        if (settings.getViaPoints() != null) {
            for (SKViaPoint viaPoint : settings.getViaPoints()) {
                points.add(viaPoint.getPosition());
            }
        }
        points.add(settings.getDestinationCoordinate());
        double distance = 0;
        for (int i = 1; i < points.size(); i++) {
            distance += SKGeoUtils.calculateAirDistanceBetweenCoordinates(points.get(i - 1), points.get(i));
        }
        final SKRouteInfo route = new SKRouteInfo(points, distance, settings.getRouteMode());
        handler.post(() -> {
            if (listener != null) {
                listener.onRouteCalculationCompleted(route);
                listener.onAllRoutesCompleted();
            }
        });
    }
}
