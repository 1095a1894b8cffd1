package com.calvaza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.calvaza.android.common.CalvaZaStartActivity;
import com.calvaza.android.guide.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** Test helper: walks the app as a user does, from one started screen to the next. */
public final class AppFlow {
    private AppFlow() {
    }

    /** Starts the app from its launcher activity and returns the main screen it opens. */
    public static MainActivity start() throws InterruptedException {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens an earlier start of this test opened are not this start's
        }
        CalvaZaStartActivity start = Robolectric.buildActivity(CalvaZaStartActivity.class).setup().get();
        awaitStart(start);
        return next(start, MainActivity.class);
    }

    /** Waits (10 s at most) until the launcher's timer thread has started the next screen. */
    public static void awaitStart(Activity start) throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(start).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
        }
    }

    /** Hands the platform location manager a GPS fix, as the device would, and lets the app take it. */
    public static void fix(double lat, double lon) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)); // the request's minimum interval
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** FileProvider caches its roots statically, while each test gets new app folders: forget them. */
    public static void freshFileProvider() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        cache.set(null, new java.util.HashMap<>());
    }

    /** Takes the intent the given screen started last, checks its target and brings that screen up. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
