/*
 * Shows either one tour's route with numbered sight pins or a single sight pin on a map, and
 * offers a popup that routes from the user's position to a selected pin. onCreate reads the intent
 * extras, loads the tour or sight from TourDatabase and registers for map callbacks. When
 * onSurfaceCreated supplies mapSurfaceView, it draws the content and restores the saved region.
 * Tapping a pin enlarges it, fills the popup and records it in selectedAnnotation. The route
 * buttons go through startRouteOnTapRouteInfo, which checks location before asking MapUtils for an
 * offline route; onAllRoutesCompleted then enters navigation if navigationActive is set.
 * mapSurfaceView is null until the surface exists, so every method that draws must run after
 * onSurfaceCreated.
 */
package com.calvaza.android.guide.main.self_guided;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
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
import com.calvaza.android.entity.CustomAnnotation;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.entity.Tour;
import com.calvaza.android.guide.main.custom_walk.CsLocViewActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.ui.compass.Compass;
import com.calvaza.android.util.GeoUtils;
import com.calvaza.android.util.ImageUtils;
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
import com.zentatec.ngx.routing.SKViaPoint;

import java.util.ArrayList;
import java.util.List;

public class SfgMapViewActivity extends AppCompatActivityLocationBase
        implements View.OnClickListener, SKMapSurfaceCreatedListener,
        SKRouteListener, SKNavigationListener, Animation.AnimationListener, SKAnnotationListener
{

    /**
     * Set in onCreate to 1 when a positive tourId extra arrives and to 2 otherwise. It picks the
     * drawing path in onSurfaceCreated and the marker drawables used for pins.
     */
    public int contentType; //1:tour 2:sight
    public int tourId, sightId;
    public Tour tour;
    public Sight sight;
    public City currentCity;
    public SKMapSurfaceView mapSurfaceView;
    /**
     * myLocationEnabled tracks whether enableMyLocationOnMap or disableMyLocationOnMap ran last.
     * navigationActive makes a finished route calculation launch navigation and lets voice advice
     * play.
     */
    public boolean myLocationEnabled, navigationActive = false;
    /**
     * Cleared by the cross button, so a later initializeMapToShowSight reopens the popup only if
     * navigationActive is set.
     */
    public boolean popupAllowed = true;

    public SKMapViewHolder mapViewHolder;
    public RelativeLayout popupLayout;
    public RadioButton walksRadioButton, carRadioButton, bicycleRadioButton;
    /**
     * The pin currently drawn large and described in the popup, or null when none is selected;
     * routing and popup clicks read it.
     */
    public CustomAnnotation selectedAnnotation;

    /**
     * The pin a route was started for. When it is non-null on surface creation, the route is
     * recomputed instead of the popup being reopened.
     */
    public CustomAnnotation routeAnnotation;
    public Animation showPopupAnimation, hidePopupAnimation;
    public ImageView sightImageView;
    public TextView sightNameView, sightDistanceView;
    public View routePopupView;
    public LinearLayout modeLayout;
    public Compass compass;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // If the map library check fails, everything below is skipped, including setContentView
        // and listener registration.
        if(MapUtils.failedSKMapLibrary(this))return;
        setContentView(R.layout.tour_walk_map_layout);

        Intent i = getIntent();
        // Missing extras default to 0, and a tourId of 0 selects the sight branch below.
        tourId = i.getIntExtra("tourId", 0);
        sightId = i.getIntExtra("sightId", 0);
        // Only the sight branch reads this flag.
        boolean isRequestedNavigation = i.getBooleanExtra("initNavigation", false);
        currentCity = Utils.getCurrentCity();
        mapViewHolder = (SKMapViewHolder) this.findViewById(R.id.map_surface_holder);

        if(tourId>0)
        {
            contentType = 1;
            tour = TourDatabase.getInstance(this).getTour(tourId);
            if(tour == null){
                Utils.showToast(this, R.string.not_found);
                finish();
                return;
            }

            TextView tourNameView = (TextView)findViewById(R.id.tour_name);
            TextView tourDurationView = (TextView)findViewById(R.id.tour_duration);
            tourNameView.setText(tour.getTourName());
            // The distance is converted from meters to kilometers before formatting, so 2500
            // becomes 2.5.
            String distanceShort = Utils.formatDistanceString(tour.getDistanceInMeters()/1000.0);
            String durationShort = Utils.formatDurationString(tour.getDurationInMinutes());
            tourDurationView.setText(distanceShort+" / "+durationShort);

            Utils.printMsg("tourId@"+tourId);
        }
        else
        {
            contentType = 2;
            sight = TourDatabase.getInstance(this).getSight(sightId);
            if(sight == null){
                Utils.showToast(this, R.string.not_found);
                finish();
                return;
            }

            // With navigationActive set, initializeMapToShowSight later opens the popup and starts
            // a route in navigation mode on its own.
            if(isRequestedNavigation) navigationActive = true;

            Utils.printMsg("sightId@" + sightId);
        }

        initViews();
        // Mode 1 hides the route popup and, for tours, shows the tour info block.
        adjustBottomNav(1);
        // Listeners are registered only after the views are in place, because the callbacks use
        // popup views and the compass.
        mapViewHolder.setMapSurfaceCreatedListener(this);
        mapViewHolder.setMapAnnotationListener(this);
    }

    public void initViews()
    {
        findViewById(R.id.ivback).setOnClickListener(this);
        findViewById(R.id.myLocationButt).setOnClickListener(this);

        // The compass is started in onResume and stopped in onPause, and is given the map in
        // onSurfaceCreated.
        compass = new Compass(this);
        compass.needle = findViewById(R.id.needle);

        routePopupView = findViewById(R.id.routePopup);
        popupLayout = (RelativeLayout) routePopupView.findViewById(R.id.popupLayout);
        modeLayout = (LinearLayout) routePopupView.findViewById(R.id.mode);
        walksRadioButton = (RadioButton) routePopupView.findViewById(R.id.walksRadioButton);
        carRadioButton = (RadioButton) routePopupView.findViewById(R.id.carRadioButton);
        bicycleRadioButton = (RadioButton) routePopupView.findViewById(R.id.bicycleRadioButton);
        sightNameView = (TextView) routePopupView.findViewById(R.id.sightNameTextView);
        sightDistanceView = (TextView) routePopupView.findViewById(R.id.sightDistanceTextView);

        sightImageView = (ImageView)routePopupView.findViewById(R.id.sightImageView);
        sightImageView.setOnClickListener(this);
        routePopupView.findViewById(R.id.routeInfoContainer).setOnClickListener(this);
        routePopupView.findViewById(R.id.getRouteButtonContainer).setOnClickListener(this);
        routePopupView.findViewById(R.id.getRouteImageView).setOnClickListener(this);
        routePopupView.findViewById(R.id.walksRadioButtonContainer).setOnClickListener(this);
        routePopupView.findViewById(R.id.carRadioButtonContainer).setOnClickListener(this);
        routePopupView.findViewById(R.id.bicycleRadioButtonContainer).setOnClickListener(this);
        routePopupView.findViewById(R.id.crossButton).setOnClickListener(this);

        // Both animations report to onAnimationStart, which sets the popup's visibility according
        // to which one started.
        showPopupAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.popup_show);
        showPopupAnimation.setAnimationListener(this);
        hidePopupAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.popup_hide);
        hidePopupAnimation.setAnimationListener(this);

        // The popup starts hidden; showRoutePopup relies on GONE to decide whether to animate it
        // in.
        popupLayout.setVisibility(View.GONE);
    }

    /**
     * Runs only for tours: first it draws the route line, then it adds one small numbered pin per
     * tour sight.
     */
    public final void initializeMapToShowRoute()
    {
        if(tour==null) return;
        Utils.printMsg("initializeMapToShowRoute()@"+tour.getTourName());
        // Custom tours get an offline route through their sights' via points; other tours draw
        // their stored route points.
        if(tour.isCustomTour())
        {
            ShowOfflineRouteForTour(mapSurfaceView, tour.getTourSightsViaPoints());
        }
        else
        {
            MapUtils.drawRoute(mapSurfaceView, tour.getRoutePoints(this));
        }
        List<Sight> tourSights = tour.getTourSights();
        ArrayList<CustomAnnotation> annots = new ArrayList<CustomAnnotation>();
        CustomAnnotation annot; ImageView iv; Drawable markerDrawable;
        for(int i=0; i<tourSights.size(); i++)
        {
            annot = CustomAnnotation.createAnnot(tourSights.get(i));
            // Pins are numbered from 1 in tour order, so the third sight shows 3.
            annot.numberOnPin = (i+1);

            iv = MapUtils.createImageViewForAnnotSmall(this);
            if(contentType == 1) markerDrawable = MapUtils.createDrawableForAnnotSmall(this, annot);
            else markerDrawable = MapUtils.getMarkerDrawable(this, annot);
            iv.setImageDrawable(markerDrawable);
            annot.setImageView(iv);

            mapSurfaceView.addAnnotation(annot, SKAnimationSettings.ANIMATION_NONE);
            annots.add(annot);
        }
        // The map zooms to fit all pins only while the route mode bar is hidden, so an open route
        // view keeps its framing.
        if(modeLayout.getVisibility()!=View.VISIBLE) MapUtils.fitAllPointsInScreen(mapSurfaceView, annots);

        // After the surface is recreated during an active route, the route is recomputed in the
        // stored mode without entering navigation.
        if(routeAnnotation != null) startRouteOnTapRouteInfo(0, false);
    }

    public void ShowOfflineRouteForTour(SKMapSurfaceView mapSurfaceView, List<SKViaPoint> viaPoints)
    {
        MapUtils.ShowOfflineRoute(mapSurfaceView,viaPoints,false);
    }

    /**
     * Mode 1 hides the route popup and shows the tour info block for tours; mode 0 shows the popup
     * and hides the block; any other value shows the popup and leaves the block unchanged.
     */
    public void adjustBottomNav(int s)
    {
        if(s==1) routePopupView.setVisibility(View.GONE);
        else routePopupView.setVisibility(View.VISIBLE);

        if(s==0) findViewById(R.id.blockInfo).setVisibility(View.GONE);
        else if(s==1)
        {
            if(contentType == 1) findViewById(R.id.blockInfo).setVisibility(View.VISIBLE);
        }
    }

    public final void initializeMapToShowSight()
    {
        if(sight==null)return;
        Utils.printMsg("initializeMapToShowSight()@"+sight.getName());
        try
        {
            CustomAnnotation annot = CustomAnnotation.createAnnot(sight);
            ImageView iv = MapUtils.createImageViewForAnnotSmall(this);
            Drawable markerDrawable = MapUtils.getMarkerDrawable(this, annot);
            iv.setImageDrawable(markerDrawable);
            annot.setImageView(iv);
            mapSurfaceView.addAnnotation(annot, SKAnimationSettings.ANIMATION_NONE);

            // With no route target yet, the sight may be enlarged and described; otherwise the
            // existing route is recomputed.
            if(routeAnnotation==null)
            {
                if(popupAllowed || navigationActive) {
                    // makeMarkerDouble also stores the pin in selectedAnnotation, which the next
                    // two calls read.
                    makeMarkerDouble(annot);
                    showRoutePopup();
                    setAnnotationDetailOnPopup(selectedAnnotation);
                    if(navigationActive) {
                        // routeAnnotation is set before routing, so a later surface recreation
                        // takes the recompute branch.
                        routeAnnotation = annot;
                        startRouteOnTapRouteInfo(0, true);
                    }
                }
            }
            else
            {
                startRouteOnTapRouteInfo(0, false);
            }

            SKCoordinate coord = new SKCoordinate(sight.getLocationLat(), sight.getLocationLon());
            // Centers the map on the sight at zoom level 16 without animation.
            mapSurfaceView.changeMapVisibleRegion(new SKCoordinateRegion(coord, 16), false);
        }
        catch(Exception e)
        {
            // Any failure is only logged, which can leave the pin or popup partly set up.
            e.printStackTrace();
        }
    }

    public final void showRoutePopup()
    {
        // The popup is animated in only when it is hidden, so repeated pin taps do not restart the
        // animation.
        if(popupLayout.getVisibility() == View.GONE)
        {
            popupLayout.setVisibility(View.VISIBLE);
            popupLayout.startAnimation(showPopupAnimation);
        }
    }

    /**
     * Called from onAllRoutesCompleted while navigationActive is set. It records the route target,
     * turns on location with positioning and applies navigation settings with this activity as
     * listener. It then shows the mode bar with the stored mode and shows the voice button.
     */
    public void launchNavigation()
    {
        routeAnnotation = selectedAnnotation;
        enableMyLocationOnMap(true);
        MapUtils.enableNavigationSettingsOnMap(mapSurfaceView, this, this);
        modeLayout.setVisibility(View.VISIBLE);
        updateRouteModeButtons(0);
        navigationActive = true;
        findViewById(R.id.navigationVoiceButt).setVisibility(View.VISIBLE);
        updateVoiceButton();

    }

    /**
     * Returns true only if navigation was on and has now been switched off; the voice button uses
     * the result to choose its action.
     */
    public boolean disableAudioAdvices()
    {
        if(navigationActive)
        {
            MapUtils.disableNavigationSettingsOnMap(mapSurfaceView, this);
            navigationActive = false;
            return true;
        }
        return false;

    }

    @Override public void onAnimationStart(Animation animation)
    {
        // Popup visibility follows whichever animation has just started, as well as the explicit
        // sets made elsewhere.
        if(animation.equals(showPopupAnimation))
        {
            popupLayout.setVisibility(View.VISIBLE);
        }
        else if(animation.equals(hidePopupAnimation))
        {
            popupLayout.setVisibility(View.GONE);
        }
    }

    @Override public void onAnimationEnd(Animation animation){}
    @Override public void onAnimationRepeat(Animation animation){}

    @Override
    public void onSurfaceCreated(SKMapViewHolder mapHolder)
    {
        try
        {
            // mapSurfaceView becomes available only here, and every drawing call below depends on
            // it.
            mapSurfaceView = MapUtils.initMapSurfaceView(mapHolder);
            compass.setMapView(mapSurfaceView);

            applySettingsOnMapView();
            // After recreation, the location display is re-enabled without repositioning only when
            // navigation is off; launchNavigation re-enables it itself.
            if(myLocationEnabled && !navigationActive) enableMyLocationOnMap(false);

            Utils.printMsg("RequestAct@"+contentType);
            // In sight mode, adjustBottomNav(0) runs after drawing so the popup stays visible and
            // the tour info block is hidden.
            if(contentType==1) { this.initializeMapToShowRoute();}
            else if(contentType==2) {this.initializeMapToShowSight(); adjustBottomNav(0);}

            // After a 1000 ms delay, the last recorded region is restored and the selected pin is
            // enlarged again.
            if(savedMapRegion != null) {
                // restore the region the map showed before the surface was recreated
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapSurfaceView.changeMapVisibleRegion(savedMapRegion, false);
                        if (selectedAnnotation != null) {
                            makeMarkerDouble(selectedAnnotation);
                        }
                    }
                }, 1000L);
            }

            // Region tracking is installed 2000 ms later. Because onResume clears the region
            // listener, tracking only resumes after a new surface creation.
            new Handler(Looper.getMainLooper()).postDelayed(new MapRegionListenerTask(),2000L);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override public void onSignalNewAdviceWithInstruction(String instruction) {}
    @Override public void onSignalNewAdviceWithAudioFiles(String[] audioFiles, boolean specialSoundFile)
    {
        // Audio advice plays only while navigating.
        if(navigationActive) SKToolsAdvicePlayer.getInstance().playAdvice(audioFiles, 1);
    }

    @Override public void onSpeedExceededWithInstruction(String instruction, boolean speedExceeded){}
    @Override public void onSpeedExceededWithAudioFiles(String[] audioFiles, boolean speedExceeded){}
    @Override public void onDestinationReached() {}
    @Override public void onTunnelEvent(boolean tunnelEntered) {}
    @Override public void onOnlineRouteComputationHanging(int value) {}
    @Override public void onViaPointReached(int index) {}
    @Override public void onVisualAdviceChanged(boolean firstVAfile, boolean secondVAfile, SKNavigationState navigationState) {}
    @Override public void onFreeDriveUpdated(String countryCode, String streetName, String referenceString, SKNavigationState.SKStreetType streetType, double longitude, double latitude) {}

    @Override
    public void onUpdateNavigationState(SKNavigationState navigationState) {}

    @Override public void onReRoutingStarted(){}
    @Override public void onLocationChanged(Location location)
    {
        super.onLocationChanged(location);

        GeoUtils.reportCurrentSKPosition();
        // The popup distance is refreshed only when a pin is selected and GeoUtils reports that
        // the position moved.
        if(selectedAnnotation!=null && GeoUtils.isLocationMoved(location)){showDistanceToSight(selectedAnnotation.getLocation());}
    }

    @Override
    public void onPause()
    {
        // Navigation settings are stopped before the map holder pauses, and only when navigation
        // is active.
        if(navigationActive){MapUtils.stopNavigationSettingsOnMap(mapSurfaceView, this);}
        mapViewHolder.onPause();
        compass.stop();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Clears region tracking; MapRegionListenerTask installs it again after the surface is
        // created.
        mapViewHolder.setMapRegionChangedListener(null);
        mapViewHolder.onResume();
        // Registered on every resume so route callbacks reach this activity.
        SKRouteManager.getInstance().setRouteListener(this);
        compass.start();
    }

    public void applySettingsOnMapView()
    {
        // If there is no holder, it is looked up and its listeners are registered, and the method
        // returns without applying any map settings.
        if(mapViewHolder==null)
        {
            mapViewHolder = (SKMapViewHolder) this.findViewById(R.id.map_surface_holder);
            mapViewHolder.setMapSurfaceCreatedListener(this);
            mapViewHolder.setMapAnnotationListener(this);
            return;
        }

        MapUtils.applySettingsOnMapView(mapSurfaceView, myLocationEnabled);

        // The scale view is set up once, guarded by its enabled flag. The position values scale
        // with density: at density 2, 15.238 and 57.142 round to 30 and 114.
        if(!mapViewHolder.isScaleViewEnabled())
        {
            mapViewHolder.setAttributionsLayout(this, SKMapViewHolder.SKAttributionPosition.BOTTOM_MIDDLE);
            mapViewHolder.setScaleViewPosition(Math.round(15.238f * Utils.ScreenDensity),
                Math.round(57.142f * Utils.ScreenDensity), 9, 10);
            mapViewHolder.setScaleViewEnabled(true);

            MapUtils.applySettingsOnMapScale(mapViewHolder);

        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.myLocationButt) {
            // Toggles location: it is disabled directly, but enabling goes through the GPS,
            // location and city checks.
            if (myLocationEnabled) {
                disableMyLocationOnMap();
            } else {
                this.enableMyLocationIfPossible();

            }

        } else if (view.getId() == R.id.sightImageView || view.getId() == R.id.routeInfoContainer)
        {
            // Id of the pin shown in the popup.
            int id = (int) selectedAnnotation.mId;

            // In sight mode, tapping the sight that opened this screen returns to it instead of
            // opening another copy of its details.
            if (contentType == 2 && id == sightId)
            {
                this.onBackPressed();
                this.finish();
                return;
            }

            Intent intent;
            Utils.printMsg("currentSelectedAnnotation.mIsCustomSight:"+selectedAnnotation.mIsCustomSight);
            // Custom sights open CsLocViewActivity and others open SfgSightInfoViewActivity, both
            // receiving the id as sightId.
            if(selectedAnnotation.mIsCustomSight) intent = new Intent(this, CsLocViewActivity.class);
            else intent = new Intent(this, SfgSightInfoViewActivity.class);
            intent.putExtra("sightId",id);
            startActivity(intent);
        }
        else if(view.getId() == R.id.crossButton)
        {
            // The cross button tears down route state: it hides the popup and mode bar, clears the
            // route and its target, stops auto popups, shrinks the pin, hides the voice button and
            // ends navigation.
            adjustBottomNav(1);
            popupLayout.setVisibility(View.GONE);
            popupLayout.startAnimation(hidePopupAnimation);

            modeLayout.setVisibility(View.GONE);
            SKRouteManager.getInstance().clearCurrentRoute();
            routeAnnotation = null;
            popupAllowed = false;
            makeMarkerNormal();
            findViewById(R.id.navigationVoiceButt).setVisibility(View.GONE);
            disableAudioAdvices();

            if(contentType == 1)
            {
                // For custom tours, the via-point route is drawn again after the current route is
                // cleared.
                if (tour != null && tour.isCustomTour()) ShowOfflineRouteForTour(mapSurfaceView, tour.getTourSightsViaPoints());

            }
        }
        else if (view.getId() == R.id.getRouteImageView || view.getId() == R.id.getRouteButtonContainer)
        {
            // Mode 0 keeps the stored route mode; 1, 2 and 3 select walking, car and bicycle,
            // matching updateRouteModeButtons.
            startRouteOnTapRouteInfo(0, true);
        }
        else if (view.getId() == R.id.walksRadioButtonContainer)
        {
            startRouteOnTapRouteInfo(1, true);
        }
        else if (view.getId() == R.id.carRadioButtonContainer)
        {
            startRouteOnTapRouteInfo(2, true);
        }
        else if (view.getId() == R.id.bicycleRadioButtonContainer)
        {
            startRouteOnTapRouteInfo(3, true);
        }
        else if (view.getId() == R.id.ivback)
        {
            this.onBackPressed();
        }
        else if(view.getId() == R.id.navigationVoiceButt)
        {
            // While navigating, the voice button switches navigation off and relabels itself;
            // otherwise it starts a route in the stored mode with navigation.
            if (this.disableAudioAdvices())
            {
                updateVoiceButton();
            }
            else
            {
                startRouteOnTapRouteInfo(0,true);
            }
        }
    }

    /**
     * A positive mode is stored in MapUtils, while 0 reads the stored mode back. For example, mode
     * 0 with stored mode 2 checks the car button, and any stored value other than 2 or 3 checks
     * walking.
     */
    public final void updateRouteModeButtons(int mode)
    {
        walksRadioButton.setChecked(false);
        carRadioButton.setChecked(false);
        bicycleRadioButton.setChecked(false);

        if(mode>0) MapUtils.setRouteMode(mode);
        else mode = MapUtils.getRouteMode();

        if (mode == 2) carRadioButton.setChecked(true);
        else if (mode == 3) bicycleRadioButton.setChecked(true);
        else walksRadioButton.setChecked(true);
    }

    /**
     * Checks run in order: GPS on, location assigned, current location non-null, then inside
     * currentCity. The first failure returns false, and GPS off or outside the city also turns
     * location display off and shows a dialog. When all checks pass it returns true, enabling
     * location only if it is still off.
     */
    public final boolean enableMyLocationIfPossible()
    {
        boolean gpsON = Utils.isGpsEnabled(this.getContext());
        if(!gpsON)
        {
            disableMyLocationOnMap();
            Utils.showNoGpsDialog(this);
            return false;
        }

        if(!isLocationAssigned())
        {
            Utils.showLocationUnknownDialog(this);
            return false;
        }

        // A null location fails silently, with no dialog.
        if(Utils.getCurrentLocation() == null) return false;

        boolean inCurrentCity = MapUtils.insideCity(currentCity, Utils.getCurrentLocation());
        if(!inCurrentCity)
        {
            disableMyLocationOnMap();
            Utils.showOutOfMapDialog(this);
            return false;
        }

        if(!myLocationEnabled) this.enableMyLocationOnMap(true);
        return true;
    }

    /**
     * setPosition is forwarded to MapUtils: launchNavigation and enableMyLocationIfPossible pass
     * true, while onSurfaceCreated passes false.
     */
    public final void enableMyLocationOnMap(boolean setPosition)
    {
        MapUtils.enableLocationSettingsOnMap(mapSurfaceView, setPosition);

        myLocationEnabled = true;

        // The button background mirrors myLocationEnabled.
        findViewById(R.id.myLocationButt).setBackgroundResource(R.drawable.findme_on);
    }

    public void disableMyLocationOnMap()
    {
        MapUtils.disableLocationSettingsOnMap(mapSurfaceView);
        myLocationEnabled = false;
        findViewById(R.id.myLocationButt).setBackgroundResource(R.drawable.findme_off);
    }

    @Override
    public void onAnnotationSelected(SKAnnotation skAnnotation){
        // The cast holds for pins added by this class, which are all CustomAnnotation instances.
        CustomAnnotation selected = (CustomAnnotation) skAnnotation;
        finishAnnotSelection(selected);
        showRoutePopup();
        setAnnotationDetailOnPopup(selected);
        // Mode 0 keeps the popup shown and hides the tour info block.
        adjustBottomNav(0);
    }

    /**
     * Reselecting the same pin, compared by unique id, returns early. Otherwise the previous pin
     * is shrunk, the new one enlarged and the map animates to it over 500.
     */
    public void finishAnnotSelection(CustomAnnotation selected)
    {
        if(selectedAnnotation!=null)
        {
            if(selectedAnnotation.getUniqueID() == selected.getUniqueID())
            {
                return;
            }
            this.makeMarkerNormal();
        }
        this.makeMarkerDouble(selected);
        mapSurfaceView.animateToLocation(selected.getLocation(), 500);
    }

    public void makeMarkerDouble(CustomAnnotation current)
    {
        // Replaces the pin's image with a large one and pushes the update to the map. It also
        // records the pin as selected, which callers rely on.
        ImageView iv = MapUtils.createImageViewForAnnotBig(this);
        Drawable markerDrawable;
        if(contentType == 1) markerDrawable = MapUtils.createDrawableForAnnotBig(this, current);
        else markerDrawable = MapUtils.getMarkerDrawable(this, current);
        iv.setImageDrawable(markerDrawable);
        current.setImageView(iv);
        mapSurfaceView.updateAnnotation(current);

        selectedAnnotation = current;
    }

    public void makeMarkerNormal()
    {
        if(selectedAnnotation!=null)
        {
            ImageView iv = MapUtils.createImageViewForAnnotSmall(this);
            Drawable markerDrawable;
            if(contentType == 1) markerDrawable = MapUtils.createDrawableForAnnotSmall(this, selectedAnnotation);
            else markerDrawable = MapUtils.getMarkerDrawable(this, selectedAnnotation);
            iv.setImageDrawable(markerDrawable);
            selectedAnnotation.setImageView(iv);

            mapSurfaceView.updateAnnotation(selectedAnnotation);
            // Clearing the selection makes a second call do nothing.
            selectedAnnotation = null;
        }
    }

    public void showDistanceToSight(SKCoordinate sightLocation)
    {
        // Placeholder shown when no location is known.
        String distanceString = "__.__";
        if(Utils.isLocationAssigned())
        {
            // The distance is computed in kilometers from the current position and passed to the
            // formatter.
            double sightDistance = GeoUtils.distanceKm(sightLocation, GeoUtils.getCurrentSKCoordinate());
            distanceString = Utils.formatDistanceAwayString(sightDistance);
        }
        sightDistanceView.setText(distanceString);
    }

    public void setAnnotationDetailOnPopup(CustomAnnotation selected)
    {
        try
        {
            modeLayout.setVisibility(View.GONE);

            // A thumbnail is used unless its path is null, empty or contains /attr/0000.jpg; in
            // those cases the no-photo icon is shown.
            if(selected.mThumbnailPath != null && !selected.mThumbnailPath.equals("")
                    && !selected.mThumbnailPath.contains("/attr/0000.jpg"))
            {
                // Custom sight thumbnails are loaded from a file and scaled; other thumbnails are
                // read from a parsed URI.
                if(selected.mIsCustomSight)
                    sightImageView.setImageBitmap(ImageUtils.getBitmapFromFileScaled(Utils.getImagePath(selected.mThumbnailPath),this.getActivity()));
                else
                    sightImageView.setImageBitmap(Utils.getBitmapFromSDCard(Uri.parse(selected.mThumbnailPath)));
            }
            else sightImageView.setImageResource(R.drawable.img_no_photo_icon);

            showDistanceToSight(selected.getLocation());
            sightNameView.setText(selected.mName);

            // Recording the pin here makes routing and popup clicks act on it even when it was not
            // enlarged.
            selectedAnnotation = selected;
        }
        catch(Exception e){
            // Failures are only logged, so the popup may be left partly filled.
            e.printStackTrace();
        }
    }

    @Override
    public void onServerLikeRouteCalculationCompleted(SKRouteJsonAnswer skRouteJsonAnswer) {}

    @Override
    public void onAllRoutesCompleted()
    {
        // A finished route turns into navigation only when navigationActive was set, for example
        // by startRouteOnTapRouteInfo with animateOnRoute true.
        if(navigationActive) this.launchNavigation();
    }

    public boolean prepareAndShowOfflineRoute(SKCoordinate targetCoordinate)
    {
        // Routes from the current position to the target through MapUtils and returns its result,
        // which callers here ignore.
        return MapUtils.prepareAndShowOfflineRoute(mapSurfaceView, GeoUtils.getCurrentSKCoordinate(), targetCoordinate,null,currentCity, true);
    }

    public void startRouteOnTapRouteInfo(int mode, boolean animateOnRoute)
    {
        // Nothing happens without a selected pin, even if routeAnnotation is set.
        if(selectedAnnotation==null) return;

        updateRouteModeButtons(mode);
        // A route is requested only when the location checks pass, but the mode bar is shown
        // either way.
        if(this.enableMyLocationIfPossible())
        {
            // animateOnRoute only ever sets navigationActive, never clears it.
            if(animateOnRoute) navigationActive = true;
            this.prepareAndShowOfflineRoute(selectedAnnotation.getLocation());
        }
        modeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRouteCalculationCompleted(SKRouteInfo skRouteInfo)
    {
        if(navigationActive)
        {
            // The voice button gets its click handler only once a route completes while
            // navigating.
            findViewById(R.id.navigationVoiceButt).setOnClickListener(this);
        }

        if (mapSurfaceView != null) {
            // Adds the selected pin to the map again after the route is drawn; this is skipped
            // when there is no surface.
            mapSurfaceView.addAnnotation(selectedAnnotation, SKAnimationSettings.ANIMATION_NONE);
        }

    }

    @Override
    public void onRouteCalculationFailed(SKRouteListener.SKRoutingErrorCode skRoutingErrorCode) {}

    public final void updateVoiceButton()
    {
        Button buttonVoice = ((Button)findViewById(R.id.navigationVoiceButt));
        // The label and color reflect navigationActive, so this must be called after the flag
        // changes, as launchNavigation and onClick do.
        if(navigationActive)
        {
            buttonVoice.setText(R.string.voice_nav_on);
            buttonVoice.setTextColor(Color.parseColor("#538EFC"));
        }
        else
        {
            buttonVoice.setText(R.string.voice_nav_off);
            buttonVoice.setTextColor(Color.BLACK);
        }
    }

    // Starts remembering the visible map region once the map is shown
    public class MapRegionListenerTask implements Runnable
    {

        @Override
        public void run() {
            // The task can run before the surface exists or after it is gone.
            if(mapSurfaceView==null) return;

            // The listener is installed only if the map is visible at that moment; the task does
            // not retry.
            if(mapSurfaceView.isMapVisible())
            mapViewHolder.setMapRegionChangedListener(new SKMapRegionChangedListener()
            {
                @Override
                public void onMapRegionChangeStarted(SKCoordinateRegion e) {
                }

                @Override
                public void onMapRegionChanged(SKCoordinateRegion e)
                {
                    // The latest region is kept so that onSurfaceCreated can restore it.
                    savedMapRegion = e;
                }

                @Override
                public void onMapRegionChangeEnded(SKCoordinateRegion e){
                }
            });

        }
    }


    /**
     * Written by the region listener and read after surface recreation; it stays null until a
     * region change is recorded.
     */
    public SKCoordinateRegion savedMapRegion;
}
