// Stand-in for the unavailable map SDK com.zentatec.ngx: the scale bar, a plain view holding its settings.
package com.zentatec.ngx.map;

import android.content.Context;
import android.view.View;

import com.zentatec.ngx.util.SKDistanceUnitType;

public class SKMapScaleView extends View {
    public int lighterColor;
    public boolean fadeOutEnabled;
    public SKDistanceUnitType distanceUnit = SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS;

    public SKMapScaleView(Context context) {
        super(context);
    }

    public void setLighterColor(int color) {
        lighterColor = color;
    }

    public void setFadeOutEnabled(boolean enabled) {
        fadeOutEnabled = enabled;
    }

    public void setDistanceUnit(SKDistanceUnitType unit) {
        distanceUnit = unit;
    }
}
