/*
 * Shows one saved track on a map. onCreate loads the track named by the "trackId" extra, wires the
 * buttons and compass, and registers for the map-surface callback. When onSurfaceCreated fires, it
 * configures the map, draws the route and the photo markers, and then positions the view. Two
 * seconds later MapRegionListenerTask starts copying every region change into savedRegion.
 * onResume clears that listener, so the positioning steps never overwrite savedRegion. Tapping a
 * marker opens the gallery at that photo, and the delete button removes the track after a
 * confirmation dialog.
 */
package com.calvaza.android.guide.main.tracks;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.backup.TourDatabase;

import com.calvaza.android.common.AppCompatActivityLocationBase;
import com.calvaza.android.entity.City;
import com.calvaza.android.entity.CustomAnnotation;
import com.calvaza.android.entity.Tour;
import com.calvaza.android.entity.TrackSight;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.main.helpers.GalleryViewActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.ui.compass.Compass;
import com.calvaza.android.util.GeoUtils;
import com.calvaza.android.util.MapUtils;
import com.calvaza.android.util.Utils;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.map.maplistener.SKAnnotationListener;
import com.zentatec.ngx.map.maplistener.SKMapRegionChangedListener;
import com.zentatec.ngx.map.maplistener.SKMapSurfaceCreatedListener;

import java.util.ArrayList;

