/*
 * Shows the current custom tour on a map with its computed walking route. onCreate inflates the
 * screen into the parent's customTourFrame, registers this activity as the map holder's surface,
 * annotation and tap listener, and prepares one reusable callout bubble and a compass. When the
 * map surface exists, onSurfaceCreated centres on the current city, adds a numbered pin for each
 * tour sight in order and passes the tour's via points to MapUtils.ShowOfflineRoute.
 * onRouteCalculationCompleted writes distance and duration to the screen and onto the shared
 * customTour. Selecting a pin fills and shows the callout, and a single tap on the map hides it.
 */
package com.calvaza.android.guide.main.custom_walk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvaza.android.entity.CustomAnnotation;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.u102.R;
import com.calvaza.android.ui.compass.Compass;
import com.calvaza.android.util.MapUtils;
import com.calvaza.android.util.Utils;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKAnnotationView;
import com.zentatec.ngx.map.SKCalloutView;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.map.SKScreenPoint;
import com.zentatec.ngx.map.maplistener.SKAnnotationListener;
import com.zentatec.ngx.map.maplistener.SKMapSurfaceCreatedListener;
import com.zentatec.ngx.map.maplistener.SKMapTapListener;
import com.zentatec.ngx.routing.SKRouteInfo;
import com.zentatec.ngx.routing.SKRouteJsonAnswer;
import com.zentatec.ngx.routing.SKRouteListener;
import com.zentatec.ngx.routing.SKViaPoint;

import java.util.ArrayList;
import java.util.List;

