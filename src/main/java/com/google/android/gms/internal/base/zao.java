/*
 * Holds a volatile zam reference, set at first to a shared zaq, which zaa() returns.
 */
package com.google.android.gms.internal.base;

public final class zao {
    private static final zam zaa = new zaq(null);
    private static volatile zam zab = zaa;

    public static zam zaa() {
        return zab;
    }
}