public class TrackMapViewActivity extends AppCompatActivityLocationBase
        implements View.OnClickListener, SKMapSurfaceCreatedListener, SKAnnotationListener {

    public SKMapViewHolder mapViewHolder;
    public SKMapSurfaceView mapSurfaceView;
    public City currentCity;
    /**
     * Read from the intent in onCreate; it is 0 when the extra is absent.
     */
    public int trackId;
    public Compass compass;
    /**
     * True while the map shows the user's location; it selects the findme_on or findme_off icon,
     * and onSurfaceCreated applies it again.
     */
    public boolean myLocationEnabled;

    public Tour tour;
    /**
     * Last region recorded by the region listener; while it is non-null, onSurfaceCreated restores
     * it instead of fitting the route.
     */
    public SKCoordinateRegion savedRegion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the map library fails, setup stops here: no layout is set and no views are bound.
        if (MapUtils.failedSKMapLibrary(this))
            return;

        setContentView(R.layout.track_map_layout);

        trackId = getIntent().getIntExtra("trackId", 0);
        Utils.printMsg("trackId# " + trackId);

        // loadTrack yields null for an unknown id; the rest of the screen needs tour, so the
        // activity shows a toast and finishes.
        tour = TourDatabase.getInstance(this).loadTrack(trackId);
        if (tour == null) {
            Utils.showToast(this, R.string.not_found);
            finish();
            return;
        }

        currentCity = Utils.getCurrentCity();

        mapViewHolder = findViewById(R.id.map_surface_holder);
        // Must run before the surface callback can fire, because onSurfaceCreated calls
        // compass.setMapView and initViews is what creates compass.
        initViews();
        // assign SKMapSurfaceCreatedListener to know when the map has
        // finished loading
        mapViewHolder.setMapSurfaceCreatedListener(this);
        // Routes marker taps to onAnnotationSelected.
        mapViewHolder.setMapAnnotationListener(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        // After the base class handles the fix, the new position is forwarded to the map through
        // GeoUtils.
        GeoUtils.reportCurrentSKPosition();

    }

    @Override
    public void onPause() {
        // The map holder and compass are paused before super.onPause; onResume starts them again
        // after super.onResume, in mirror order.
        mapViewHolder.onPause();
        compass.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Detaches region tracking; only the task posted from onSurfaceCreated attaches it again.
        mapViewHolder.setMapRegionChangedListener(null);
        mapViewHolder.onResume();
        compass.start();
    }

    @Override
    public void onSurfaceCreated(SKMapViewHolder mapHolder) {

        try {
            // The surface view is obtained first because every later step uses mapSurfaceView.
            mapSurfaceView = MapUtils.initMapSurfaceView(mapHolder);
            compass.setMapView(mapSurfaceView);
            applySettingsOnMapView();

            // The zoom ceiling depends on whether the guide is unlocked.
            MapUtils.setMaximumZoomLimit(mapSurfaceView, Upgrade.isGuideUnlocked());

            // Applies the location display again when it was already on; this path passes false,
            // while the button in onClick passes true.
            if (myLocationEnabled) {
                MapUtils.enableLocationSettingsOnMap(mapSurfaceView, false);
                myLocationEnabled = true;
                findViewById(R.id.myLocationButt).setBackgroundResource(R.drawable.findme_on);
            }

            // The route and markers are drawn only when the path has points.
            if (tour.getPath().size() > 0) {
                MapUtils.drawRoute(mapSurfaceView, tour.getPath());
                initMarkers();
            }

            // Positioning order: a saved region wins and is applied after 1000 ms; otherwise the
            // view fits the route points; with an empty path and no saved region it centres on the
            // current city at that city's zoom.
            if (savedRegion != null) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapSurfaceView.changeMapVisibleRegion(savedRegion, false);
                    }
                }, 1000);
            } else if (tour.getPath().size() > 0) {
                MapUtils.fitMapToMarkerList(mapSurfaceView, tour.getPath());
            } else {
                SKCoordinateRegion newRegion = new SKCoordinateRegion(currentCity.getSKCoodrninate(), currentCity.getCenterZoom());
                mapSurfaceView.changeMapVisibleRegion(newRegion, false);
            }

            Handler h = new Handler(Looper.getMainLooper());
            // Region tracking is attached after 2000 ms, later than the 1000 ms restore, so
            // earlier moves are not recorded.
            h.postDelayed(new MapRegionListenerTask(), 2000);

        } catch (Exception e) {
            // Any failure during setup is only printed, so the map may stay partly configured.
            e.printStackTrace();
        }
    }

    // once the map is visible, remembers the last shown region so it can be restored later
    public class MapRegionListenerTask implements Runnable {

        @Override
        public void run() {

            // Skipped when the surface is missing or not visible; savedRegion then keeps its old
            // value, and no listener is attached until the next onSurfaceCreated.
            if (mapSurfaceView == null || !mapSurfaceView.isMapVisible()) {
                return;
            }

            mapViewHolder.setMapRegionChangedListener(new SKMapRegionChangedListener() {

                @Override
                public void onMapRegionChanged(SKCoordinateRegion region) {
                    // Each reported region replaces the previous one; the start and end callbacks
                    // are ignored.
                    savedRegion = region;
                }

                @Override
                public void onMapRegionChangeStarted(SKCoordinateRegion region) {
                }

                @Override
                public void onMapRegionChangeEnded(SKCoordinateRegion region) {
                }
            });
        }
    }

    public final void initMarkers() {

        // Parses the sights stored with the tour; only sights that have an image name become
        // markers.
        ArrayList<TrackSight> trackSights = (ArrayList<TrackSight>) TourDatabase.parseTrackSights(tour.getTrackSights());

        if (trackSights != null) {

            for (TrackSight trackSight : trackSights) {

                if (trackSight.getImgName() == null || trackSight.getImgName().isEmpty())
                    continue;

                // The sight's hashCode serves as the annotation id.
                CustomAnnotation annotation = new CustomAnnotation(trackSight.hashCode());
                annotation.mIsTrackSight = true;
                ImageView imageView = MapUtils.createImageViewForAnnot(getActivity());
                // set bitmap
                try {
                    // The image file is decoded and cropped to a 100x100 thumbnail; if this
                    // throws, the exception is printed and the marker is still added.
                    Bitmap bitmap = BitmapFactory.decodeFile(Utils.getImagePath(trackSight.getImgName()));
                    imageView.setImageBitmap(ThumbnailUtils.extractThumbnail(bitmap, 100, 100));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                annotation.setImageView(imageView);
                // onAnnotationSelected uses the image name to locate this photo in the gallery.
                annotation.mName = trackSight.getImgName();
                annotation.setLocation(trackSight.getSkCoordinate());
                mapSurfaceView.addAnnotation(annotation, SKAnimationSettings.ANIMATION_NONE);
            }
        }
    }

    public void initViews() {

        RelativeLayout backButtonContainer = findViewById(R.id.savedTrackMapBackButtContainer);
        ImageButton backButton = findViewById(R.id.backFromMapView);

        // The back container and its button share one handler; the delete container and its button
        // below do the same.
        backButtonContainer.setOnClickListener(this);
        backButton.setOnClickListener(this);
        ImageButton myLocation = findViewById(R.id.myLocationButt);
        myLocation.setOnClickListener(this);

        RelativeLayout deleteButtContainer = findViewById(R.id.deleteTrackButtContainer);
        deleteButtContainer.setOnClickListener(this);

        ImageButton deleteButton = findViewById(R.id.deleteTrackButt);

        deleteButton.setOnClickListener(this);
        // The compass is created here and used by onPause, onResume and onSurfaceCreated.
        compass = new Compass(this);
        compass.needle = findViewById(R.id.needle);

    }

    public void applySettingsOnMapView() {

        // When the holder is missing, this branch only finds it again and registers both
        // listeners; map settings are applied on a later call.
        if (mapViewHolder == null) {
            mapViewHolder = findViewById(R.id.map_surface_holder);

            // assign SKMapSurfaceCreatedListener to know when the map has finished loading
            mapViewHolder.setMapSurfaceCreatedListener(this);
            mapViewHolder.setMapAnnotationListener(this);
        } else {
            MapUtils.applySettingsOnMapView(mapSurfaceView, myLocationEnabled);
            // Guarded so the attribution layout and scale settings are applied only the first time
            // the scale view is off.
            if (!mapViewHolder.isScaleViewEnabled()) {
                // setup the position where the attributions are displayed on the SKMapViewHolder
                mapViewHolder.setAttributionsLayout(this, SKMapViewHolder.SKAttributionPosition.BOTTOM_MIDDLE);
                mapViewHolder.setScaleViewEnabled(true);
                MapUtils.applySettingsOnMapScale(mapViewHolder);
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.savedTrackMapBackButtContainer || v.getId() == R.id.backFromMapView) {
            onBackPressed();

        } else if (v.getId() == R.id.myLocationButt) {
            // Turning location off needs no checks. Turning it on: without GPS it shows the no-GPS
            // dialog; without an assigned fix it shows the unknown-location dialog; with a fix
            // inside the city it enables the display; outside the city it shows the out-of-map
            // dialog. If a fix is assigned but getCurrentLocation is null, nothing changes.
            if (myLocationEnabled) {
                disableMyLocationOnMap();
            } else {
                if (Utils.isGpsEnabled(getContext())) {
                    if (!isLocationAssigned()) {
                        Utils.showLocationUnknownDialog(this);
                    } else if (Utils.getCurrentLocation() != null) {
                        boolean insideCity = MapUtils.insideCity(currentCity, Utils.getCurrentLocation());

                        if (insideCity) {
                            if (!myLocationEnabled) {
                                MapUtils.enableLocationSettingsOnMap(mapSurfaceView, true);
                                myLocationEnabled = true;
                                findViewById(R.id.myLocationButt).setBackgroundResource(R.drawable.findme_on);
                            }
                        } else {
                            disableMyLocationOnMap();
                            Utils.showOutOfMapDialog(this);
                            return;
                        }
                    }
                } else {
                    disableMyLocationOnMap();
                    Utils.showNoGpsDialog(this);
                }
            }

        } else if (v.getId() == R.id.deleteTrackButtContainer || v.getId() == R.id.deleteTrackButt) {
            deleteTrackDialog();

        }
    }

    @Override
    public void onAnnotationSelected(SKAnnotation annotation) {

        // The cast relies on initMarkers adding only CustomAnnotation instances.
        CustomAnnotation customAnnotation = (CustomAnnotation) annotation;
        // setTrackList returns the position of the named image among the track's sights, and the
        // gallery opens at that index.
        int moveTo = GalleryViewActivity.setTrackList(customAnnotation.mName, tour.getTrackSights());

        Intent intent = new Intent(getContext(), GalleryViewActivity.class);
        intent.putExtra("index", moveTo);
        startActivity(intent);
    }

    public void disableMyLocationOnMap() {

        MapUtils.disableLocationSettingsOnMap(mapSurfaceView);
        myLocationEnabled = false;
        findViewById(R.id.myLocationButt).setBackgroundResource(R.drawable.findme_off);
    }

    public void deleteTrackDialog() {

        // custom dialog
        final Dialog deleteTrackDialog = new Dialog(this, R.style.CustomDialogTheme);
        // The dialog can't be dismissed by back or by an outside tap, so one of the two buttons
        // must close it.
        deleteTrackDialog.setCancelable(false);
        deleteTrackDialog.setCanceledOnTouchOutside(false);
        deleteTrackDialog.setContentView(R.layout.dialog_delete_track);
        deleteTrackDialog.show();

        Button yesButton = deleteTrackDialog.findViewById(R.id.yes_dialog_button);
        // if button is clicked, close the custom dialog and delete the track
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTrackDialog.dismiss();
                if (tour != null) {
                    TourDatabase.getInstance(getContext()).deleteTrack(tour);
                    // Flags the main screen to reload its track list, then leaves this screen,
                    // whose track no longer exists.
                    MainActivity.needsRefresh = true;
                    onBackPressed();
                }
            }
        });

        Button noButton = deleteTrackDialog.findViewById(R.id.no_dialog_button);
        // if button is clicked, close the custom dialog
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTrackDialog.dismiss();
            }
        });
    }

}
