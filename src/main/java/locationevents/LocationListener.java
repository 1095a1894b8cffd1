/*
 * Callbacks a location client receives: the permission outcome, which fix source is in use, each
 * fix, failures by code, and the platform provider status events passed straight through.
 */
package locationevents;

import android.location.Location;
import android.os.Bundle;

public interface LocationListener {

    void onPermissionGranted(boolean isLocationPermissionGranted);

    void onProcessTypeChanged(int processType);

    void onLocationChanged(Location location);

    void onLocationFailed(int type);

    void onStatusChanged(String provider, int status, Bundle extras);

    void onProviderEnabled(String provider);

    void onProviderDisabled(String provider);
}
