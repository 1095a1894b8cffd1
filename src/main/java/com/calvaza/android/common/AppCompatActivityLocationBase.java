/*
 * Adds location tracking to the base activity: onCreate either builds a LocationManager2 right
 * away, when fine location is already granted, or requests coarse and fine location with request
 * code 5 and builds it once the grant arrives. The manager is handed this activity's resume,
 * pause, destroy, activity-result and permission callbacks and reports fixes through the
 * LocationListener methods. Two static flags, shared by every instance, record whether any fix has
 * arrived and whether the last attempt fell back; onNewIntent uses the fallback flag to retry.
 * Setup is skipped for a class whose simple name is CalvaZaStartActivity.
 */
package com.calvaza.android.common;

import locationevents.LocationListener;
import locationevents.LocationStatusListener;
import locationservice.LocationManager2;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;

import permissiondialog.AllowClickListener;
import permissiondialog.QuitClickListener;

public class AppCompatActivityLocationBase extends AppCompatActivityBase implements LocationStatusListener, LocationListener {

    public LocationManager2 locationManager;

    /**
     * Static, so it holds across activities: onLocationFailed and onFallback set it true, and each
     * non-null fix clears it.
     */
    public static boolean locationFallback = false;
    /**
     * Becomes true on the first non-null fix and is never reset in this class; it suppresses
     * further found and failed toasts.
     */
    public static boolean locationAssigned = false;

    public static boolean isLocationAssigned() {
        return locationAssigned;
    }

    /**
     * Builds the manager with the navigation configuration, this activity as host and this object
     * as listener, then asks for a location. If the build throws, the exception is printed and
     * locationManager keeps its earlier value, so getLocation only logs when it is still null.
     */
    public void enableNavigationLocationManager() {
        Utils.printMsg("new LocationManager.Builder()@" + getClass().getSimpleName());
        try {
            locationManager = new LocationManager2.LocationManagerBuilder(getApplicationContext())
                    .configuration(Utils.navigationConfiguration())
                    .activity(this)
                    .notify(this)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        getLocation();
    }

    public void getLocation() {
        Utils.printMsg("getLocation()");
        if (locationManager != null) {
            locationManager.get();
        } else {
            Utils.printMsg("locationManager is null");
        }
    }

    public boolean isLocationDialogShowing() {
        // False when no manager exists, so onNewIntent retries only when none of the manager's
        // dialogs is showing.
        return (locationManager != null) && locationManager.isAnyDialogShowing();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (locationManager != null) {
            locationManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void askGpsPermissionWnd() {
        Utils.printMsg("ActivityCompat.requestPermissions()");
        // Request code 5 ties this request to the branch in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 5);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The manager sees every permission result first, whatever its request code; this class
        // then handles only code 5.
        if (locationManager != null) {
            locationManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        if (requestCode == 5) {
            // Only grantResults[0] is checked, which belongs to ACCESS_COARSE_LOCATION, the first
            // permission requested in askGpsPermissionWnd.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                enableNavigationLocationManager();
            } else {
                /*
                 * User has denied the permission request: show a dialog explaining
                 * why the permission is needed
                 */
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // While the system still allows a rationale, a custom dialog offers Allow and
                    // Quit buttons; the else branch shows a plain OK dialog with the same message.
                    final Dialog rationaleDialog = new Dialog(this, R.style.CustomDialogTheme);
                    rationaleDialog.setContentView(R.layout.dialog_ok_cancel);
                    // Neither BACK nor a tap outside closes it, so the user has to pick Allow or
                    // Quit.
                    rationaleDialog.setCancelable(false);
                    rationaleDialog.setCanceledOnTouchOutside(false);
                    if (!rationaleDialog.isShowing()) {
                        rationaleDialog.show();
                    }

                    rationaleDialog.findViewById(R.id.allow).setOnClickListener(new AllowClickListener(this, rationaleDialog));
                    rationaleDialog.findViewById(R.id.quit).setOnClickListener(new QuitClickListener(this, rationaleDialog));

                    TextView dialogMessage = rationaleDialog.findViewById(R.id.dialogMessage);
                    TextView title = rationaleDialog.findViewById(R.id.title);

                    dialogMessage.setText(getString(R.string.gps_location_permission_denied));
                    title.setText(R.string.permission_needed);
                } else {
                    // Reached when shouldShowRequestPermissionRationale returns false, for example
                    // after the user chose not to be asked again.
                    Utils.showBasicOkDialog(getString(R.string.permission_needed), getString(R.string.gps_location_permission_denied), this);
                }
            }
        }
    }

    @Override
    public void onPermissionGranted(boolean isLocationPermissionGranted) {
    }

    @Override
    public void onResume() {
        // The manager is resumed before the superclass, while onPause and onDestroy stop it before
        // calling the superclass.
        if (locationManager != null) {
            locationManager.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (locationManager != null) {
            locationManager.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }

    @Override
    public void onProcessTypeChanged(final int processType) {
    }

    @Override
    public void onProviderEnabled(final String provider) {
    }

    @Override
    public void onProviderDisabled(final String provider) {
    }

    @Override
    public void onLocationChanged(final Location location) {
        // Null fixes are ignored and leave both flags unchanged; the gps_found toast appears only
        // on the first fix, since locationAssigned stays true afterwards.
        if (location != null) {
            if (!locationAssigned) {
                Utils.showToast(this, R.string.gps_found);
            }
            locationFallback = false;
            locationAssigned = true;

            // Stores the fix globally in Utils, where other screens can read it.
            Utils.setCurrentLocation(location);
        }
    }

    @Override
    public void onLocationFailed(final int type) {
        // Once any fix has arrived, failures stay silent but still set locationFallback so
        // onNewIntent can retry.
        if (!locationAssigned) {
            Utils.showToast(this, R.string.gps_failed);
        }
        locationFallback = true;
    }

    @Override
    public void onFallback() {
        if (!locationAssigned) {
            Utils.showToast(this, R.string.gps_failed);
        }
        locationFallback = true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // if locating has failed before, trigger gps search again
        if (locationManager != null && locationFallback && !isLocationDialogShowing()) {
            Utils.printMsg("onNewIntent()->getLocation()");
            getLocation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The city load in super.onCreate has already run; for the start screen only the
        // permission check and manager setup are skipped.
        if (!getClass().getSimpleName().equals("CalvaZaStartActivity")) {
            Utils.printMsg("ContextCompat.checkSelfPermission()");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                enableNavigationLocationManager();
            } else {
                askGpsPermissionWnd();
            }
        } else {
            Utils.printMsg("skipping enableNavigationLocationManager() for CalvaZaStartActivity.class: " + getClass().getSimpleName());
        }
    }

}
