/*
 * Turns accelerometer and magnetometer readings into a compass heading in whole degrees, adjusted
 * for screen rotation, and pushes it to an optional needle view and an optional map view.
 * onSensorChanged smooths both sensor vectors, derives a rotation matrix and then the heading, and
 * redraws only once the heading has moved by more than one degree. The latest heading is also kept
 * in the static azimuth, which all instances share, while the static headingFlag decides whether
 * the map rotates, only shows the heading, or is left alone. The location callbacks track which
 * provider delivered the last fix and fall back to the last network location when GPS drops out.
 * Call start to register for sensor events and stop to unregister.
 */
package com.calvaza.android.ui.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.zentatec.ngx.map.SKMapSurfaceView;

public class Compass implements SensorEventListener, LocationListener {

    public static final int FLAG_NONE = 0;
    public static final int FLAG_HEADING = 1;
    public static final int FLAG_ROTATING = 2;
    /**
     * Static, so one value is shared by every Compass; holds one of the FLAG_ constants.
     * setMapView resets it to FLAG_NONE, so call setHeadingFlag after attaching a map, or the map
     * never gets heading updates.
     */
    public static int headingFlag;
    public SKMapSurfaceView mapView;
    public	View needle = null;
    private final Display mDisplay;
    private final SensorManager sensorManager;
    private final Sensor gsensor;
    private final Sensor msensor;
    /**
     * Low-pass filtered gravity and field vectors. They start at zero and are updated in place
     * under the instance lock in onSensorChanged.
     */
    private final float[] mGravity = new float[3];
    private final float[] mGeomagnetic = new float[3];
    @SuppressWarnings("FieldCanBeLocal")
    private float currentAzimuth = 0;
    private boolean mNetworkAvailable;
    private boolean mGpsAvailable;
    private boolean mHaveLocation = false;
    /**
     * Uptime in milliseconds of the last GPS fix; set to 0 after a network fix or when falling
     * back to the network location.
     */
    private long mLastGpsFixTime = 0;
    private Location mNetworkLocation;
    /**
     * Latest heading, 0 to 359; written by whichever instance last handled a sensor event.
     */
    public static float azimuth;

