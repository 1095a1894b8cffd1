/*
 * Constant state that reports no changing configurations and whose newDrawable always returns the
 * shared zag instance.
 */
package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

final class zaj extends Drawable.ConstantState {
    private zaj() {
    }

    public final int getChangingConfigurations() {
        return 0;
    }

    public final Drawable newDrawable() {
        return zag.zaa();
    }

    /**
     * The argument is ignored.
     */
    public zaj(zah zahVar) {
        this();
    }
}
