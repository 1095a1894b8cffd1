/*
 * A caller builds it with LocationManagerBuilder, calls get(), and must forward its activity's
 * onRequestPermissionsResult, onActivityResult, onPause, onResume and onDestroy. get() either asks
 * for permission and returns, or resets every source, arms the fallback timer on a main-thread
 * handler and starts the fused tracker. A fused failure, a refused settings dialog or absent Play
 * services switch to the platform providers through fallBack(). tracker, platformActive and paused
 * together record which source to restart after a pause.
 */
package locationservice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;

import app.location.LocationTracker;
import locationevents.LocationListener;
import locationevents.LocationStatusListener;

/**
 * Asks for the location permission through the activity, then gets fixes from the fused provider,
 * or from the platform's GPS and network providers where Google Play services are absent or fail.
 * Fixes and events go to the listener; with no fix in FALLBACK_DELAY a LocationStatusListener hears
 * onFallback().
 */
public class LocationManager2 implements android.location.LocationListener, Runnable {

    /**
     * Passed to onProcessTypeChanged to say which source now delivers fixes.
     */
    public static final int PROCESS_FUSED = 1;
    public static final int PROCESS_PLATFORM = 2;
    /**
     * Codes handed to onLocationFailed.
     */
    public static final int FAIL_PERMISSION_DENIED = 1;
    public static final int FAIL_NO_PROVIDER = 2;
    /**
     * Request codes that onRequestPermissionsResult and onActivityResult filter on, so the host
     * activity must not use them for anything else.
     */
    public static final int REQUEST_PERMISSION = 23;
    public static final int REQUEST_SETTINGS = 24;
    /**
     * Milliseconds (20 s) the fallback timer waits; any fix cancels it.
     */
    public static final long FALLBACK_DELAY = 20000;

    private final Context context;
    private final LocationRequest request;
    private final LocationListener listener;
    private final LocationManager platform;
    /**
     * Runs the fallback timer and the posted last-known fix on the main thread, the same looper
     * the platform updates are requested on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private LocationTracker tracker;
    /**
     * paused means onPause stopped a running source; dialogShowing stays true from the start of a
     * system prompt until its result comes back.
     */
    private boolean platformActive, paused, dialogShowing;