    public Compass(Context cxt) {
        mDisplay = ((WindowManager) (cxt.getSystemService(
                Context.WINDOW_SERVICE))).getDefaultDisplay();
        sensorManager = (SensorManager) cxt.getSystemService(Context.SENSOR_SERVICE);
        gsensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        msensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public static float getAzimuth() {
        return azimuth;
    }

    /**
     * Converts the display rotation constant to degrees; any unexpected value falls through the
     * default label and is treated as 0.
     */
    private int getDisplayOrientation() {
        switch (mDisplay.getRotation()) {
            default:
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
    }

    private void handleUnknownLocation() {
        mHaveLocation = false;
    }

    public static void setHeadingFlag(int flag) {
        headingFlag = flag;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onLocationChanged(Location l) {
        // Any fix from any provider marks the location as known; only handleUnknownLocation clears
        // it again.
        if(!mHaveLocation) {
            mHaveLocation = true;
        }
        final String provider = l.getProvider();
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            mLastGpsFixTime = SystemClock.uptimeMillis();
        } else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
            // Keeps a private Location, created on the first network fix and overwritten
            // afterwards, so onStatusChanged has a fix to replay when GPS is lost.
            if(mNetworkLocation == null) {
                mNetworkLocation = new Location(l);
            } else {
                mNetworkLocation.set(l);
            }
            mLastGpsFixTime = 0;
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Both sensor types arrive through this one method, and the filtered arrays and
        // currentAzimuth are only touched under this lock.
        synchronized (this) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Exponential smoothing in which each new sample contributes 3%. Example: starting
                // from 0 with a steady reading of 9.8, the first update gives 0.294 and ten
                // updates give about 2.58.
                final float alpha = 0.97f;
                mGravity[0] = alpha * mGravity[0] + (1 - alpha) * event.values[0];
                mGravity[1] = alpha * mGravity[1] + (1 - alpha) * event.values[1];
                mGravity[2] = alpha * mGravity[2] + (1 - alpha) * event.values[2];
            }

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                final float alpha = 0.97f;
                mGeomagnetic[0] = alpha * mGeomagnetic[0] + (1 - alpha) * event.values[0];
                mGeomagnetic[1] = alpha * mGeomagnetic[1] + (1 - alpha) * event.values[1];
                mGeomagnetic[2] = alpha * mGeomagnetic[2] + (1 - alpha) * event.values[2];
            }

            // Recomputed after an event from either sensor, using the latest filtered values of
            // both.
            float[] R = new float[9];
            float[] I = new float[9];
            // When the filtered vectors cannot produce a valid matrix, this returns false and the
            // heading stays as it was for this event.
            if (SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic)) {
                float[] orientation = new float[3];
                SensorManager.getOrientation(R, orientation);
                // orientation[0] is the rotation about the vertical axis in radians, -π to π, so
                // this gives -180 to 180 degrees.
                azimuth = (float) Math.toDegrees(orientation[0]);
                // Adding 360 keeps the sum positive before the modulo, because the smallest case
                // is -180 + 0 + 360. Example: -30 degrees with the display at 90 gives (-30 + 90 +
                // 360) % 360 = 60.
                azimuth = (float) Math.floor((azimuth + getDisplayOrientation() + 360) % 360);
                azimuth = (float) Math.floor(azimuth);

                // Both values are whole degrees, so a redraw needs a change of at least 2.
                // Example: with currentAzimuth 100, headings of 99 or 101 do nothing, while 102
                // triggers an update.
                float delta = currentAzimuth - azimuth;
                if((delta>1) || (delta<-1)) {
                    if (needle != null) {
                        // Rotates the needle about its centre from the previous negated heading to
                        // the new one. Duration 0 with fill-after makes it jump to the new angle
                        // and stay there.
                        RotateAnimation ra = new RotateAnimation(-currentAzimuth, -azimuth,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                                0.5f);
                        ra.setDuration(0);
                        ra.setRepeatCount(0);
                        ra.setFillAfter(true);
                        needle.startAnimation(ra);
                    }

                    if(headingFlag != FLAG_NONE) {
                        if (mapView != null) {
                            // Floors the map bearing to whole degrees so it can be compared with
                            // the whole-degree heading; when they already match, the map is not
                            // called.
                            float mapBearing = (float) Math.floor(mapView.getMapBearing());
                            if (mapBearing != azimuth) {
                                if (headingFlag == FLAG_ROTATING) {
                                    mapView.animateToBearing(azimuth, true, 100);
                                } else if (headingFlag == FLAG_HEADING) {
                                    mapView.reportNewHeading(azimuth);
                                }
                            }
                        }
                    }
                    // Updated only when the threshold is crossed, so small drifts add up against
                    // the last pushed value until they exceed one degree.
                    currentAzimuth = azimuth;
                }
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // When GPS goes away, the last network fix is replayed as the current location if the
        // network provider is available; otherwise the location becomes unknown.
        if(LocationManager.GPS_PROVIDER.equals(provider)) {
            switch(status) {
                case LocationProvider.OUT_OF_SERVICE:
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    mGpsAvailable = false;
                    Location lastLocation = mNetworkLocation;
                    if((lastLocation != null) && mNetworkAvailable) {
                        mLastGpsFixTime = 0;
                        onLocationChanged(lastLocation);
                    } else {
                        handleUnknownLocation();
                    }
                    break;
                case LocationProvider.AVAILABLE:
                    mGpsAvailable = true;
                    break;
                default:
                    break;
            }
        } else {
            // Losing the network provider makes the location unknown only when GPS is also
            // unavailable.
            if(LocationManager.NETWORK_PROVIDER.equals(provider)) {
                switch(status) {
                    case LocationProvider.OUT_OF_SERVICE:
                    case LocationProvider.TEMPORARILY_UNAVAILABLE:
                        mNetworkAvailable = false;
                        if(!mGpsAvailable) {
                            handleUnknownLocation();
                        }
                        break;
                    case LocationProvider.AVAILABLE:
                        mNetworkAvailable = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void setMapView(SKMapSurfaceView mapView) {
        headingFlag = FLAG_NONE;
        this.mapView = mapView;
    }

    /**
     * Registers both sensors at game rate; every start must be paired with stop, which unregisters
     * the same two sensors.
     */
    public void start() {
        sensorManager.registerListener(this, gsensor, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, msensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(this, gsensor);
        sensorManager.unregisterListener(this, msensor);
    }
}
