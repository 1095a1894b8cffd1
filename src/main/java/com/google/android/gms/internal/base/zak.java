/*
 * SizedCache of Drawables keyed by any Object, built by passing 10 to the SizedCache constructor.
 */
package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import cache.SizedCache;

public final class zak extends SizedCache<Object, Drawable> {
    public zak() {
        super(10);
    }
}
