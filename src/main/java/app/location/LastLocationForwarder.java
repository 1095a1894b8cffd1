/*
 * Completion listener for a last-known-location Task that hands the whole task, whether it
 * succeeded or failed, to the LocationUpdater's callback as a LocationTracker.
 */
package app.location;

import android.location.Location;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class LastLocationForwarder implements OnCompleteListener<Location> {

  public final LocationUpdater locationUpdater;

  public LastLocationForwarder(final LocationUpdater locationUpdater) {
    this.locationUpdater = locationUpdater;
  }

  @Override
  public void onComplete(Task<Location> task) {
    LocationUpdater.SettingsCallback c = locationUpdater.callback;
    // With no callback the completed task is discarded.
    if(c != null) {
      ((LocationTracker) c).onLastKnowLocationTaskReceived(task);
    }
  }
}
