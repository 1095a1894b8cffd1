// Stand-in for the unavailable map SDK com.zentatec.ngx.
package com.zentatec.ngx.routing;

public interface SKRouteListener {
    enum SKRoutingErrorCode { MISSING_START, MISSING_DESTINATION }

    void onRouteCalculationCompleted(SKRouteInfo routeInfo);

    void onRouteCalculationFailed(SKRoutingErrorCode errorCode);

    void onAllRoutesCompleted();

    void onServerLikeRouteCalculationCompleted(SKRouteJsonAnswer routeJsonAnswer);

    void onOnlineRouteComputationHanging(int seconds);
}
