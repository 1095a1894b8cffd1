/*
 * The fused provider's side of LocationManager2: checks the location settings, then takes the last
 * known location and the updates; every fix and failure goes back to the manager.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;

import locationservice.LocationManager2;

/**
 * Serves as the SettingsCallback of its own LocationUpdater, which receives this tracker in the
 * constructor.
 */
public class LocationTracker implements LocationUpdater.SettingsCallback {

    public final LocationManager2 manager;
    public final Context context;
    public final LocationUpdater updater;

    public LocationTracker(final LocationManager2 manager, final Context context, final LocationRequest request) {
        this.manager = manager;
        this.context = context;
        // The updater owns the fused client and the request used by start, stop and onSuccess.
        updater = new LocationUpdater(context, request, this);
    }

    /**
     * Only asks the settings client whether the updater's request can be met; the results go to
     * forwarders built on the updater, not straight to this tracker.
     */
    public void start() {
        LocationServices.getSettingsClient(context)
                .checkLocationSettings(new LocationSettingsRequest.Builder().addLocationRequest(updater.request).build())
                .addOnSuccessListener(new SettingsSuccessForwarder(updater))
                .addOnFailureListener(new SettingsFailureForwarder(updater));
    }

    /**
     * Unregisters the updater, which is the same object passed as the callback in onSuccess, so
     * the removal matches that registration.
     */
    public void stop() {
        updater.client.removeLocationUpdates(updater);
    }

    @Override
    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
        // The last known location is requested alongside the updates, so a cached fix can reach
        // the manager without waiting for a live one.
        updater.client.getLastLocation().addOnCompleteListener(new LastLocationForwarder(updater));
        // Updates are delivered on the main looper; a failed request goes through the same failure
        // forwarder as a failed settings check.
        updater.client.requestLocationUpdates(updater.request, updater, Looper.getMainLooper())
                .addOnFailureListener(new SettingsFailureForwarder(updater));
    }

    @Override
    public void onFailure(Exception e) {
        manager.onFusedFailure(e);
    }

    public void onLastKnowLocationTaskReceived(Task<Location> task) {
        // A successful task can still hold null when no location is cached, and that case is
        // dropped.
        if (task.isSuccessful() && task.getResult() != null) {
            manager.onLocationChanged(task.getResult());
        }
    }

    public void onLocationResult(LocationResult locationResult) {
        // A result without a last location is ignored, so the manager only ever receives non-null
        // fixes.
        if (locationResult.getLastLocation() != null) {
            manager.onLocationChanged(locationResult.getLastLocation());
        }
    }
}
