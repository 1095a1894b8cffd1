/*
 * Drawable state holding two ints, of which zaa is reported as the changing configurations;
 * newDrawable wraps this state in a new zaf.
 */
package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

final class zai extends Drawable.ConstantState {
    public int zaa;
    public int zab;

    public zai(zai other) {
        // A null source leaves both fields at zero.
        if (other != null) {
            this.zaa = other.zaa;
            this.zab = other.zab;
        }
    }

    public final int getChangingConfigurations() {
        return this.zaa;
    }

    public final Drawable newDrawable() {
        return new zaf(this);
    }
}
