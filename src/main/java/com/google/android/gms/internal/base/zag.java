/*
 * Shared Drawable that draws nothing and ignores alpha and color filters. Its constant state hands
 * back this same instance, so copying it never creates a new object.
 */
package com.google.android.gms.internal.base;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

final class zag extends Drawable {
    /**
     * Created before zab; zab's newDrawable returns this instance.
     */
    private static final zag zaa = new zag();
    private static final zaj zab = new zaj(null);

    private zag() {
    }

    public final void draw(Canvas canvas) {
    }

    public final int getOpacity() {
        return -2;
    }

    public final void setAlpha(int i) {
    }

    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final Drawable.ConstantState getConstantState() {
        return zab;
    }

    public static zag zaa() {
        return zaa;
    }
}
