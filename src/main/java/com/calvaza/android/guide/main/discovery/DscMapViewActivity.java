/*
 * Shows one discovery tour on a map and lets the user pick its sights and route to them. onCreate
 * loads the tour, its gallery annotations and the current city into fields; onSurfaceCreated then
 * draws the path, adds a small marker per annotation and restores or fits the visible region.
 * Tapping a marker enlarges it and fills a popup with name, image and distance, from which the
 * user opens the gallery or requests an offline route from the current position. When
 * navigationActive is set and route calculation completes, onAllRoutesCompleted calls
 * launchNavigation, which turns on navigation settings and voice advices. Selection, navigation
 * and location state live in public fields shared by all callbacks.
 */
package com.calvaza.android.guide.main.discovery;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.backup.TourDatabase;
import com.calvaza.android.common.AppCompatActivityLocationBase;
import com.calvaza.android.entity.City;
import com.calvaza.android.entity.DiscoveryAnnotation;
import com.calvaza.android.entity.Tour;
import com.calvaza.android.guide.main.helpers.GalleryViewActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.ui.compass.Compass;
import com.calvaza.android.util.GeoUtils;
import com.calvaza.android.util.MapUtils;
import com.calvaza.android.util.Utils;
import com.calvaza.android.util.zentatecUtil.SKToolsAdvicePlayer;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.map.maplistener.SKAnnotationListener;
import com.zentatec.ngx.map.maplistener.SKMapRegionChangedListener;
import com.zentatec.ngx.map.maplistener.SKMapSurfaceCreatedListener;
import com.zentatec.ngx.navigation.SKNavigationListener;
import com.zentatec.ngx.navigation.SKNavigationState;
import com.zentatec.ngx.routing.SKRouteInfo;
import com.zentatec.ngx.routing.SKRouteJsonAnswer;
import com.zentatec.ngx.routing.SKRouteListener;
import com.zentatec.ngx.routing.SKRouteManager;

import java.util.List;

/**
 * The activity itself is the listener for clicks, map surface, annotations, routing, navigation
 * and popup animations, so all of those callbacks read and write the same fields.
 */
public class DscMapViewActivity extends AppCompatActivityLocationBase implements View.OnClickListener, SKMapSurfaceCreatedListener, SKRouteListener, Animation.AnimationListener, SKAnnotationListener, SKNavigationListener {

    /**
     * Found in onCreate; applySettingsOnMapView uses a null holder to decide between wiring
     * listeners and applying map settings.
     */
    public SKMapViewHolder mapViewHolder;
    /**
     * Assigned only in onSurfaceCreated, so every method that touches it depends on the surface
     * having been created first.
     */
    public SKMapSurfaceView mapSurfaceView;
    /**
     * Mirrors the find-me button state; onSurfaceCreated reads it to restore location display on a
     * recreated surface.
     */
    public boolean myLocationEnabled;

    public Compass compass;

    public RelativeLayout popupLayout;
    public LinearLayout modeLayout;

    public Animation popupShowAnimation;
    public Animation popupHideAnimation;

    public ImageView sightImageView;
    public TextView sightNameTextView, sightDistanceTextView;
    /**
     * selectedAnnotation is the marker currently shown big; navigationAnnotation is the
     * destination remembered by launchNavigation so a recreated surface can compute the route
     * again.
     */
    public DiscoveryAnnotation selectedAnnotation, navigationAnnotation;
    public RadioButton walksRadioButton, carRadioButton, bicycleRadioButton;

    public int tourId;
    public City city;
    public List<DiscoveryAnnotation> discoveryAnnotations;
    public List<SKCoordinate> tourPath;

    /**
     * Filled by the listener that RegionTrackingRunnable installs; when non-null, onSurfaceCreated
     * restores this region instead of fitting the map to the tour.
     */
    public SKCoordinateRegion lastMapRegion;

    /**
     * Set when a route is requested with launchNavigation true; it makes onAllRoutesCompleted
     * start navigation and lets advices play, and disableAudioAdvices clears it.
     */
    public boolean navigationActive = false;

