/*
 * ImageView subclass in which every static helper and the measure and draw overrides throw
 * NoSuchMethodError, so none of them returns normally.
 */
package com.google.android.gms.internal.base;

import android.graphics.Canvas;
import android.net.Uri;
import android.widget.ImageView;

public final class zal extends ImageView {
    public static void zaa(int i) {
        throw new NoSuchMethodError();
    }
    public static int zaa() {
        throw new NoSuchMethodError();
    }

    @Override
    public final void onMeasure(int i, int i2) {
        throw new NoSuchMethodError();
    }


    @Override
    public final void onDraw(Canvas canvas) {
        throw new NoSuchMethodError();
    }

    public static void zaa(Uri uri) {
        throw new NoSuchMethodError();
    }

    protected zal() {
        // Passes null as the Context to ImageView.
        super(null);
    }
}
