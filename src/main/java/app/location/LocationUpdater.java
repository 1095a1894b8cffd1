/*
 * Location callback that holds the fused provider client, the request and one settings callback,
 * and forwards each LocationResult to that callback as a LocationTracker. The settings-success,
 * settings-failure and last-location forwarders read the same callback field. All results for one
 * updater therefore reach one tracker, and a null callback silences every path.
 */
package app.location;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class LocationUpdater extends LocationCallback {

  public final FusedLocationProviderClient client;
  public final LocationRequest request;
  public final SettingsCallback callback;

  public LocationUpdater(final Context context,
                         final LocationRequest request,
                         final SettingsCallback callback) {
    this.callback = callback;
    this.request = request;
    // The client is obtained once, from the given context, at construction.
    client = LocationServices.getFusedLocationProviderClient(context);
  }

  @Override
  public void onLocationResult(LocationResult locationResult) {
    LocationUpdater.SettingsCallback c = callback;
    if(c != null) {
      ((LocationTracker) c).onLocationResult(locationResult);
    }
  }

  /**
   * Joins the success and failure listeners for a settings check into one type and declares
   * nothing of its own.
   */
  public static interface SettingsCallback extends OnSuccessListener<LocationSettingsResponse>,
                                                   OnFailureListener {

  }
}
