/*
 * Initialises the Mobile Ads SDK when the application process starts; any exception is printed and
 * startup continues without it.
 */
package com.calvaza.android.common;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

public class CalvaZaApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            MobileAds.initialize(this);
        } catch (final Exception exception) {
            exception.printStackTrace();
        }
    }
}
