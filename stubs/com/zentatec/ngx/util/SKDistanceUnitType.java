// Stand-in for the unavailable map SDK com.zentatec.ngx.
package com.zentatec.ngx.util;

public enum SKDistanceUnitType {
    DISTANCE_UNIT_KILOMETER_METERS, DISTANCE_UNIT_MILES_FEET
}
