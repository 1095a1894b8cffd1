/*
 * Routes a failed task's exception to the LocationUpdater's callback as a LocationTracker; a null
 * callback drops it, and any other callback type fails the cast.
 */
package app.location;

import com.google.android.gms.tasks.OnFailureListener;

public class SettingsFailureForwarder implements OnFailureListener {

  public final LocationUpdater locationUpdater;

  public SettingsFailureForwarder(final LocationUpdater locationUpdater) {
    this.locationUpdater = locationUpdater;
  }

  @Override
  public void onFailure(Exception e) {
    LocationUpdater.SettingsCallback c = locationUpdater.callback;
    if(c != null) {
      ((LocationTracker) c).onFailure(e);
    }
  }
}