public class CWViewWalkRouteActivity extends CWActivity implements SKMapSurfaceCreatedListener, SKRouteListener,
        SKAnnotationListener, SKMapTapListener  {

    /**
     * Stays null until onSurfaceCreated assigns it, so onAnnotationSelected and the else branch of
     * applySettingsOnMapView depend on the surface having been created first.
     */
    public SKMapSurfaceView mapSurfaceView;
    public SKMapViewHolder mapViewHolder;
    /**
     * The pin whose callout is showing. It is compared by reference to ignore a repeated
     * selection, and it is cleared when a single tap hides the callout.
     */
    public SKAnnotation selectedAnnotation;
    /**
     * One callout serves every pin. Its three text views are rewritten on each selection instead
     * of building a bubble per pin.
     */
    public SKCalloutView calloutView;

    public TextView routeDetailsTextView;
    public Compass compass;

    public TextView distanceTextView;
    public TextView nameTextView;
    public TextView categoryTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView.setText("View Walk Route");
        nextButton.setVisibility(View.INVISIBLE);

        LayoutInflater inflater = getLayoutInflater();
        // With attachToRoot true, inflate returns customTourFrame itself, so the lookups below
        // search inside the whole frame.
        View view = inflater.inflate(R.layout.custom_tour_view_walk_route,  customTourFrame, true);

        mapViewHolder = (SKMapViewHolder) view.findViewById(R.id.map_surface_holder);
        // These registrations are what make the surface, annotation and tap callbacks below fire
        // at all.
        mapViewHolder.setMapSurfaceCreatedListener(this);
        mapViewHolder.setMapAnnotationListener(this);
        mapViewHolder.setMapTapListener(this);

        routeDetailsTextView = (TextView) view.findViewById(R.id.routeDetailsTextView);

        compass = new Compass(this);
        compass.needle = view.findViewById(R.id.needle);

        calloutView = mapViewHolder.getCalloutView();
        // Inflated without a parent because the callout takes ownership of it through
        // setCustomView.
        View bubbleView = getLayoutInflater().inflate(R.layout.custom_tour_bubble, null, false);
        distanceTextView = bubbleView.findViewById(R.id.distance);
        nameTextView = bubbleView.findViewById(R.id.name);
        categoryTextView = bubbleView.findViewById(R.id.category);

        CheckBox checkbox = bubbleView.findViewById(R.id.checkbox);
        // The bubble layout's checkbox is hidden, so on this screen the bubble only shows
        // information.
        checkbox.setVisibility(View.GONE);

        // TextView marquee scrolling runs only while the view is selected, so this lets long names
        // and categories scroll if the layout uses marquee.
        nameTextView.setSelected(true);
        categoryTextView.setSelected(true);

        calloutView.setVerticalOffset(30);
        calloutView.setCustomView(bubbleView);

        Utils.printMsg("Tour name: " + customTour.getTourName() + "\nTour sights: " +
                customTour.getTourSights().size());
    }

    @Override
    public void onPause() {
        // The map and compass are paused before super.onPause and resumed after super.onResume,
        // which mirrors the lifecycle order.
        mapViewHolder.onPause();
        compass.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapViewHolder.onResume();
        compass.start();
    }

    @Override
    public void onAnnotationSelected(SKAnnotation annotation) {
        // Selecting the pin that is already open does nothing, so the bubble and pin view are not
        // rebuilt on every repeat tap.
        if (selectedAnnotation == annotation) {
            return;
        }
        calloutView.showAtLocation(annotation.getLocation(), false);


        // The cast holds because onSurfaceCreated adds only CustomAnnotation pins to this map.
        CustomAnnotation customAnnotation = (CustomAnnotation)annotation;
        nameTextView.setText(customAnnotation.mName);
        categoryTextView.setText(customAnnotation.mCategory);

        // "__.__" is a placeholder shown when there is no location fix yet.
        String distance = Utils.isLocationAssigned() ?
                customAnnotation.getDistanceToCurrentLocationNL() : "__.__";
        distanceTextView.setText(distance);

        // A fresh view and drawable are built for the chosen pin, and updateAnnotation makes the
        // map redraw it.
        SKAnnotationView annotationView = new SKAnnotationView();
        ImageView imageView = MapUtils.createImageViewForAnnotSmall(this);
        imageView.setImageDrawable(MapUtils.createDrawableForAnnotSmall(this, customAnnotation));

        annotationView.setView(imageView);
        customAnnotation.setAnnotationView(annotationView);

        mapSurfaceView.updateAnnotation(customAnnotation);

        selectedAnnotation = annotation;
    }

    @Override
    public void onSingleTap(SKScreenPoint skScreenPoint) {
        // Clearing selectedAnnotation lets the same pin open its callout again on the next
        // selection.
        if(calloutView.isShown()){
            calloutView.hide();
            selectedAnnotation = null;
        }
    }

    @Override
    public void onDoubleTap(SKScreenPoint skScreenPoint) {

    }

    @Override
    public void onLongPress(SKScreenPoint skScreenPoint) {
    }

    /**
     * When the holder is missing, it is looked up and the listeners are re-registered, and no
     * settings are applied in that call. Called from onSurfaceCreated, the holder is already set
     * by onCreate, so the settings branch runs.
     */
    public void applySettingsOnMapView()
    {
        if ( mapViewHolder == null) {
            mapViewHolder = (SKMapViewHolder) findViewById(R.id.map_surface_holder);
            mapViewHolder.setMapSurfaceCreatedListener(this);
            mapViewHolder.setMapAnnotationListener(this);
            mapViewHolder.setMapTapListener(this);
        }
        else {
            MapUtils.applySettingsOnMapView(mapSurfaceView, false);
        }
    }

    @Override
    public void onSurfaceCreated(SKMapViewHolder skMapViewHolder) {
        // Any failure is printed and swallowed, so the map can be left with only some pins and no
        // route.
        try {
            mapSurfaceView = MapUtils.initMapSurfaceView(skMapViewHolder);
            compass.setMapView(mapSurfaceView);
            applySettingsOnMapView();
            MapUtils.setMaximumZoomLimit(mapSurfaceView, Upgrade.isGuideUnlocked());
            // The first view is the current city at its centre zoom, not a region fitted to the
            // tour.
            mapSurfaceView.changeMapVisibleRegion(new SKCoordinateRegion(Utils.getCurrentCity().getSKCoodrninate(),
                    Utils.getCurrentCity().getCenterZoom()), false);

            //------------- show tour POIs on map  --------------//
            List<Sight> tourSights = customTour.getTourSights();
            for (int i = 0; i < tourSights.size(); i++) {
                CustomAnnotation customAnnotation = CustomAnnotation.createAnnot(tourSights.get(i));
                customAnnotation.entity = tourSights.get(i);
                // Numbers start at 1 in tour order, so the third sight in the list shows 3.
                customAnnotation.numberOnPin = i+1;

                SKAnnotationView annotationView = new SKAnnotationView();
                ImageView imageView = MapUtils.createImageViewForAnnotSmall(this);
                imageView.setImageDrawable(MapUtils.createDrawableForAnnotSmall(this, customAnnotation));
                annotationView.setView(imageView);
                customAnnotation.setAnnotationView(annotationView);

                mapSurfaceView.addAnnotation(customAnnotation, SKAnimationSettings.ANIMATION_NONE);
            }

            // The route is built from the tour's via points, not from the pins added above.
            ArrayList<SKViaPoint> tourSightsViaPoints = customTour.getTourSightsViaPoints();

            MapUtils.ShowOfflineRoute(mapSurfaceView, tourSightsViaPoints, true);

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRouteCalculationCompleted(SKRouteInfo skRouteInfo) {

        // The distance is in metres, as the convertMToKm call and setDistanceInMeters show.
        double distance = skRouteInfo.getDistance();
        // The result is in hours and depends on both the distance and the number of sights.
        // Multiplying by 60 gives minutes, so 1.5 h becomes 90 minutes.
        double durationHrs =
                Utils.getGarraRexDurationHrs(distance, CWActivity.customTour.getTourSights().size());
        routeDetailsTextView.setText("Walk Distance: " + Utils.formatDistanceString(Utils.convertMToKm(distance)) +
                "\nWalk Duration: " + Utils.formatDurationString(durationHrs* 60.0));

        // The figures are stored on the shared static customTour so that they go with the tour
        // object beyond this screen.
        customTour.setDistanceInMeters(distance);
        customTour.setDurationInMinutes(durationHrs * 60.0);
    }

    @Override
    public void onServerLikeRouteCalculationCompleted(SKRouteJsonAnswer skRouteJsonAnswer) {

    }

    /**
     * This is left empty, so a failed route leaves routeDetailsTextView unchanged.
     */
    @Override
    public void onRouteCalculationFailed(SKRouteListener.SKRoutingErrorCode skRoutingErrorCode) {

    }

    @Override
    public void onAllRoutesCompleted() {

    }

    @Override
    public void onOnlineRouteComputationHanging(int i) {

    }

}