    private LocationManager2(LocationManagerBuilder builder) {
        context = builder.context;
        request = builder.configuration;
        activity = builder.activity;
        listener = builder.listener;
        platform = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void get() {
        // Either coarse or fine permission is enough to go on; a request is made only when both
        // are missing.
        if (!isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) && !isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Without an activity nothing can show the system prompt, so the failure is reported
            // at once.
            if (activity == null) {
                listener.onLocationFailed(FAIL_PERMISSION_DENIED);
            } else {
                dialogShowing = true;
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION);
            }
            // The flow resumes in onRequestPermissionsResult, which calls get() again once
            // permission is granted.
            return;
        }
        // Clearing the timer, tracker and platform updates first makes a repeated get() restart
        // from scratch instead of stacking requests.
        stop();
        tracker = null;
        platformActive = false;
        // Armed before either source starts, so it covers the fused attempt and any fallback;
        // onLocationChanged cancels it.
        handler.postDelayed(this, FALLBACK_DELAY);
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            listener.onProcessTypeChanged(PROCESS_FUSED);
            tracker = new LocationTracker(this, context, request);
            tracker.start();
        } else {
            fallBack();
        }
    }

    public boolean isAnyDialogShowing() {
        return dialogShowing;
    }

    public void onFusedFailure(Exception e) {
        // A resolvable settings problem is shown only when an activity exists and no dialog is
        // already up; otherwise the failure goes straight to the platform providers.
        if (e instanceof ResolvableApiException && activity != null && !dialogShowing) {
            try {
                ((ResolvableApiException) e).startResolutionForResult(activity, REQUEST_SETTINGS);
                // Set only after the dialog has started; if sending the intent fails, control
                // drops through to fallBack.
                dialogShowing = true;
                return;
            } catch (IntentSender.SendIntentException ignored) {
            }
        }
        fallBack();
    }

    private void fallBack() {
        // Stopping and dropping the tracker makes onResume and onActivityResult treat the platform
        // as the active source.
        if (tracker != null) {
            tracker.stop();
            tracker = null;
        }
        platformActive = true;
        listener.onProcessTypeChanged(PROCESS_PLATFORM);
        startPlatform();
    }

    private void startPlatform() {
        Location last = null;
        boolean requested = false;
        // GPS needs fine permission; with coarse permission alone, the network provider is the
        // only choice.
        String[] providers = isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            if (platform.isProviderEnabled(provider)) {
                // Each enabled provider gets updates with the request's interval and minimum
                // distance, so both may report fixes.
                platform.requestLocationUpdates(provider, request.getIntervalMillis(), request.getMinUpdateDistanceMeters(),
                        this, Looper.getMainLooper());
                requested = true;
                Location location = platform.getLastKnownLocation(provider);
                // Keeps the newest last-known fix by its time: GPS at time 1000 and network at
                // 2000 gives the network fix.
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        }
        // With no enabled provider no fix can come, so the timer is dropped and FAIL_NO_PROVIDER
        // is reported instead of onFallback.
        if (!requested) {
            handler.removeCallbacks(this);
            listener.onLocationFailed(FAIL_NO_PROVIDER);
        } else if (last != null) {
            final Location known = last;
            // Posted rather than called, so the listener gets it after this call returns; it also
            // cancels the fallback timer.
            handler.post(() -> onLocationChanged(known));
        }
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void stop() {
        handler.removeCallbacks(this);
        if (tracker != null) {
            tracker.stop();
        }
        platform.removeUpdates(this);
    }

    @Override
    public void run() {
        // Fires after FALLBACK_DELAY without a fix; only listeners that also implement
        // LocationStatusListener are told.
        if (listener instanceof LocationStatusListener) {
            ((LocationStatusListener) listener).onFallback();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Any fix, fused or platform, cancels the pending fallback.
        handler.removeCallbacks(this);
        listener.onLocationChanged(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        listener.onStatusChanged(provider, status, extras);
    }

    @Override
    public void onProviderEnabled(String provider) {
        listener.onProviderEnabled(provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        listener.onProviderDisabled(provider);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result of the settings dialog this manager started is taken; other results are
        // ignored.
        if (requestCode == REQUEST_SETTINGS && dialogShowing) {
            dialogShowing = false;
            // Accepted settings restart the fused tracker; a refusal, or no tracker left, moves on
            // to the platform providers.
            if (resultCode == Activity.RESULT_OK && tracker != null) {
                tracker.start();
            } else {
                fallBack();
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            dialogShowing = false;
            // Reads the current grants rather than grantResults, so either permission counts.
            boolean granted = isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) || isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
            listener.onPermissionGranted(granted);
            if (granted) {
                get();
            } else {
                listener.onLocationFailed(FAIL_PERMISSION_DENIED);
            }
        }
    }

    public void onResume() {
        // Only a pause that actually stopped something is resumed, and startPlatform is used so
        // the listener is not told the process type a second time.
        if (paused) {
            paused = false;
            if (tracker != null) {
                tracker.start();
            } else if (platformActive) {
                startPlatform();
            }
        }
    }

    public void onPause() {
        // With nothing running the pause does nothing, and paused stays false so onResume does
        // nothing either.
        if (tracker != null || platformActive) {
            paused = true;
            stop();
        }
    }

    public void onDestroy() {
        stop();
        tracker = null;
        platformActive = false;
        // Dropping the activity keeps later failures from opening dialogs on it.
        activity = null;
    }

    /**
     * Chainable setters; the manager reads the context, configuration, activity and listener
     * exactly as they were set here.
     */
    public static class LocationManagerBuilder {

        private final Context context;
        private LocationRequest configuration;
        private Activity activity;
        private LocationListener listener;

        public LocationManagerBuilder(Context context) {
            this.context = context;
        }

        public LocationManagerBuilder configuration(LocationRequest configuration) {
            this.configuration = configuration;
            return this;
        }

        public LocationManagerBuilder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public LocationManagerBuilder notify(LocationListener listener) {
            this.listener = listener;
            return this;
        }

        public LocationManager2 build() {
            return new LocationManager2(this);
        }
    }
}
