/*
 * Passes a successful LocationSettingsResponse to the LocationUpdater's callback, cast to
 * LocationTracker.
 */
package app.location;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

public class SettingsSuccessForwarder implements OnSuccessListener<LocationSettingsResponse> {

  public final LocationUpdater locationUpdater;

  public SettingsSuccessForwarder(final LocationUpdater locationUpdater) {
    this.locationUpdater = locationUpdater;
  }

  @Override
  public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
    // The field is read once into a local; a null callback drops the response, and a callback that
    // is not a LocationTracker throws ClassCastException.
    LocationUpdater.SettingsCallback c = locationUpdater.callback;
    if(c != null) {
      ((LocationTracker) c).onSuccess(locationSettingsResponse);
    }
  }
}