    /**
     * Posted two seconds after each surface creation; it installs the region listener only if the
     * map is visible at that moment and does not retry otherwise.
     */
    public class RegionTrackingRunnable implements Runnable {
        @Override
        public void run() {
            if (null != mapSurfaceView && mapSurfaceView.isMapVisible() ) {
                mapViewHolder.setMapRegionChangedListener(new SKMapRegionChangedListener() {
                    @Override
                    public void onMapRegionChanged(SKCoordinateRegion newMapRegion) {
                        // Only onMapRegionChanged stores the region; the start and end callbacks
                        // are ignored.
                        lastMapRegion = newMapRegion;
                    }

                    @Override
                    public void onMapRegionChangeStarted(SKCoordinateRegion newMapRegion) {

                    }

                    @Override
                    public void onMapRegionChangeEnded(SKCoordinateRegion newMapRegion) {

                    }
                });
            }
        }
    }

    /**
     * initialize views
     */
    public void initViews() {
        // Called from onCreate after setContentView; the compass receives its map view later, in
        // onSurfaceCreated.
        findViewById(R.id.ivback).setOnClickListener(this);
        findViewById(R.id.myLocationButt).setOnClickListener(this);
        compass = new Compass(this);
        compass.needle = findViewById(R.id.needle);

        // All popup controls are looked up inside the routePopup container.
        View formView = findViewById(R.id.routePopup);

        popupLayout = (RelativeLayout) formView.findViewById(R.id.popupLayout);
        modeLayout = (LinearLayout) formView.findViewById(R.id.mode);

        walksRadioButton = (RadioButton) formView.findViewById(R.id.walksRadioButton);
        carRadioButton = (RadioButton) formView.findViewById(R.id.carRadioButton);
        bicycleRadioButton = (RadioButton) formView.findViewById(R.id.bicycleRadioButton);

        sightNameTextView = (TextView) formView.findViewById(R.id.sightNameTextView);
        sightDistanceTextView = (TextView) formView.findViewById(R.id.sightDistanceTextView);
        sightImageView = (ImageView) formView.findViewById(R.id.sightImageView);

        sightImageView.setOnClickListener(this);
        formView.findViewById(R.id.routeInfoContainer).setOnClickListener(this);
        formView.findViewById(R.id.getRouteButtonContainer).setOnClickListener(this);
        formView.findViewById(R.id.getRouteImageView).setOnClickListener(this);
        formView.findViewById(R.id.walksRadioButtonContainer).setOnClickListener(this);
        formView.findViewById(R.id.carRadioButtonContainer).setOnClickListener(this);
        formView.findViewById(R.id.bicycleRadioButtonContainer).setOnClickListener(this);
        formView.findViewById(R.id.crossButton).setOnClickListener(this);

        // Both animations report to onAnimationStart, which sets the popup visibility when either
        // begins.
        popupShowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.popup_show);
        popupShowAnimation.setAnimationListener(this);
        popupHideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.popup_hide);
        popupHideAnimation.setAnimationListener(this);

        // The popup stays hidden until a marker is selected.
        popupLayout.setVisibility(View.GONE);
    }


    /**
     * Restores the selected marker to its small size and clears the selection.
     */
    public void makeMarkerNormal() {
        // Expects selectedAnnotation to be non-null; it swaps in a small image view with the
        // default drawable.
        ImageView imageView = MapUtils.createImageViewForAnnotSmall(this);
        imageView.setImageDrawable(MapUtils.getMarkerDrawableDefault(this));
        selectedAnnotation.setImageView(imageView);

        mapSurfaceView.updateAnnotation(selectedAnnotation);
        // Clearing the selection makes startRouteOnTapRouteInfo return early until another marker
        // is chosen.
        selectedAnnotation = null;

    }

    /**
     * Highlights the selected annotation and centers the map on it.
     * @param annotation selected annotation
     */
    public void finishAnnotSelection(DiscoveryAnnotation annotation) {
        if (selectedAnnotation != null) {
            // Compared by unique ID, so tapping the marker already selected neither re-centers the
            // map nor rebuilds its image.
            if (selectedAnnotation.getUniqueID() == annotation.getUniqueID()) {
                return;
            }
            // The old marker is shrunk before the new one is enlarged, so at most one marker is
            // big at a time.
            makeMarkerNormal();
        }
        makeMarkerDouble(annotation);
        mapSurfaceView.animateToLocation(annotation.getLocation(), 500);
    }



    /**
     * On the first call with no holder it finds the holder and registers the listeners; on later
     * calls it applies map settings. onCreate sets the holder before the surface exists, so the
     * call from onSurfaceCreated takes the else branch.
     */
    public void applySettingsOnMapView() {
        if (mapViewHolder == null) {
            mapViewHolder = (SKMapViewHolder) findViewById(R.id.map_surface_holder);
            mapViewHolder.setMapSurfaceCreatedListener(this);
            mapViewHolder.setMapAnnotationListener(this);
        } else {
            MapUtils.applySettingsOnMapView(mapSurfaceView, myLocationEnabled);
            // The enabled scale view acts as a flag, so attribution and scale setup run once per
            // holder.
            if (!mapViewHolder.isScaleViewEnabled()) {
                mapViewHolder.setAttributionsLayout(this, SKMapViewHolder.SKAttributionPosition.BOTTOM_MIDDLE);
                // Offsets scale with screen density: at density 2.0, 15.238 gives 30.476, rounded
                // to 30, and 57.142 gives 114.284, rounded to 114.
                mapViewHolder.setScaleViewPosition(Math.round(15.238f * Utils.ScreenDensity), Math.round(57.142f * Utils.ScreenDensity), 9, 10);
                mapViewHolder.setScaleViewEnabled(true);
                MapUtils.applySettingsOnMapScale(mapViewHolder);
            }
        }
    }

    /**
     * Returns true only if navigation was on and has now been turned off; onClick uses this to
     * toggle the voice button.
     */
    public boolean disableAudioAdvices() {
        if (navigationActive) {
            MapUtils.disableNavigationSettingsOnMap(mapSurfaceView, this);
            navigationActive = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks GPS, a known location, then that the current location lies inside the city, in that
     * order. Each failing check shows a dialog and returns false; GPS off and outside the city
     * also turn location display off. A known location flag with a null current location returns
     * false without a dialog.
     */
    public final boolean tryEnableMyLocation() {
        // check if gps is enabled
        if (!Utils.isGpsEnabled(getContext())) {
            disableMyLocationOnMap();
            Utils.showNoGpsDialog(this);
            return false;
        }
        if (!isLocationAssigned()) {
            Utils.showLocationUnknownDialog(this);
            return false;
        }
        // make sure we have location
        if (Utils.getCurrentLocation() != null) {
            if (MapUtils.insideCity(city, Utils.getCurrentLocation())) {
                // An already enabled location is not enabled again, so the map is not re-centered
                // on every route request.
                if (!myLocationEnabled) {
                    enableMyLocationOnMap(true);
                }
                return true;
            } else {
                disableMyLocationOnMap();
                Utils.showOutOfMapDialog(this);
                return false;
            }
        }
        return false;
    }

    /**
     * onSurfaceCreated passes false to keep its restored region, while launchNavigation and
     * tryEnableMyLocation pass true.
     */
    public final void enableMyLocationOnMap(boolean centerMyLocation) {
        MapUtils.enableLocationSettingsOnMap(mapSurfaceView, centerMyLocation);
        myLocationEnabled = true;
        findViewById(R.id.myLocationButt).setBackgroundResource(R.drawable.findme_on);
    }

    public void disableMyLocationOnMap() {
        MapUtils.disableLocationSettingsOnMap(mapSurfaceView);
        myLocationEnabled = false;
        findViewById(R.id.myLocationButt).setBackgroundResource(R.drawable.findme_off);
    }

    // on click listener
    @Override
    public void onClick(View view) {
        // The find-me button toggles: off when on, otherwise it goes through the GPS, location and
        // city checks.
        if (view.getId() == R.id.myLocationButt) {
            if (myLocationEnabled) {
                disableMyLocationOnMap();
            } else {
                tryEnableMyLocation();
            }
        } else if (view.getId() == R.id.sightImageView || view.getId() == R.id.routeInfoContainer) {
            // indexOf gives -1 when the selection is null or not in the list, and that value is
            // passed as the index extra.
            int position =  discoveryAnnotations.indexOf(selectedAnnotation);
            // The gallery receives the list through a static setter; only the position travels in
            // the intent.
            GalleryViewActivity.setDiscoveryList(discoveryAnnotations);
            Intent intent = new Intent(getContext(), GalleryViewActivity.class);
            intent.putExtra("index", position);
            startActivity(intent);
        } else if (view.getId() == R.id.crossButton) {
            // Closing the popup clears the drawn route, forgets the navigation destination,
            // shrinks the marker, hides the voice button and stops navigation.
            popupLayout.setVisibility(View.GONE);
            popupLayout.startAnimation(popupHideAnimation);
            modeLayout.setVisibility(View.GONE);
            SKRouteManager.getInstance().clearCurrentRoute();
            navigationAnnotation = null;
            makeMarkerNormal();
            findViewById(R.id.navigationVoiceButt).setVisibility(View.GONE);
            disableAudioAdvices();
        } else if (view.getId() == R.id.getRouteImageView || view.getId() == R.id.getRouteButtonContainer) {
            // Mode 0 keeps the stored route mode; 1 walk, 2 car and 3 bicycle store a new mode, as
            // decided in updateRouteModeRadios.
            startRouteOnTapRouteInfo(0, true);
        } else if (view.getId() == R.id.walksRadioButtonContainer) {
            startRouteOnTapRouteInfo(1, true);
        } else if (view.getId() == R.id.carRadioButtonContainer) {
            startRouteOnTapRouteInfo(2, true);
        } else if (view.getId() == R.id.bicycleRadioButtonContainer) {
            startRouteOnTapRouteInfo(3, true);
        } else if (view.getId() == R.id.ivback) {
            onBackPressed();
        } else if (view.getId() == R.id.navigationVoiceButt) {
            // If navigation was on it is turned off and the label refreshed; otherwise a route is
            // requested again with the stored mode, which starts navigation once routes complete.
            if (disableAudioAdvices()) {
                updateVoiceNavButton();
            } else {
                startRouteOnTapRouteInfo(0, true);
            }
        }
    }

    @Override
    public void onSurfaceCreated(SKMapViewHolder skMapViewHolder) {
        // Rebuilds all map content on each surface creation; any exception is printed and skips
        // the remaining steps.
        try {
            mapSurfaceView = MapUtils.initMapSurfaceView(skMapViewHolder);
            compass.setMapView(mapSurfaceView);
            applySettingsOnMapView();
            // Location display is restored without centering, and not while navigation is active.
            if (myLocationEnabled && (!navigationActive)) {
                enableMyLocationOnMap(false);
            }

            if (tourPath.size() > 0) {
                MapUtils.drawRoute(mapSurfaceView, tourPath);
            }
            // Every annotation gets a small default marker; the selected one is enlarged again
            // only in the delayed region-restore branch.
            for (DiscoveryAnnotation annotation : discoveryAnnotations) {
                ImageView imageView = MapUtils.createImageViewForAnnotSmall(this);
                imageView.setImageDrawable(MapUtils.getMarkerDrawableDefault(this));
                annotation.setImageView(imageView);
                mapSurfaceView.addAnnotation(annotation, SKAnimationSettings.ANIMATION_NONE);
            }

            // A remembered destination triggers a new route with launchNavigation false, which
            // only runs if a marker is still selected.
            if (null != navigationAnnotation) {
                startRouteOnTapRouteInfo(0, false);
            }

            // The saved region is applied after one second, then the selected marker is enlarged
            // again.
            if (lastMapRegion != null) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapSurfaceView.changeMapVisibleRegion(lastMapRegion, false);
                        if (selectedAnnotation != null) {
                            makeMarkerDouble(selectedAnnotation);
                        }
                    }
                }, 1000);
            } else {
                // Without a saved region the map fits the tour path, or falls back to the city
                // centre at the city zoom when the path is empty.
                if (tourPath.size() > 0) {
                    MapUtils.fitMapToMarkerList(mapSurfaceView, tourPath);
                } else {
                    SKCoordinate coords = city.getSKCoodrninate();
                    mapSurfaceView.changeMapVisibleRegion(new SKCoordinateRegion(coords, city.getCenterZoom()), false);
                }
            }

            // Tracking starts at two seconds, after the one-second restore, so the restore runs
            // before the region listener is installed.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new RegionTrackingRunnable(), 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (animation.equals(popupShowAnimation)) {
            popupLayout.setVisibility(View.VISIBLE);
        } else if (animation.equals(popupHideAnimation)) {
            popupLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    // show or update popup with annotation details
    @Override
    public void onAnnotationSelected(SKAnnotation skAnnotation) {
        // The cast holds for annotations this class adds, which are all DiscoveryAnnotation.
        DiscoveryAnnotation annotation = (DiscoveryAnnotation) skAnnotation;
        finishAnnotSelection(annotation);
        // The show animation runs only when the popup is hidden; an open popup only gets its
        // contents replaced.
        if (popupLayout.getVisibility() == View.GONE) {
            popupLayout.setVisibility(View.VISIBLE);
            popupLayout.startAnimation(popupShowAnimation);
        }
        setAnnotationDetailOnPopup(annotation);
    }

    /**
     * Shows the annotation with a big marker and makes it the selected one.
     */
    public void makeMarkerDouble(DiscoveryAnnotation annotation) {
        // Uses the big image view with the same default drawable, then records the annotation as
        // selected.
        ImageView imageView = MapUtils.createImageViewForAnnotBig(this);
        imageView.setImageDrawable(MapUtils.getMarkerDrawableDefault(this));
        annotation.setImageView(imageView);

        mapSurfaceView.updateAnnotation(annotation);
        selectedAnnotation = annotation;
    }

    public void setAnnotationDetailOnPopup(DiscoveryAnnotation annotation) {
        try {
            // Route mode controls are hidden for a newly selected sight until a route is
            // requested; an exception, such as from loading the image, leaves the popup partly
            // filled.
            modeLayout.setVisibility(View.GONE);
            sightNameTextView.setText(annotation.getG_name());
            sightImageView.setImageBitmap(Utils.getBitmapFromSDCard(annotation.getImageuri()));
            showDistanceToSight(annotation.getLocation());
            selectedAnnotation = annotation;
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    public void showDistanceToSight(SKCoordinate sightLocation) {
        String sightDistance;
        // Without an assigned location the distance shows a fixed placeholder.
        if (Utils.isLocationAssigned()) {
            sightDistance = Utils.formatDistanceAwayString(
                        GeoUtils.distanceKm(sightLocation, GeoUtils.getCurrentSKCoordinate()));
        } else {
            sightDistance = "__.__";
        }
        sightDistanceTextView.setText(sightDistance);
    }

    public boolean prepareAndShowOfflineRoute(SKCoordinate destination) {
        // Routes from the current map position to the destination; startRouteOnTapRouteInfo
        // ignores the boolean result.
        return MapUtils.prepareAndShowOfflineRoute(mapSurfaceView, GeoUtils.getCurrentSKCoordinate(), destination, null, city, true);
    }

    // stores a positive route mode, otherwise shows the stored one
    public final void updateRouteModeRadios(int routeMode) {
        // All three are cleared first so exactly one ends up checked.
        walksRadioButton.setChecked(false);
        carRadioButton.setChecked(false);
        bicycleRadioButton.setChecked(false);
        // A positive mode is stored, 0 reads the stored one: 2 stores and checks car, 0 with
        // stored 3 checks bicycle, and any other value checks walk.
        if (routeMode > 0) {
            MapUtils.setRouteMode(routeMode);
        } else {
            routeMode = MapUtils.getRouteMode();
        }
        if (routeMode == 2) {
            carRadioButton.setChecked(true);
        } else if(routeMode == 3) {
            bicycleRadioButton.setChecked(true);
        } else {
            walksRadioButton.setChecked(true);
        }
    }

    /**
     * Label and colour show whether voice navigation is on.
     */
    public final void updateVoiceNavButton() {
        Button btn = (Button) findViewById(R.id.navigationVoiceButt);
        if (navigationActive) {
            btn.setText(R.string.voice_nav_on);
            btn.setTextColor(Color.parseColor("#538EFC"));
        } else {
            btn.setText(R.string.voice_nav_off);
            btn.setTextColor(Color.BLACK);
        }
    }

    /**
     * Reached from onAllRoutesCompleted while navigationActive is set; it remembers the
     * destination, centers on the user and passes this activity as listener to the navigation
     * settings.
     */
    public void launchNavigation() {
        navigationAnnotation = selectedAnnotation;
        enableMyLocationOnMap(true);
        MapUtils.enableNavigationSettingsOnMap(mapSurfaceView, this, this);
        modeLayout.setVisibility(View.VISIBLE);
        updateRouteModeRadios(0);
        navigationActive = true;
        findViewById(R.id.navigationVoiceButt).setVisibility(View.VISIBLE);
        updateVoiceNavButton();
    }

    /**
     * Needs a selected marker; radios update even when location checks fail, and the mode layout
     * is shown either way.
     */
    public void startRouteOnTapRouteInfo(int routeMode, boolean launchNavigation) {
        if (selectedAnnotation == null) {
            return;
        }

        updateRouteModeRadios(routeMode);
        if (tryEnableMyLocation()) {
            if (launchNavigation) {
                // navigationActive is set only when location checks pass and launching was
                // requested, so onSurfaceCreated's recompute with false leaves it unchanged.
                navigationActive = true;
            }
            prepareAndShowOfflineRoute(selectedAnnotation.getLocation());
        }
        modeLayout.setVisibility(View.VISIBLE);
    }

    public void onDestinationReached() {
    }

    public void onFreeDriveUpdated(String countryCode, String streetName, String referenceString, SKNavigationState.SKStreetType streetType, double first,
                                   double second) {

    }

    public void onOnlineRouteComputationHanging(int seconds) {
    }

    public void onReRoutingStarted() {
    }

    public void onSignalNewAdviceWithAudioFiles(String[] audioFiles, boolean specialSoundFile) {
        // Advices play only while navigation is active, so disableAudioAdvices also silences them.
        if (navigationActive) {
            SKToolsAdvicePlayer.getInstance().playAdvice(audioFiles, 1);
        }
    }

    public void onSignalNewAdviceWithInstruction(String instruction) {
    }

    public void onSpeedExceededWithAudioFiles(String[] audioFiles, boolean specialSoundFile) {
    }

    public void onSpeedExceededWithInstruction(String instruction, boolean speedExceeded) {
    }

    public void onTunnelEvent(boolean isBeginningOfTunnel) {
    }

    public void onUpdateNavigationState(SKNavigationState navigationState) {
    }

    public void onViaPointReached(int index) {
    }

    public void onRouteCalculationCompleted(SKRouteInfo routeInfo) {
        // The voice button gets its click listener only here, since initViews never registers it.
        if (navigationActive) {
            findViewById(R.id.navigationVoiceButt).setOnClickListener(this);
        }
    }

    public void onRouteCalculationFailed(SKRoutingErrorCode errorCode) {
    }

    public void onAllRoutesCompleted() {
        // Second half of the route flow: the completed routes switch the map into navigation.
        if (navigationActive) {
            launchNavigation();
        }
    }

    public void onServerLikeRouteCalculationCompleted(SKRouteJsonAnswer routeJsonAnswer) {
    }

    public void onVisualAdviceChanged(boolean firstVisualAdviceChanged, boolean secondVisualAdviceChanged, SKNavigationState state) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If the map library fails, the activity returns before setting any content or fields.
        super.onCreate(savedInstanceState);
        if (MapUtils.failedSKMapLibrary(this)) {
            return;
        }
        setContentView(R.layout.discovery_walk_map_layout);

        // A missing tourId extra defaults to 0; an unknown tour shows a toast and finishes.
        tourId = getIntent().getIntExtra("tourId", 0);
        Tour discoveryTour = TourDatabase.getInstance(this).loadDiscoveryTour(tourId);
        if (discoveryTour == null) {
            Utils.showToast(this, R.string.not_found);
            finish();
            return;
        }
        discoveryAnnotations = TourDatabase.getInstance(this).getDiscoveryWalkGallery(discoveryTour.getTourId());
        tourPath = discoveryTour.getPath();
        // The city comes from the app's current city, not from the tour, and bounds the location
        // checks.
        city = Utils.getCurrentCity();

        // Setting the holder here makes later applySettingsOnMapView calls skip their first-call
        // branch.
        mapViewHolder = (SKMapViewHolder) findViewById(R.id.map_surface_holder);
        initViews();
        mapViewHolder.setMapSurfaceCreatedListener(this);
        mapViewHolder.setMapAnnotationListener(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        // The popup distance is refreshed only with a selection and when the location counts as
        // moved.
        GeoUtils.reportCurrentSKPosition();
        if (selectedAnnotation !=null && GeoUtils.isLocationMoved(location)) {
            showDistanceToSight(selectedAnnotation.getLocation());
        }
    }

    @Override
    public void onPause() {
        // Navigation settings are stopped on pause; onResume does not restart them itself.
        if (navigationActive) {
            MapUtils.stopNavigationSettingsOnMap(mapSurfaceView, this);
        }
        mapViewHolder.onPause();
        compass.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Region tracking is dropped on resume, and the route listener is registered again on the
        // route manager singleton each time.
        mapViewHolder.setMapRegionChangedListener(null);
        mapViewHolder.onResume();
        SKRouteManager.getInstance().setRouteListener(this);
        compass.start();
    }
}
