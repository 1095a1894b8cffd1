/*
 * Shows a city map with selectable pins for sights, tours, personal locations and categories of
 * places loaded from the tour database. A popup for the selected pin offers routing and voice
 * navigation, and a walk recorder collects GPS points and camera photos and saves them as a tour.
 * Most state lives in public fields that the click handlers, map callbacks and lifecycle methods
 * all share. onPause writes the shown categories to preferences and resets their flags, and
 * onSurfaceCreated shows them again and re-adds the selected, long-press, custom and search pins.
 * Routing results arrive through the route listener registered in onResume.
 */
package com.calvaza.android.guide.city;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.AppPreferences;
import app.backup.TourDatabase;

import com.google.gson.Gson;
import com.calvaza.android.common.AppCompatActivityLocationBase;
import com.calvaza.android.entity.City;
import com.calvaza.android.entity.CustomAnnotation;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.entity.Tour;
import com.calvaza.android.entity.TrackSight;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.main.custom_walk.CsLocEditActivity;
import com.calvaza.android.guide.main.custom_walk.CsLocManageActivity;
import com.calvaza.android.guide.main.custom_walk.CsLocViewActivity;
import com.calvaza.android.guide.main.helpers.CameraActivity;
import com.calvaza.android.guide.main.helpers.GalleryViewActivity;
import com.calvaza.android.guide.main.self_guided.SfgSightInfoViewActivity;
import com.calvaza.android.guide.main.self_guided.SfgWalkInfoViewActivity;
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
import com.zentatec.ngx.map.SKScreenPoint;
import com.zentatec.ngx.map.maplistener.SKAnnotationListener;
import com.zentatec.ngx.map.maplistener.SKMapRegionChangedListener;
import com.zentatec.ngx.map.maplistener.SKMapSurfaceCreatedListener;
import com.zentatec.ngx.map.maplistener.SKMapTapListener;
import com.zentatec.ngx.navigation.SKNavigationListener;
import com.zentatec.ngx.navigation.SKNavigationState;
import com.zentatec.ngx.routing.SKRouteInfo;
import com.zentatec.ngx.routing.SKRouteJsonAnswer;
import com.zentatec.ngx.routing.SKRouteListener;
import com.zentatec.ngx.routing.SKRouteManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import upgrade.listeners.CancelClickListener;
import listeners.CityPoiListHolder;
import listeners.LocateMeClickListener;
import listeners.SearchQueryListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for the map surface, taps, annotations, routing, navigation
 * advice, popup animations and view clicks, so every callback below reads and writes the same
 * fields.
 */
public class CityOsmMapActivity extends AppCompatActivityLocationBase implements
		SKMapSurfaceCreatedListener, View.OnClickListener,
        SKRouteListener, Animation.AnimationListener, SKAnnotationListener, SKMapTapListener,
        SKNavigationListener {

		// when set, map objects are refreshed on the next resume
		public static boolean needsRefresh;

		// the long-press pin uses the fixed id 999666
		public static boolean isDummyAnnot(CustomAnnotation annot) {
			// Null yields false, so callers can pass selectedAnnot before anything is selected.
			return annot != null && annot.getUniqueID() == 999666;
		}

		/**
		 * Each photo pin taken during a walk gets this value as its id, and the value is then
		 * incremented, so pins within one activity never share ids.
		 */
		public int nextTrackId = 999777;
		/**
		 * Sum in meters of the steps between accepted track points; onLocationChanged adds to it
		 * and showSaveTrackDialog rejects walks under 50.
		 */
		public double trackLength = 0.0D;
		/**
		 * Photos taken while recording, in capture order; serialized with Gson when the walk is
		 * saved or a photo pin is opened.
		 */
		public ArrayList<TrackSight> tracks = new ArrayList();
		/**
		 * Map pins for the photos in tracks, in the same order; clearTrackOnMap deletes them from
		 * the map by unique id.
		 */
		public ArrayList<CustomAnnotation> trackAnnots = new ArrayList();
		/**
		 * Accepted GPS points of the current walk; the walk's line on the map is redrawn from this
		 * list.
		 */
		public ArrayList<SKCoordinate> trackCoords = new ArrayList();
		/**
		 * The long-press pin; dummyPinAdded tells whether it is currently on the map.
		 */
		public CustomAnnotation dummyAnnot;
		/**
		 * Target of the route that led to navigation; set by launchNavigation and cleared when the
		 * popup hides, and while it is non-null onSurfaceCreated recomputes the route.
		 */
		public CustomAnnotation navigationAnnot;
		/**
		 * The pin shown enlarged with the popup; makeMarkerNormal shrinks it and sets this back to
		 * null.
		 */
		public CustomAnnotation selectedAnnot;
		public boolean customAnnotSelected;
		/**
		 * Pin built for PendingState.sightId in onSurfaceCreated; customAnnotSelected says whether
		 * it must be re-added there.
		 */
		public CustomAnnotation customAnnot;
		public boolean searchAnnotSelected;
		/**
		 * Pin picked from search results; onSurfaceCreated re-adds it while searchAnnotSelected is
		 * true.
		 */
		public CustomAnnotation searchAnnot;
		public RecyclerView poiList;
		public SearchView searchView;
		public SKMapSurfaceView mapSurface;
		public SKMapViewHolder mapViewHolder;
		/**
		 * Annotations most recently shown as a group; each show method clears and refills it
		 * before fitting the map to it, and removeAnnots takes hidden ones out.
		 */
		public ArrayList<CustomAnnotation> poiAnnots = new ArrayList();
		/**
		 * Annotations per shown category, keyed by the database tag or by sights, personal and
		 * tours, so a toggle deletes exactly the pins it added.
		 */
		public final Map<String, List<CustomAnnotation>> categoryAnnots = new HashMap();
		public boolean dummyPinAdded;
		public boolean sightsVisible;
		/**
		 * Index of the sight filter from the category dialog, 0 to 5, or -1 when none is active.
		 */
		public int sightFilter = -1;
		public boolean toursVisible;
		public boolean busStationVisible;
		public boolean restaurantVisible;
		public boolean recreationVisible;
		public boolean accommodationVisible;
		public boolean convenienceVisible;
		public boolean medicalVisible;
		public boolean educationVisible;
		public boolean publicServicesVisible;
		public boolean taxiVisible;
		public boolean historicalVisible;
		public boolean poisContainerVisible = false;
		/**
		 * While true, track points are recorded, long presses are ignored, back is refused and
		 * disableMyLocationOnMap does nothing.
		 */
		public boolean trackRecording = false;
		public boolean myLocationEnabled;
		public boolean navigating = false;
		public Animation showPopupAnimation;
		public Animation hidePopupAnimation;
		public RelativeLayout popupLayout;
		public LinearLayout modeLayout;
		public RadioButton walkRadio, carRadio, bicycleRadio;
		public TextView sightNameText;
		public ImageView sightImage;
		public TextView sightDistanceText;
		public Dialog findMeDialog;
		public Button findMeButton;
		public Button trackMeButton;
		public AppPreferences prefs;
		public Compass compass;
		/**
		 * Last visible region reported by the region listener; restored one second after the map
		 * surface is created.
		 */
		public SKCoordinateRegion savedRegion;

    /**
     * On the first call it only finds the holder and registers this activity as its listener.
     * Later calls, which need mapSurface, apply the map settings and turn on the scale view once.
     * The scale offset grows with screen density: for example, density 2.0 gives x = round(7.618)
     * = 8 and y = round(114.284) = 114.
     */
    public void applySettingsOnMapView() {
			if (mapViewHolder == null) {
				mapViewHolder = (SKMapViewHolder) findViewById(R.id.map_surface_holder);
				mapViewHolder.setMapSurfaceCreatedListener(this);
				mapViewHolder.setMapAnnotationListener(this);
				mapViewHolder.setMapTapListener(this);
			}
			else {
				MapUtils.applySettingsOnMapView(mapSurface, myLocationEnabled);
				if (!mapViewHolder.isScaleViewEnabled()) {
					mapViewHolder.setAttributionsLayout(this, SKMapViewHolder.SKAttributionPosition.BOTTOM_MIDDLE);
					int x = Math.round(Utils.ScreenDensity * 3.809F);
					int y = Math.round(Utils.ScreenDensity * 57.142F);
					mapViewHolder.setScaleViewPosition(x, y, 9, 10);
					mapViewHolder.setScaleViewEnabled(true);
					MapUtils.applySettingsOnMapScale(mapViewHolder);
				}
			}
    }

    /**
     * Routes from the current GPS position to the given point within the current city; callers
     * check ensureLocationReady first.
     */
    public boolean prepareAndShowOfflineRoute(SKCoordinate destination)
    {
			return MapUtils.prepareAndShowOfflineRoute(this.mapSurface, GeoUtils.getCurrentSKCoordinate(), destination, null, Utils.getCurrentCity(), true);
    }

    /**
     * Recording is stopped first because disableMyLocationOnMap does nothing while trackRecording
     * is true. Then overlay 1001 and every photo pin are removed from the map, and the three track
     * lists are emptied. trackLength is left as it is and is reset only when a new walk starts.
     */
    public void clearTrackOnMap() {
			trackRecording = false;
			mapSurface.clearOverlay(1001);

			Iterator<CustomAnnotation> iterator = this.trackAnnots.iterator();
			while (iterator.hasNext()) {
				final SKAnnotation annotation = iterator.next();
				this.mapSurface.deleteAnnotation(annotation.getUniqueID());
			}
			disableMyLocationOnMap();
			trackCoords.clear();
			tracks.clear();
			trackAnnots.clear();
    }

    /**
     * Leaving the map is refused while a walk is recording, so the walk has to be ended and either
     * saved or dropped first; otherwise the main screen opens.
     */
    @Override
    public void onBackPressed() {
			if(trackRecording) {
					Utils.showAlertDialog(this, "TrackMe is in progress");
			}
			else  {
					Utils.openMainActivity(getContext());
			}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// If the map library fails to load, setup stops here and none of the views or
			// listeners below are created.
			if(MapUtils.failedSKMapLibrary(this)) {
					return;
			}
			initContentView(R.layout.city_osm_map_panel, R.id.cityMapContainer, R.id.footerContainer, false);
        SearchResultAdapter.initImageMap();
        compass = new Compass(this);
        compass.needle = findViewById(R.id.needle);
        prefs = new AppPreferences(this);

        // Listeners are registered before the surface exists, so onSurfaceCreated runs the map
        // setup later, and applySettingsOnMapView then takes its settings branch because
        // mapViewHolder is already set.
        mapViewHolder = (SKMapViewHolder) findViewById(R.id.map_surface_holder);
        mapViewHolder.setMapSurfaceCreatedListener(this);
        mapViewHolder.setMapAnnotationListener(this);
        mapViewHolder.setMapTapListener(this);

        getHeader().setVisibility(View.GONE);
        getTabLayout().setVisibility(View.VISIBLE);

			// for route ui
			View routeView = findViewById(R.id.routePopup);
			// The popup's views are looked up inside the route popup, and its image, info area,
			// route buttons, mode buttons and close button all report to onClick.
			popupLayout = (RelativeLayout) routeView.findViewById(R.id.popupLayout);
			modeLayout = (LinearLayout) routeView.findViewById(R.id.mode);

			walkRadio = (RadioButton) routeView.findViewById(R.id.walksRadioButton);
			carRadio = (RadioButton) routeView.findViewById(R.id.carRadioButton);
			bicycleRadio = (RadioButton) routeView.findViewById(R.id.bicycleRadioButton);

			sightNameText = (TextView) routeView.findViewById(R.id.sightNameTextView);
			sightDistanceText = (TextView) routeView.findViewById(R.id.sightDistanceTextView);
			sightImage = (ImageView) routeView.findViewById(R.id.sightImageView);
			sightImage.setOnClickListener(this);

			routeView.findViewById(R.id.routeInfoContainer).setOnClickListener(this);
			routeView.findViewById(R.id.getRouteButtonContainer).setOnClickListener(this);
			routeView.findViewById(R.id.getRouteImageView).setOnClickListener(this);
			routeView.findViewById(R.id.walksRadioButtonContainer).setOnClickListener(this);
			routeView.findViewById(R.id.carRadioButtonContainer).setOnClickListener(this);
			routeView.findViewById(R.id.bicycleRadioButtonContainer).setOnClickListener(this);
			routeView.findViewById(R.id.crossButton).setOnClickListener(this);

			// Both animations report to this activity, whose animation callbacks do nothing; the
			// popup starts hidden until a pin is selected.
			showPopupAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_show);
			showPopupAnimation.setAnimationListener(this);
			hidePopupAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
			hidePopupAnimation.setAnimationListener(this);
			popupLayout.setVisibility(View.GONE);

        // Each category and tool button gets this activity as its click handler plus a touch alpha
        // effect; onClick tells them apart by view id.
        setTouchAndClickListener(findViewById(R.id.tb_tour_round));
        setTouchAndClickListener(findViewById(R.id.addPoiButt));
        setTouchAndClickListener(findViewById(R.id.showPoiButt));
        setTouchAndClickListener(findViewById(R.id.managePoiButt));
        setTouchAndClickListener(findViewById(R.id.searchPoiButt));
        setTouchAndClickListener(findViewById(R.id.busStationPoiButt));
        setTouchAndClickListener(findViewById(R.id.clearPoiButt));
        setTouchAndClickListener(findViewById(R.id.restaurantPoiButt));
        setTouchAndClickListener(findViewById(R.id.conveniencePoiButt));
        setTouchAndClickListener(findViewById(R.id.hotelPoiButt));
        setTouchAndClickListener(findViewById(R.id.recreationPoiButt));
        setTouchAndClickListener(findViewById(R.id.historicalPoiButt));
        setTouchAndClickListener(findViewById(R.id.hospitalPoiButt));
        setTouchAndClickListener(findViewById(R.id.publicPoiButt));
        setTouchAndClickListener(findViewById(R.id.taxiPoiButt));
        setTouchAndClickListener(findViewById(R.id.universityPoiButt));
        setTouchAndClickListener(findViewById(R.id.ivOPtions));
        setTouchAndClickListener(findViewById(R.id.poisContainerUpgrade));

        findViewById(R.id.helpButt).setOnClickListener(this);
        findViewById(R.id.myLocationButt).setOnClickListener(this);
        findViewById(R.id.cameraButt).setOnClickListener(this);

			// Search box
			poiList = (RecyclerView) findViewById(R.id.recyclerView);
			poiList.setLayoutManager(new LinearLayoutManager(this));
			searchView = (SearchView) findViewById(R.id.searchEditText);

			// Cancel button for search box
			final Button cancelSearchButt = (Button) findViewById(R.id.cancelSearchButt);
			cancelSearchButt.setOnClickListener(this);

			// Real-time searching
			searchView.setOnQueryTextListener(new SearchQueryListener(this));

			// clean previously saved filters
			ArrayList<String> shownPois = prefs.getList("OsmMapShownPois");
			// Clearing on create means a newly created activity starts with no categories shown;
			// only lists that onPause writes later are restored by restoreShownPois.
			shownPois.clear();
			prefs.putList("OsmMapShownPois", shownPois);

			// The find-me dialog is built once and reused; showTrackMeDialog sets its button
			// handlers each time it opens the dialog.
			findMeDialog = new Dialog(this, R.style.CustomDialogTheme);
			findMeDialog.setCanceledOnTouchOutside(false);
			findMeDialog.setContentView(R.layout.dialog_find_me);
			findViewById(R.id.poisContainer).setVisibility(View.GONE);

			findMeButton = (Button) findMeDialog.findViewById(R.id.find_me_button);
			trackMeButton = (Button) findMeDialog.findViewById(R.id.track_me_button);
    }

    // pending sight action and deleted location ids, handled when the map is shown again
    public static class PendingState {
			/**
			 * Non-zero values are handled once in onSurfaceCreated and then reset to 0. A value of
			 * 1 selects the sight with sightId and drops the long-press pin state. A value of 2
			 * enlarges it again only if it is already the selected pin. A value of 3 only re-adds
			 * it.
			 */
			public static int sightAction;
			public static int sightId;
			/**
			 * Emptied in onResume when needsRefresh is set; a non-empty list causes
			 * resetAllMapObjects and a rerun of the current search.
			 */
			public static ArrayList<Integer> deletedIds = new ArrayList();
    }

		/**
		 * Indexes 0 to 5 follow the buttons of SightCategoriesDialog. Shown sights and tours are
		 * removed first, so only one sight set or the tours are on the map at a time. Each branch
		 * turns the matching sights into annotations and, if there are any, draws them and records
		 * the index. An empty result shows a message for 1 to 5 and leaves sightsVisible false.
		 * Index -1, used when no filter was saved, matches no branch.
		 */
		public void onActionSheetMenuClick(int i) {
			Utils.printMsg("onActionSheetMenuClick# " + i);
			// clearSightCategories flips its flag, so it is called only while the flag is true,
			// which turns the flag off.
			if (sightsVisible) {
				clearSightCategories();
			}
			if (toursVisible) {
				clearTours();
			}

			ArrayList<CustomAnnotation> sfgAnn = new ArrayList();
			if (i == 0) {
				// all sights
				List<Sight> sights = TourDatabase.getInstance(this).getAllSights();
				for(Sight sight: sights) {
					sfgAnn.add(CustomAnnotation.createAnnot(sight));
				}

				if (sfgAnn.size() > 0) {
					showSightAnnotations(sfgAnn);
					setActionSheetPos(i);
				}
			}
			else if (i == 1) {
				List<Sight> personalSights = TourDatabase.getInstance(this).getCsSights();
				for(Sight sight: personalSights) {
					sfgAnn.add(CustomAnnotation.createAnnot(sight));
				}
				if (sfgAnn.size() > 0) {
					showSightAnnotations(sfgAnn);
					setActionSheetPos(i);
				} else {
					Utils.showAlertDialog(this, getString(R.string.not_found_cs_location));
					sightsVisible = false;
				}
			}
			else if (i == 2) {
				// bookmarked sights
				List<Sight> bookMarkedSights_list = TourDatabase.getInstance(this).getAllBookmarkedSights();
				for(Sight sight: bookMarkedSights_list) {
					sfgAnn.add(CustomAnnotation.createAnnot(sight));
				}
				if (sfgAnn.size() > 0) {
					showSightAnnotations(sfgAnn);
					setActionSheetPos(i);
				} else {
					Utils.showAlertDialog(this, getString(R.string.not_found_bk_sights));
					sightsVisible = false;
				}
			}
			else if (i == 3) {
				// sights with photos
				List<Sight> sights = TourDatabase.getInstance(this).getAllSights();
				for(Sight s: sights) {
					if(s.loadPhotos().size() > 0) {
						sfgAnn.add(CustomAnnotation.createAnnot(s));
					}
				}
				if (sfgAnn.size() > 0) {
					showSightAnnotations(sfgAnn);
					setActionSheetPos(i);
				} else {
					Utils.showAlertDialog(this, getString(R.string.not_found_ph_sights));
					sightsVisible = false;
				}
			}
			else if (i == 4) {
				// stamped sights
				List<Sight> stamped_sights_list = TourDatabase.getInstance(this).getAllStampedSights();
				for(Sight sight: stamped_sights_list) {
					sfgAnn.add(CustomAnnotation.createAnnot(sight));
				}
				if (sfgAnn.size() > 0) {
					showSightAnnotations(sfgAnn);
					setActionSheetPos(i);
				} else {
					Utils.showAlertDialog(this, getString(R.string.not_found_st_sights));
					sightsVisible = false;
				}
			}
			else if (i == 5) {
				// must see sights
				List<Sight> mselist = TourDatabase.getInstance(this).getAllMustSeeSights();
				for(Sight sight: mselist) {
					sfgAnn.add(CustomAnnotation.createAnnot(sight));
				}
				if (sfgAnn.size() > 0) {
					showSightAnnotations(sfgAnn);
					setActionSheetPos(i);
				} else {
					Utils.showAlertDialog(this, getString(R.string.not_found_sights));
					sightsVisible = false;
				}

			}
		}

    /**
     * Removes both groups that showSightAnnotations may have stored; removeAnnots ignores a group
     * that was never stored. The flag is flipped, not cleared, so callers call this only while
     * sights are visible.
     */
    public final void clearSightCategories() {
			// clear category annots
			removeAnnots(categoryAnnots.get("sights"));
			removeAnnots(categoryAnnots.get("personal"));
			sightsVisible = !sightsVisible;
    }

    /**
     * Removes the tour pins stored by toggleTours and turns off the tour button shadow; like
     * clearSightCategories it flips its flag, so it is only called while tours are shown.
     */
    public final void clearTours() {
			removeAnnots(categoryAnnots.get("tours"));
			toursVisible = !toursVisible;
			toggleCategoryIconShadow(R.id.tb_tour_round, false);
    }

    /**
     * Clicks are ignored until onSurfaceCreated has set mapSurface, since most branches draw on
     * the map or read from it.
     */
    @Override
    public void onClick(View v) {
			if (mapSurface == null) {
				return;
			}

			if (v.getId() == R.id.clearPoiButt) {
				resetAllMapObjects();
			}
			else if (v.getId() == R.id.addPoiButt) {
				// Any running navigation and the popup are closed before the save-location dialog
				// opens; its buttons are handled by listener classes given this activity and the
				// dialog.
				removeNavigation();

				final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
				dialog.setCanceledOnTouchOutside(false);

				dialog.setContentView(R.layout.dialog_save_location);
				dialog.show();

				dialog.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this, dialog));
				dialog.findViewById(R.id.locateme).setOnClickListener(new LocateMeClickListener(this, dialog));
			}
			else if (v.getId() == R.id.ivOPtions) {
				final View localView = findViewById(R.id.poisContainer);
				int poiContainerVisibility;

				if (poisContainerVisible) {
					poiContainerVisibility = View.GONE;
				}
				else {
					poiContainerVisibility = View.VISIBLE;
				}
				localView.setVisibility(poiContainerVisibility);
				poisContainerVisible = !poisContainerVisible;
			}
			else if (v.getId() == R.id.managePoiButt) {
				startActivity(new Intent(this, CsLocManageActivity.class));
			}
			else if (v.getId() == R.id.showPoiButt) {
				removeNavigation();
                showActionSheet();
			}
			else if (v.getId() == R.id.tb_tour_round) {
                toggleTours();
			}
			else if (v.getId() == R.id.searchPoiButt) {
				removeNavigation();
				findViewById(R.id.searchBoxContainer).setVisibility(View.VISIBLE);
				searchView.onActionViewExpanded();
			}
			else if (v.getId() == R.id.cancelSearchButt) {
				final View localView = findViewById(R.id.searchBoxContainer);
				localView.setVisibility(View.GONE);
				searchView.onActionViewCollapsed();
			}
			else if (v.getId() == R.id.busStationPoiButt) {
                toggleBusStation();
			}
			else if (v.getId() == R.id.restaurantPoiButt) {
                toggleRestaurant();
			}
			else if (v.getId() == R.id.conveniencePoiButt) {
                toggleConvenience();
			}
			else if (v.getId() == R.id.hotelPoiButt) {
                toggleHotel();
			}
			else if (v.getId() == R.id.recreationPoiButt) {
                toggleRecreation();
			}
			else if (v.getId() == R.id.historicalPoiButt) {
                toggleHistorical();
			}
			else if (v.getId() == R.id.hospitalPoiButt) {
                toggleHospital();
			}
			else if (v.getId() == R.id.universityPoiButt) {
                toggleUniversity();
			}
			else if (v.getId() == R.id.publicPoiButt) {
                togglePublicServices();
			}
			else if (v.getId() == R.id.taxiPoiButt) {
               toggleTaxi();
			}
			else if (v.getId() == R.id.myLocationButt) {
				// The button opens the find-me and track-me dialog when location is off or a walk
				// is recording, and otherwise switches location off.
				if (trackRecording || myLocationEnabled == false) {
					showTrackMeDialog();
				} else {
					disableMyLocationOnMap();
				}
			}
			else if (v.getId() == R.id.poisContainerUpgrade) {
				Utils.openUpgradeActivity(this, false);
			}
			else if (v.getId() == R.id.cameraButt) {
				// Request code 18 is matched in onActivityResult, which turns the photo into a
				// track pin.
				startActivityForResult(new Intent(getContext(), CameraActivity.class), 18);
			}
			else if (v.getId() == R.id.helpButt) {
					startActivity(new Intent(this, CityOsmHelpDialogActivity.class));
			}
			else if (v.getId() == R.id.sightImageView || v.getId() == R.id.routeInfoContainer) {
				// The long-press pin opens the editor so it can be saved as a location. Pins of
				// the Custom, sighttype and tourtype types open their own info screens by mId, and
				// any other type also goes to the editor.
				if (isDummyAnnot(selectedAnnot)) {
					openCsLocEdit(dummyAnnot);
				} else if (selectedAnnot.matchType("Custom") || selectedAnnot.matchType("sighttype") || selectedAnnot.matchType("tourtype")) {
					Utils.printMsg("navigateToDetailView()/currentSelAnnot.mType:" + selectedAnnot.mType);
					if (!isDummyAnnot(selectedAnnot)) {
						if (selectedAnnot.matchType("tourtype")) {
							Intent getSelNodeIntent = new Intent(this, SfgWalkInfoViewActivity.class);
							getSelNodeIntent.putExtra("tourId", (int)selectedAnnot.mId);
							startActivity(getSelNodeIntent);
						}
						else if (selectedAnnot.matchType("sighttype")) {
							Intent getSelNodeIntent = new Intent(this, SfgSightInfoViewActivity.class);
							getSelNodeIntent.putExtra("sightId",(int)selectedAnnot.mId);
							startActivity(getSelNodeIntent);
						}
						else if (selectedAnnot.matchType("Custom")) {
							Intent getSelNodeIntent = new Intent(this, CsLocViewActivity.class);
							getSelNodeIntent.putExtra("sightId",(int)selectedAnnot.mId);
							startActivity(getSelNodeIntent);
						}
					}
				} else {
					openCsLocEdit(selectedAnnot);
				}
			}
			else if (v.getId() == R.id.crossButton) {
				removeNavigation();
			}
			else if (v.getId() == R.id.getRouteImageView || v.getId() == R.id.getRouteButtonContainer) {
				// Without the unlock, routing to sight and custom pins opens the upgrade screen,
				// while other pins can be routed. Mode 0 keeps the last chosen route mode.
				if (!Upgrade.isGuideUnlocked() && (selectedAnnot.matchType("sighttype") || selectedAnnot.matchType("Custom"))) {
					Utils.openUpgradeActivity(CityOsmMapActivity.this, true);
				} else {
					startRouteOnTapRouteInfo(0, true);
				}
			}
			else if (v.getId() == R.id.walksRadioButtonContainer) {
				// These mode numbers are the ones MapUtils.setRouteMode and updateRouteModeButtons
				// use: 1 walk, 2 car, 3 bicycle.
				final int routeModePedestrian = 1;
				startRouteOnTapRouteInfo(routeModePedestrian, true);
			}
			else if (v.getId() == R.id.carRadioButtonContainer) {
				final int routeModeCar = 2;
				startRouteOnTapRouteInfo(routeModeCar, true);
			}
			else if (v.getId() == R.id.bicycleRadioButtonContainer) {
				final int routeModeBicycle = 3;
				startRouteOnTapRouteInfo(routeModeBicycle, true);
			}
			else if (v.getId() == R.id.navigationVoiceButt) {
				// The voice button works as a toggle. If navigation is running, it is stopped and
				// the button shows off. Otherwise the old route is cleared and routing restarts
				// with launch set, so onAllRoutesCompleted starts navigation again.
				if(disableAudioAdvices()) {
					updateVoiceButton();
				}
				else {
					SKRouteManager.getInstance().clearCurrentRoute();
					startRouteOnTapRouteInfo(0, true);
				}
			}
		}

		/**
		 * Does nothing without a selected pin. The mode buttons are updated and the mode row is
		 * shown even when location is not ready. With isLaunchTriggered, navigating is set before
		 * routing, so onAllRoutesCompleted calls launchNavigation once the route is ready. With
		 * false, only the route is drawn, unless navigation is already running.
		 */
		public void startRouteOnTapRouteInfo(int newRouteMode, boolean isLaunchTriggered) {
			if (selectedAnnot != null) {
				updateRouteModeButtons(newRouteMode);

				if (ensureLocationReady()) {
					if (isLaunchTriggered) {
						navigating = true;
					}
					final SKCoordinate location = selectedAnnot.getLocation();
					prepareAndShowOfflineRoute(location);
				}
				modeLayout.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * A positive mode is stored as the new route mode, and 0 reads the stored one. Only 2 and
		 * 3 select car and bicycle, so 1 or any other value checks walk. For example, 0 with
		 * stored mode 3 checks bicycle and stores nothing.
		 */
		public final void updateRouteModeButtons(int clickedRouteMode) {
			walkRadio.setChecked(false);
			carRadio.setChecked(false);
			bicycleRadio.setChecked(false);

			int focusedRouteMode;
			if (clickedRouteMode > 0) {
					MapUtils.setRouteMode(clickedRouteMode);
					focusedRouteMode = clickedRouteMode;
			} else {
					focusedRouteMode = MapUtils.getRouteMode();
			}

			if (focusedRouteMode == 2) {
					carRadio.setChecked(true);
			}
			else if (focusedRouteMode == 3) {
					bicycleRadio.setChecked(true);
			}
			else {
					walkRadio.setChecked(true);
			}
		}

    /**
     * The return value tells whether navigation was running, so the voice button can tell a stop
     * from a start.
     */
    public boolean disableAudioAdvices() {
			if (navigating) {
				MapUtils.disableNavigationSettingsOnMap(mapSurface, this);
				navigating = false;
				return true;
			}
			else {
				return false;
			}
    }

		/**
		 * Stops navigation, shrinks and deselects the current pin, and then hides the popup.
		 */
		public void removeNavigation() {

			Utils.printMsg("removeNavigation()");
			findViewById(R.id.navigationVoiceButt).setVisibility(View.GONE);
			disableAudioAdvices();
			if (selectedAnnot != null) {
				makeMarkerNormal();
			}
			hideSightPopup();
		}

		// hides city map popup info only
		public final void hideSightPopup() {
			Utils.printMsg("hideSightPopup()");
			popupLayout.setVisibility(View.GONE);
			popupLayout.startAnimation(hidePopupAnimation);
			// Clearing the route and navigationAnnot here means a later surface creation does not
			// recompute a route for this pin.
			SKRouteManager.getInstance().clearCurrentRoute();
			navigationAnnot = null;
			getTabLayout().setVisibility(View.VISIBLE);
		}

    /**
     * Deletes every annotation and custom POI at once, then empties the lists and the category map
     * so no toggle later tries to delete stale pins. It also resets every visibility flag and
     * button shadow and stops location and navigation. Location stays on while a walk is
     * recording, because disableMyLocationOnMap checks for that.
     */
    public void resetAllMapObjects() {
			Utils.printMsg("resetAllMapObjects()");
			hideSightPopup();

			Utils.printMsg("clearActionOnMap()");

			Utils.printMsg("removeAllPois()");
			if (mapSurface != null) {
				mapSurface.deleteAllAnnotationsAndCustomPOIs();
			}

			poiAnnots.clear();

			customAnnotSelected = false;
			dummyPinAdded = false;
			searchAnnotSelected = false;

			categoryAnnots.clear();

			resetFilterFlags();

			// toggle off all map category button shadows
			toggleCategoryIconShadow(R.id.tb_tour_round, false);
			toggleCategoryIconShadow(R.id.restaurantPoiButt, false);
			toggleCategoryIconShadow(R.id.conveniencePoiButt, false);
			toggleCategoryIconShadow(R.id.hospitalPoiButt, false);
			toggleCategoryIconShadow(R.id.recreationPoiButt, false);
			toggleCategoryIconShadow(R.id.historicalPoiButt, false);
			toggleCategoryIconShadow(R.id.busStationPoiButt, false);
			toggleCategoryIconShadow(R.id.hotelPoiButt, false);
			toggleCategoryIconShadow(R.id.universityPoiButt, false);
			toggleCategoryIconShadow(R.id.taxiPoiButt, false);
			toggleCategoryIconShadow(R.id.publicPoiButt, false);
			disableMyLocationOnMap();
			findViewById(R.id.navigationVoiceButt).setVisibility(View.GONE);
			disableAudioAdvices();
    }

		/**
		 * Long presses are ignored while recording. The previous selection is shrunk unless it is
		 * the long-press pin itself, which addDummyAnnot replaces anyway.
		 */
		@Override
		public void onLongPress(final SKScreenPoint skScreenPoint) {
			Utils.printMsg("onLongPress()");
			if (mapSurface != null && trackRecording == false) {
				if (!isDummyAnnot(selectedAnnot)) {
					makeMarkerNormal();
				}

				final SKCoordinate skCoordinate = mapSurface.pointToCoordinate(skScreenPoint);
				Utils.printMsg("onLongPress()@skCoordinate:" + skCoordinate.toString());
				addDummyAnnot(skCoordinate);
			}
		}

		/**
		 * Only one long-press pin exists, because the old one is deleted by its fixed id before
		 * the new one is added. It is typed Custom, so marker drawing and onClick treat it like a
		 * personal location. It becomes the selection and the popup opens for it.
		 */
		public final void addDummyAnnot(final SKCoordinate longPressGeoPoint) {
			Utils.printMsg("addDummyAnnotAsCurrent()@isDummyPinAdded:" + dummyPinAdded);
			if (dummyPinAdded) {
				this.mapSurface.deleteAnnotation(999666);
			}
			dummyAnnot = new CustomAnnotation(999666);
			this.dummyAnnot.setUniqueID(999666);
			this.dummyAnnot.mId = 999666L;
			this.dummyAnnot.mType = "Custom";
			this.dummyAnnot.setLocation(longPressGeoPoint);
			final ImageView imgView = MapUtils.createImageViewForAnnotBig(this);
			imgView.setImageDrawable(MapUtils.getMarkerDrawable(this, dummyAnnot));
			this.dummyAnnot.setImageView(imgView);
			mapSurface.addAnnotation(this.dummyAnnot, SKAnimationSettings.ANIMATION_PULSE_CCP);
			this.dummyPinAdded = true;

			selectedAnnot = dummyAnnot;
			showSightPopup(dummyAnnot);
		}

		/**
		 * Runs when the map surface exists and restores the whole map state in this order:
		 * settings and zoom limit, saved categories, location, any pending sight, the selected pin
		 * and the other kept pins, the walk track, and the visible region. An exception stops the
		 * remaining steps and is only printed.
		 */
		@Override
		public void onSurfaceCreated(final SKMapViewHolder mapHolder) {
			try {
				this.mapSurface = MapUtils.initMapSurfaceView(mapHolder);
				compass.setMapView(mapSurface);

				applySettingsOnMapView();
				// The maximum zoom depends on whether the guide is unlocked.
				MapUtils.setMaximumZoomLimit(mapSurface, Upgrade.isGuideUnlocked());
				restoreShownPois();
				// Location is turned back on without the arrow only when not navigating; a running
				// navigation is rerouted further down.
				if (myLocationEnabled && !navigating) {
					enableMyLocation(false);
				}

				// A pending sight that is no longer in the database is dropped, but the action is
				// still reset to 0, so it is not retried.
				if ( PendingState.sightAction > 0) {
					final Sight sight = TourDatabase.getInstance(this).getSight(PendingState.sightId);
					if (sight != null) {
						customAnnot = CustomAnnotation.createAnnot(sight);
						ImageView imgView = MapUtils.createImageViewForAnnotSmall(this);
						imgView.setImageDrawable(MapUtils.getMarkerDrawable(this, customAnnot));
						customAnnot.setImageView(imgView);
						Utils.printMsg("init@customAnnot.mId@" + customAnnot.mId);
						Utils.printMsg("init@customAnnot.mName@" + customAnnot.mName);
						if (PendingState.sightAction == 1) {
							dummyPinAdded = false;
							selectedAnnot = customAnnot;
							makeMarkerDouble(selectedAnnot);
						} else if (PendingState.sightAction == 2
							&& customAnnot.getUniqueID() == selectedAnnot.getUniqueID()) {
							selectedAnnot = customAnnot;
							makeMarkerDouble(selectedAnnot);
						}
						else if (PendingState.sightAction == 3) {
						}

						customAnnotSelected = true;
					}
					PendingState.sightAction = 0;
				}

				// These flags record which kept pin is also the selection, so the blocks below add
				// each of the long-press, custom and search pins once and not twice.
				boolean isDummyAnnotSelected = false;
				boolean isCustomAnnotSelected = false;
				boolean isSearchAnnotSelected = false;

				if (selectedAnnot != null) {
					Utils.printMsg("init@currentSelAnnot.mId@" + selectedAnnot.mId);
					Utils.printMsg("init@currentSelAnnot.mName@" + selectedAnnot.mName);
					// The else branch covers the case where the long-press pin is both on the map
					// and selected.
					if ((!dummyPinAdded) || (!isDummyAnnot(selectedAnnot))) {
						if ((customAnnotSelected) && (customAnnot.getUniqueID() == selectedAnnot.getUniqueID())) {
							isCustomAnnotSelected = true;
						}
						else {
							if (searchAnnotSelected && searchAnnot.getUniqueID() == selectedAnnot.getUniqueID()) {
								isSearchAnnotSelected = true;
							}
						}
					}
					else {
						isDummyAnnotSelected = true;
					}
					// The selected pin is added, updated with its current image, and its details
					// are put back into the popup.
					mapSurface.addAnnotation(selectedAnnot, SKAnimationSettings.ANIMATION_NONE);
					mapSurface.updateAnnotation(selectedAnnot);
					setAnnotationDetailOnPopup(selectedAnnot);

					// Mode 0 keeps the stored route mode, and launch is false, so the route is
					// recomputed without changing navigating.
					if(navigating || navigationAnnot != null) {
						int routeMode = 0;
						startRouteOnTapRouteInfo(routeMode, false);
					}
				}

				if ((!isDummyAnnotSelected) && (dummyPinAdded) && (dummyAnnot != null)) {
					Utils.printMsg("init@!isDummyAnnotSelected@" + dummyAnnot.mId);
					mapSurface.addAnnotation(dummyAnnot, SKAnimationSettings.ANIMATION_NONE);
				}

				if ((!isCustomAnnotSelected) && (customAnnotSelected) && (customAnnot != null)) {
					Utils.printMsg("init@!isCustomAnnotSelected@" + customAnnot.mId);
					mapSurface.addAnnotation(customAnnot, SKAnimationSettings.ANIMATION_NONE);
				}

				if (!isSearchAnnotSelected && (searchAnnotSelected) && (searchAnnot != null)) {
					Utils.printMsg("init@!isSearchAnnotSelected@" + searchAnnot.mId);
					mapSurface.addAnnotation(searchAnnot, SKAnimationSettings.ANIMATION_NONE);
				}

				// The line and photo pins of a walk in progress are drawn again from the kept
				// lists.
				if(trackRecording) {
					MapUtils.drawRouteTracking(mapSurface, trackCoords);

					// draw pins for tracks
					for(CustomAnnotation annot : trackAnnots) {
						mapSurface.addAnnotation(annot, SKAnimationSettings.ANIMATION_NONE);
					}
				}
				// A region saved by the listener takes priority over the city default and is
				// applied one second later on the main thread.
				if(savedRegion != null) {
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run()
						{
							mapSurface.changeMapVisibleRegion(CityOsmMapActivity.this.savedRegion, false);
						}
					}, 1000L);
				}
				else {
					// Without a saved region, the map centers on the current city at its
					// configured zoom.
					City currCity = Utils.getCurrentCity();
					SKCoordinateRegion cityRegion = new SKCoordinateRegion(currCity.getSKCoodrninate(), currCity.getCenterZoom());
					mapSurface.changeMapVisibleRegion(cityRegion, false);
				}

				// The region listener is attached after two seconds, which is after the delayed
				// region change above, so savedRegion then follows later moves of the map.
				new Handler(Looper.getMainLooper()).postDelayed(new CityOsmMapActivity.RegionListenerRunnable(), 2000L);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Attaches a listener that keeps savedRegion equal to the last changed region. If the map
		 * is not visible when this runs, no listener is attached. onResume detaches the listener
		 * again.
		 */
		public class RegionListenerRunnable implements Runnable {
			public void run() {
				if ((mapSurface != null) && (mapSurface.isMapVisible())) {
					mapViewHolder.setMapRegionChangedListener(new SKMapRegionChangedListener() {
						public void onMapRegionChanged(final SKCoordinateRegion skCoordinateRegion) {
							savedRegion = skCoordinateRegion;
						}
						public void onMapRegionChangeStarted(final SKCoordinateRegion skCoordinateRegion) {
						}
						public void onMapRegionChangeEnded(final SKCoordinateRegion skCoordinateRegion) {
						}
					});
				}
			}
		}
		/**
		 * Replays the list written by onPause. Because onPause reset all flags, each toggle call
		 * here turns its category back on. A sightsVisible entry scans the whole list for a filter
		 * name; if none is found, the filter stays -1 and onActionSheetMenuClick shows nothing.
		 * The list is then emptied so the same state is not replayed twice.
		 */
		public final void restoreShownPois() {
			ArrayList<String> shownPois = prefs.getList("OsmMapShownPois");
			Iterator<String> poiIterator = shownPois.iterator();
			while (poiIterator.hasNext()) {
				final String str = poiIterator.next();
				// These names must stay equal to the ones onPause writes, which differ from the
				// field names; for example, educationVisible is saved as universityPoiVisible.
				if (str.equals("sightsVisible")) {
					sightFilter = -1;
					Iterator<String> filterIterator = shownPois.iterator();

					while (filterIterator.hasNext()) {
						final String str2 = filterIterator.next();
						if (str2.contains("allSightsVisible")) {
							sightFilter = 0;
						} else if (str2.contains("allPersonalSight")) {
							sightFilter = 1;
						} else if (str2.contains("allBookMarkSight")) {
							sightFilter = 2;
						} else if (str2.contains("allPhotosSights")) {
							sightFilter = 3;
						} else if (str2.contains("allStampedSights")) {
							sightFilter = 4;
						} else if (str2.contains("allMseeSights")) {
							sightFilter = 5;
						}
					}
					onActionSheetMenuClick(sightFilter);
				} else if (str.equals("tourVisible")) {
					toggleTours();
				} else if (str.equals("busStationVisible")) {
					toggleBusStation();
				} else if (str.equals("restaurantVisible")) {
					toggleRestaurant();
				} else if (str.equals("taxiPoiVisible")) {
					toggleTaxi();
				} else if (str.equals("publicPoiVisible")) {
					togglePublicServices();
				} else if (str.equals("universityPoiVisible")) {
					toggleUniversity();
				} else if (str.equals("hospitalPoiVisible")) {
					toggleHospital();
				} else if (str.equals("museumPoiVisible")) {
					toggleHistorical();
				} else if (str.equals("hotelPoiVisible")) {
					toggleHotel();
				} else if (str.equals("conveniencePoiVisible")) {
					toggleConvenience();
				} else if (str.equals("recreationPoiVisible")) {
					toggleRecreation();
				}
			}
			shownPois.clear();
			prefs.putList("OsmMapShownPois", shownPois);
		}

		/**
		 * Only the flags change; pins on the map and the entries in categoryAnnots are left as
		 * they are.
		 */
		public final void resetFilterFlags() {
			sightsVisible = false;
			sightFilter = -1;
			toursVisible = false;
			busStationVisible = false;
			restaurantVisible = false;
			taxiVisible = false;
			publicServicesVisible = false;
			educationVisible = false;
			medicalVisible = false;
			historicalVisible = false;
			accommodationVisible = false;
			convenienceVisible = false;
			recreationVisible = false;
		}


		/**
		 * The dialog's buttons call back into onActionSheetMenuClick with the chosen filter index.
		 */
		public void showActionSheet() {
			new SightCategoriesDialog(this, R.style.CustomDialogTheme).show();
		}

		/**
		 * Each button dismisses the dialog and passes its index to onActionSheetMenuClick; cancel
		 * only dismisses.
		 */
		public class SightCategoriesDialog extends Dialog implements android.view.View.OnClickListener {

			public SightCategoriesDialog(Context context, int theme) {
				super(context, theme);
			}

			@Override
			public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);

				setCanceledOnTouchOutside(false);
				setContentView(R.layout.dialog_city_sights_categories);

				findViewById(R.id.show_all_sights).setOnClickListener(this);
				findViewById(R.id.show_saved_sights).setOnClickListener(this);
				findViewById(R.id.show_bookmarked_sights).setOnClickListener(this);
				findViewById(R.id.show_photo_sights).setOnClickListener(this);
				findViewById(R.id.show_stamped_sights).setOnClickListener(this);
				findViewById(R.id.show_msee_sights).setOnClickListener(this);
				findViewById(R.id.cancel).setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				dismiss();
				if (v.getId() == R.id.show_all_sights) {
					onActionSheetMenuClick(0);
				} else if (v.getId() == R.id.show_saved_sights) {
					onActionSheetMenuClick(1);
				} else if (v.getId() == R.id.show_bookmarked_sights) {
					onActionSheetMenuClick(2);
				} else if (v.getId() == R.id.show_photo_sights) {
					onActionSheetMenuClick(3);
				} else if (v.getId() == R.id.show_stamped_sights) {
					onActionSheetMenuClick(4);
				} else if (v.getId() == R.id.show_msee_sights) {
					onActionSheetMenuClick(5);
				}
			}
		}

		/**
		 * Called only after sights were drawn, and records the filter that onPause saves.
		 */
		public void setActionSheetPos(int position) {
			sightsVisible = true;
			sightFilter = position;
		}

		/**
		 * Fills the popup for a pin and makes that pin the selection. A missing name means an
		 * unsaved pin. Images load from a file path for Custom pins and from a URI for sights and
		 * tours, and other types hide the image. Thumbnail paths containing /attr/0000.jpg get the
		 * placeholder. Errors are printed and leave the popup partly filled.
		 */
		public void setAnnotationDetailOnPopup(final CustomAnnotation selectedAnnot) {
			try {
				// When the popup is already open for another pin, the mode row is hidden until a
				// route is requested again.
				if (popupLayout.getVisibility() == View.VISIBLE){
					modeLayout.setVisibility(View.GONE);
				}
				sightImage.setVisibility(View.VISIBLE);
				if (selectedAnnot.mName == null || selectedAnnot.mName.equals("")) {
					sightNameText.setText(getString(R.string.new_pin_save));
					sightImage.setImageResource(R.drawable.img_no_photo_icon);
				} else {
					sightNameText.setText(selectedAnnot.mName);
					if (selectedAnnot.mThumbnailPath == null || selectedAnnot.mThumbnailPath.equals("") || selectedAnnot.mThumbnailPath.contains("/attr/0000.jpg")) {
						sightImage.setImageResource(R.drawable.img_no_photo_icon);
					} else {
						if (selectedAnnot.matchType("Custom")) {
							sightImage.setImageBitmap(ImageUtils.getBitmapFromFileScaled(Utils.getImagePath(selectedAnnot.mThumbnailPath), this));
						}
						else if (selectedAnnot.matchType("sighttype") || selectedAnnot.matchType("tourtype")) {
							sightImage.setImageBitmap(Utils.getBitmapFromSDCard(Uri.parse(selectedAnnot.mThumbnailPath)));
						}
						else {
							sightImage.setVisibility(View.GONE);
						}
					}
				}
				this.selectedAnnot = selectedAnnot;

				// The distance is measured from the current GPS coordinate, not from the map
				// center.
				showDistanceToSight(selectedAnnot.getLocation(), GeoUtils.getCurrentSKCoordinate());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void setTouchAndClickListener(View view) {
			view.setOnClickListener(this);
			Utils.setOnTouchAlpha(view);
		}

		/**
		 * Tapping the pin that is already selected does nothing; otherwise the old pin shrinks,
		 * the new one grows and the popup moves to it.
		 */
		public void finishAnnotSelection(final CustomAnnotation annot) {
			Utils.printMsg("finishAnnotSelection()@" + annot.getLocation().toString());
			if (this.selectedAnnot != null) {
				Utils.printMsg("finishAnnotSelection()@currentSelAnnot.mId:" + this.selectedAnnot.mId);
				if (this.selectedAnnot.getUniqueID() == annot.getUniqueID()) {
					return;
				}
				this.makeMarkerNormal();
			}
			this.makeMarkerDouble(annot);
			showSightPopup(annot);
		}

    /**
     * Rebuilds the pin's image at the big size, pushes it to the map with add and then update, and
     * makes it the selection. Sights and custom pins use the marker drawable and tours use the
     * numbered drawable. Other pins copy the drawable already on their annotation view, so such
     * pins need an ImageView as their annotation view.
     */
    public void makeMarkerDouble(final CustomAnnotation annot) {
			Utils.printMsg("makeMarkerDouble()");
			Utils.printMsg("makeMarkerDouble@annot.mId:" + annot.mId);
			Utils.printMsg("makeMarkerDouble@annot.mType:" + annot.mType);
			Utils.printMsg("makeMarkerDouble@annot.mName:" + annot.mName);
			final ImageView imgView = MapUtils.createImageViewForAnnotBig(this);
			if (annot.matchType("sighttype") || annot.matchType("Custom")) {
				imgView.setImageDrawable(MapUtils.getMarkerDrawable(this, annot));
			} else if (annot.matchType("tourtype")) {
				imgView.setImageDrawable(MapUtils.createDrawableForAnnotBig(this, annot));
			} else {
				imgView.setAdjustViewBounds(false);
				imgView.setImageDrawable(((ImageView)annot.getAnnotationView().getView()).getDrawable());
				MapUtils.makeImageAnnotBig(imgView);
				Utils.printMsg("imgView.getLayoutParams().width@" + imgView.getLayoutParams().width);
			}

			annot.setImageView(imgView);
			this.mapSurface.addAnnotation(annot, SKAnimationSettings.ANIMATION_NONE);
			this.mapSurface.updateAnnotation(annot);

			this.selectedAnnot = annot;
    }
    
    /**
     * Mirror of makeMarkerDouble at the small size for the current selection, which it then
     * clears; with no selection it does nothing.
     */
    public void makeMarkerNormal()
    {
			Utils.printMsg("makeMarkerNormal()");
			
			if (this.selectedAnnot == null) {
				return;
			}
			
			Utils.printMsg("makeMarkerNormal@annot.mId:" + selectedAnnot.mId);
			Utils.printMsg("makeMarkerNormal@annot.mType" + selectedAnnot.mType);
			Utils.printMsg("makeMarkerNormal@annot.mName" + selectedAnnot.mName);
			final ImageView imgView = MapUtils.createImageViewForAnnotSmall(this);

			if (selectedAnnot.matchType("sighttype") || selectedAnnot.matchType("Custom")) {
				imgView.setImageDrawable(MapUtils.getMarkerDrawable(this, this.selectedAnnot));
			} else if (selectedAnnot.matchType("tourtype")) {
				imgView.setImageDrawable(MapUtils.createDrawableForAnnotSmall(this, this.selectedAnnot));
			} else {
				imgView.setAdjustViewBounds(false);
				imgView.setImageDrawable(((ImageView)selectedAnnot.getAnnotationView().getView()).getDrawable());
				MapUtils.makeImageAnnotSmall(imgView);
			}
			
			selectedAnnot.setImageView(imgView);
			mapSurface.addAnnotation(this.selectedAnnot, SKAnimationSettings.ANIMATION_NONE);
			mapSurface.updateAnnotation(this.selectedAnnot);
			this.selectedAnnot = null;
    }

		/**
		 * showArrow is passed on to the map location settings, and the button switches to its on
		 * image.
		 */
		public final void enableMyLocation(boolean showArrow) {
			MapUtils.enableLocationSettingsOnMap(mapSurface, showArrow);
			myLocationEnabled = true;
			findViewById(R.id.myLocationButt).setBackgroundResource(R.drawable.findme_on);
		}

		/**
		 * The text and color follow navigating, so this is called after that flag changes.
		 */
		public final void updateVoiceButton() {
			Button voiceButton = (Button) findViewById(R.id.navigationVoiceButt);
			if (navigating) {
				voiceButton.setText(R.string.voice_nav_on);
				voiceButton.setTextColor(Color.parseColor("#538EFC"));
			} else {
				voiceButton.setText(R.string.voice_nav_off);
				voiceButton.setTextColor(Color.BLACK);
			}
		}

		/**
		 * Handlers are reassigned each time the dialog is shown. Find Me only runs the location
		 * checks, which turn location on when possible. Track Me either ends a running walk and
		 * asks whether to save it, or starts a new walk, but only when location is ready, clearing
		 * the old points and length. While recording, the camera button is shown and Find Me is
		 * disabled.
		 */
		public void showTrackMeDialog() {
			findMeDialog.show();
			findMeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					findMeDialog.dismiss();
					ensureLocationReady();
				}
			});
			trackMeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					findMeDialog.dismiss();
					if(trackRecording) {
						// The flag is cleared before the save dialog opens, so clearing the track
						// from there can also switch location off.
						trackRecording = false;
						findViewById(R.id.cameraButt).setVisibility(View.GONE);
						findMeButton.setEnabled(true);
						trackMeButton.setText(getString(R.string.start_track_me));
						showSaveTrackDialog();
					}
					else if(ensureLocationReady()) {
						trackRecording = true;
						trackCoords.clear();
						trackLength = 0.0D;

						findViewById(R.id.cameraButt).setVisibility(View.VISIBLE);
						findMeButton.setEnabled(false);
						trackMeButton.setText(getString(R.string.end_track_me));
					}
				}
			});

			Button cancel_find_me = (Button) findMeDialog.findViewById(R.id.cancel_dialog_button);
			cancel_find_me.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					findMeDialog.dismiss();
				}
			});
		}

		/**
			Check if the location exists, is in the city, and has gps on
			@return true if location is ready, false otherwise.
		*/
    public final boolean ensureLocationReady()
    {
			// Checks run in order, and the first failure shows its dialog. GPS off and being
			// outside the city also switch location off, while an unknown location only shows a
			// dialog. A null current location returns false with no dialog. Only success turns
			// location on when it is off.
			if (!Utils.isGpsEnabled(getContext())) {
				disableMyLocationOnMap();
				Utils.showNoGpsDialog(this);
			}
			else if (!isLocationAssigned()) {
				Utils.showLocationUnknownDialog(this);
			}
			else if (Utils.getCurrentLocation() != null) {
				if(!MapUtils.insideCity(Utils.getCurrentCity(), Utils.getCurrentLocation())) {
					disableMyLocationOnMap();
					Utils.showOutOfMapDialog(this);
				}
				else {
					if(!myLocationEnabled) {
						enableMyLocation(true);
					}
					return true;
				}
			}
			return false;
    }

		/**
		 * Does nothing while a walk is recording; otherwise location is turned off on the map and
		 * the button shows its off image.
		 */
		public void disableMyLocationOnMap() {
			if (trackRecording == false) {
				MapUtils.disableLocationSettingsOnMap(mapSurface);
				myLocationEnabled = false;
				findViewById(R.id.myLocationButt).setBackgroundResource(R.drawable.findme_off);
			}
		}

		/**
		 * Shows __.__ when no location is known; otherwise Utils formats the distance in
		 * kilometers.
		 */
		public void showDistanceToSight(final SKCoordinate location, final SKCoordinate center) {
			boolean isLocationAssigned = Utils.isLocationAssigned();

			final String distance = isLocationAssigned? Utils.formatDistanceAwayString(GeoUtils.distanceKm(location, center)) : "__.__";
			sightDistanceText.setText(distance);
		}

		/**
		 * Only the camera request from the camera button is handled. A processed photo becomes a
		 * TrackSight at the current position, with its file length in bytes, plus a photo pin. The
		 * pin is kept in trackAnnots, and onSurfaceCreated draws such pins while recording.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 18) {
				if (CameraActivity.imageUriProcess(this)) {
					File file = new File(CameraActivity.resImagePath);
					double size = file.length();
					tracks.add(new TrackSight(CameraActivity.resImageName,
							GeoUtils.getCurrentSKCoordinate(), size));
					trackAnnots.add(createTrackAnnot(CameraActivity.resImagePath, CameraActivity.resImageName));
				}
			}
		}

		/**
		 * Keeps the shared position current, extends the walk while recording, and refreshes the
		 * popup distance when the position has moved.
		 */
		@Override
		public void onLocationChanged(Location location) {
			super.onLocationChanged(location);
			GeoUtils.reportCurrentSKPosition();
			SKCoordinate currentPosition = GeoUtils.getCurrentSKCoordinate();
			if (trackRecording) {
				// The first point is always kept. Later points count only when they are more than
				// 5 meters from the last kept one. For example, moves of 3 m and then 4 m from the
				// same point are both dropped, while a 7 m move adds a point and adds 7 to
				// trackLength.
				if (trackCoords.size() == 0) {
					trackCoords.add(currentPosition);
				} else {
					double distance = GeoUtils.distanceMt(trackCoords.get(trackCoords.size() - 1), currentPosition);
					// only record points more than 5 meters from the last one
					if (distance > 5.0) {
						trackLength += distance;
						trackCoords.add(currentPosition);
						MapUtils.drawRouteTracking(mapSurface, trackCoords);
					}
				}
			}
			if (selectedAnnot != null && GeoUtils.isLocationMoved(location)) {
				showDistanceToSight(selectedAnnot.getLocation(), currentPosition);
			}
		}

		/**
		 * onPause itself leaves navigating unchanged, so onSurfaceCreated can reroute. The shown
		 * categories are written to preferences under the names restoreShownPois reads. The flags
		 * are then reset, so the toggles in the restore switch them back on.
		 */
		@Override public void onPause() {
			if (navigating) {
				MapUtils.stopNavigationSettingsOnMap(this.mapSurface, this);
			}
			this.mapViewHolder.onPause();
			compass.stop();

			ArrayList<String> shownPois = new ArrayList<String>();
			if (sightsVisible) {
				shownPois.add("sightsVisible");

				// A filter of -1 writes only sightsVisible, which restores nothing.
				switch (sightFilter) {
					case 0:
						shownPois.add("allSightsVisible");
						break;
					case 1:
						shownPois.add("allPersonalSight");
						break;
					case 2:
						shownPois.add("allBookMarkSight");
						break;
					case 3:
						shownPois.add("allPhotosSights");
						break;
					case 4:
						shownPois.add("allStampedSights");
						break;
					case 5:
						shownPois.add("allMseeSights");
						break;
				}
			}
			if (toursVisible) {
				shownPois.add("tourVisible");
			}
			if (busStationVisible) {
				shownPois.add("busStationVisible");
			}
			if (restaurantVisible) {
				shownPois.add("restaurantVisible");
			}
			if (taxiVisible) {
				shownPois.add("taxiPoiVisible");
			}
			if (publicServicesVisible) {
				shownPois.add("publicPoiVisible");
			}
			if (educationVisible) {
				shownPois.add("universityPoiVisible");
			}
			if (medicalVisible) {
				shownPois.add("hospitalPoiVisible");
			}
			if (historicalVisible) {
				shownPois.add("museumPoiVisible");
			}
			if (accommodationVisible) {
				shownPois.add("hotelPoiVisible");
			}
			if (convenienceVisible) {
				shownPois.add("conveniencePoiVisible");
			}
			if (recreationVisible) {
				shownPois.add("recreationPoiVisible");
			}

			prefs.putList("OsmMapShownPois", shownPois);
			resetFilterFlags();
			super.onPause();
		}

    /**
     * The tab bar and the upgrade banner are refreshed on every resume. After needsRefresh is set,
     * deleted locations force a full reset and a rerun of any non-empty search; otherwise routing
     * to the selected pin restarts with launch set.
     */
    @Override public void onResume() {
			super.onResume();
			initializeTabBar(getTabBar());
			setCityMapSelected();

			findViewById(R.id.poisContainerUpgrade).setVisibility(Upgrade.isGuideUnlocked() ? View.GONE : View.VISIBLE);
			if (needsRefresh) {
				MapUtils.applySettingsOnMapScale(mapViewHolder);

				Utils.printMsg("CityOsmMapActivity.PoiRefresher.delIds.size()@"+PendingState.deletedIds.size());
				if(PendingState.deletedIds.size() > 0) {
					PendingState.deletedIds.clear();
					resetAllMapObjects();

					SearchView view = (SearchView) findViewById(R.id.searchEditText);
					String query = view.getQuery().toString();
					if (query.length() > 0) {
						searchPois(query);
					}
				}
				else {
					startRouteOnTapRouteInfo(0, true);
				}
				needsRefresh = false;
			}

			// The region listener is removed here; a RegionListenerRunnable posted from
			// onSurfaceCreated attaches a new one.
			mapViewHolder.setMapRegionChangedListener(null);
			this.mapViewHolder.onResume();
			// The routing callbacks below reach this activity only after this registration.
			SKRouteManager.getInstance().setRouteListener(this);
			compass.start();

			// With a long-press pin on the map but no open popup, the tab bar is made visible.
			if (dummyPinAdded && popupLayout.getVisibility() == View.GONE) {
					getTabLayout().setVisibility(View.VISIBLE);
			}
    }

    /**
     * Called from onAllRoutesCompleted while navigating. It remembers the target so a new surface
     * reroutes, turns location on with the arrow, starts map navigation, and shows the mode row
     * with the stored mode and the voice button in its on state.
     */
    public void launchNavigation() {
			navigationAnnot = selectedAnnot;
			enableMyLocation(true);
			MapUtils.enableNavigationSettingsOnMap(mapSurface, this, this);

			modeLayout.setVisibility(View.VISIBLE);
			updateRouteModeButtons(0);
			this.navigating = true;
			findViewById(R.id.navigationVoiceButt).setVisibility(View.VISIBLE);
			updateVoiceButton();
    }

    /**
     * Sights matching the text come first, followed by database locations looked up with the
     * current position. The same list goes to the adapter and to the click handler, so positions
     * match.
     */
    public final void searchPois(String query_text) {
        ArrayList<CustomAnnotation> annots = new ArrayList<>();
				List<Sight> array_sight_list = TourDatabase.getInstance(this).getMatchingSights(query_text);
				ArrayList<CustomAnnotation> array_location_list = TourDatabase.getInstance(this).getLocationsBySearch(query_text, GeoUtils.getCurrentSKCoordinate());

				// convert Sight to CustomAnnotation

        for (Sight s : array_sight_list) {
					annots.add(CustomAnnotation.createAnnot(s));
				}

        annots.addAll(array_location_list);
        SearchResultAdapter poiAdapter = new SearchResultAdapter(annots);
        poiAdapter.setOnItemClickListener(new CityPoiListHolder(this, annots));
        poiList.setAdapter(poiAdapter);
        poiAdapter.notifyDataSetChanged();
    }

    // copies the recorded track with latitude and longitude swapped
    public static ArrayList swappedCoordinates(CityOsmMapActivity osmActivity) {
        // The result is an untyped list of new coordinates; the caller turns its text form into a
        // JSON array.
        ArrayList routePath = new ArrayList();
        SKCoordinate pointNew = null;
				for (SKCoordinate point : osmActivity.trackCoords) {
            pointNew = new SKCoordinate();
            double lon = point.getLatitude();
            pointNew.setLatitude(point.getLongitude());
            pointNew.setLongitude(lon);
            routePath.add(pointNew);
        }
        return routePath;
    }

     /**
      * Yes saves only walks that have points and at least 50 meters; shorter ones are cleared with
      * a message. For example, three 12 m steps give 36 m and are discarded. No clears the walk.
      */
     public void showSaveTrackDialog() {
		final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_save_track);
        dialog.show();
        ((Button) dialog.findViewById(R.id.yes_dialog_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                if (trackCoords.size() < 1 || trackLength < 50) {
					clearTrackOnMap();
                    Utils.showAlertDialog(getContext(), "Can not save your track, it is too short");
                } else {
                    showSetTrackNameDialog();
                }
            }
        });
        ((Button) dialog.findViewById(R.id.no_dialog_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               clearTrackOnMap();
               dialog.dismiss();
            }
        });
    }

		/**
		 * Saves a walk off the main thread. The photo sizes are summed, the photo list is stored
		 * as JSON on the tour, and the tour is written with the total size. The listener runs only
		 * after a successful save while the activity is still open.
		 */
		public static class SaveTrackTask extends AsyncTask<Void, Void, Boolean> {

    	public ProgressDialog progressDialog;
			public final Activity activity;
			public ArrayList<TrackSight> tracks = new ArrayList<>();
			public Tour tour;
			public OnTrackSavedListener mListener;

			public SaveTrackTask(Activity activity, ArrayList<TrackSight> tracks, Tour tour){
				this.activity = activity;
				this.tracks = tracks;
				this.tour = tour;
			}

			@Override
    	public void onPreExecute() {
				// Errors from the progress dialog are printed and ignored, so saving continues
				// without it.
				try{
					progressDialog = new ProgressDialog(activity);
					progressDialog.setIndeterminate(true);
					progressDialog.show();
					progressDialog.setMessage(activity.getString(R.string.saving_track));
				}
				catch (Throwable e){
					e.printStackTrace();
				}
			}
			public void setListener(OnTrackSavedListener listener) {
		    this.mListener = listener;
			}

			@Override
			public Boolean doInBackground(Void... params) {

				try{
					double size = 0.0d;
					for (TrackSight info : tracks) {
						size += info.getImgSize();
					}
					String trackJson = new Gson().toJson(tracks);
					tour.setTrackSights(trackJson);
					TourDatabase.getInstance(activity).saveTrack(tour,size);
				}
				catch(Exception e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}

			@Override
    	public void onPostExecute(Boolean result) {
				// If the activity is gone or finishing, both the dialog dismissal and the listener
				// are skipped.
				if (activity == null || activity.isFinishing()) {
					return;
				} else {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				if (result && mListener != null) {
					mListener.performActionAfterSavingTrack();
				}
    	}
      /**
       * Implemented by the name dialog to clear the walk once the tour has been stored.
       */
      public interface OnTrackSavedListener {public void performActionAfterSavingTrack();}
		}

    /**
     * An empty or already used name reopens this dialog, and a used name also shows a toast. With
     * points present, a tour is built from the name and trackLength, given the path as JSON, and
     * saved by SaveTrackTask. After success the walk is cleared and the main screen is marked for
     * refresh. A JSON error is printed and nothing is saved.
     */
    public void showSetTrackNameDialog() {
		final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_track_name);
        dialog.show();
        dialog.findViewById(R.id.saveDailogButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String trackName;
		dialog.dismiss();
		trackName = ((EditText) dialog.findViewById(R.id.trackNameEditText)).getText().toString();
		if (trackName.isEmpty()) {
                    showSetTrackNameDialog();
		} else if (TourDatabase.getInstance(CityOsmMapActivity.this).isTrackExist(trackName)) {
                    showSetTrackNameDialog();
                    Utils.showToast(getContext(), "Track name already exists");
                } else if (trackCoords.size() > 0) {
					Tour tour = new Tour();
					tour.setTourName(trackName);
					tour.setDurationInMinutes(Utils.round(trackLength, 2));
                    SaveTrackTask saveTrackTask = new SaveTrackTask(CityOsmMapActivity.this, tracks, tour);
					saveTrackTask.setListener(new SaveTrackTask.OnTrackSavedListener() {
						@Override
						public void performActionAfterSavingTrack() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									clearTrackOnMap();
									MainActivity.needsRefresh = true;
								}
							});
						}
					});
					try {
                        // Parsing routePath's text as a JSONArray needs each coordinate's toString
                        // output to be valid JSON; otherwise the JSONException branch skips the
                        // save.
                        ArrayList routePath = swappedCoordinates(CityOsmMapActivity.this);
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray(routePath.toString());
                        jsonObject.put("path", jsonArray);
                        tour.setTrackRoute(jsonObject.toString());
                        saveTrackTask.execute(new Void[0]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
            }
        });
    }

	/**
	 * Centers on the pin over 500 ms, plays the show animation only if the popup was hidden, hides
	 * the tabs, fills the popup and selects the pin.
	 */
	public void showSightPopup(CustomAnnotation annot) {
		this.mapSurface.animateToLocation(annot.getLocation(), 500);

		if (popupLayout.getVisibility() == View.GONE) {
			popupLayout.setVisibility(View.VISIBLE);
			popupLayout.startAnimation(showPopupAnimation);
		}
		this.getTabLayout().setVisibility(View.GONE);
		setAnnotationDetailOnPopup(annot);
		this.selectedAnnot = annot;
	}

    /**
     * Each category toggle works the same way. If the category is shown, the pins stored under its
     * key are deleted; otherwise they are loaded from the database under that key. The flag then
     * flips and the button shadow follows it, even when the database had no places.
     */
    public final void toggleTaxi() {
			String key = "car_rentals_and_others";
			if (taxiVisible) {
				removeAnnots(categoryAnnots.get(key));
			} else {
				showPoisFromDb(key, R.drawable.category_taxi);
			}
			taxiVisible = !taxiVisible;
			toggleCategoryIconShadow(R.id.taxiPoiButt, taxiVisible);
    }

    /**
     * Same pattern as toggleTaxi, with the public_services tag and its own flag and button.
     */
    public final void togglePublicServices() {
			String key = "public_services";
			if (publicServicesVisible) {
				removeAnnots(categoryAnnots.get(key));
			} else {
				showPoisFromDb(key, R.drawable.category_info);
			}
			publicServicesVisible = !publicServicesVisible;
			toggleCategoryIconShadow(R.id.publicPoiButt, publicServicesVisible);
    }

    public final void toggleUniversity() {
			String key = "education";
			if (educationVisible) {
				removeAnnots(categoryAnnots.get(key));
			} else {
				showPoisFromDb(key, R.drawable.category_university);
			}
			educationVisible = !educationVisible;
			toggleCategoryIconShadow(R.id.universityPoiButt, educationVisible);
    }

    /**
     * Same pattern as toggleTaxi, with the medical tag and its own flag and button.
     */
    public final void toggleHospital() {
			String key = "medical";
			if (medicalVisible) {
				removeAnnots(categoryAnnots.get(key));
			} else {
				showPoisFromDb(key, R.drawable.category_hospital);
			}
			medicalVisible = !medicalVisible;
			toggleCategoryIconShadow(R.id.hospitalPoiButt, medicalVisible);
    }

    public final void toggleHistorical() {
			String key = "historical";
			if (historicalVisible) {
				removeAnnots(categoryAnnots.get(key));
			} else {
				showPoisFromDb(key, R.drawable.category_archaeological);
			}
			historicalVisible = !historicalVisible;
			toggleCategoryIconShadow(R.id.historicalPoiButt, historicalVisible);
    }

    public final void toggleHotel() {
			String key = "accomodation";
			if (accommodationVisible) {
				removeAnnots(categoryAnnots.get(key));
			} else {
				showPoisFromDb(key, R.drawable.category_hotel);
			}
			accommodationVisible = !accommodationVisible;
			toggleCategoryIconShadow(R.id.hotelPoiButt, accommodationVisible);
    }

    public final void toggleConvenience() {
			String key = "convenience";
			if (convenienceVisible) {
				removeAnnots(categoryAnnots.get(key));
			} else {
				showPoisFromDb(key, R.drawable.category_grocery);
			}
			convenienceVisible = !convenienceVisible;
			toggleCategoryIconShadow(R.id.conveniencePoiButt, convenienceVisible);
    }

    /**
     * Same pattern as toggleTaxi, with the public_transport tag and its own flag and button.
     */
    public final void toggleBusStation() {
			String key = "public_transport";
			if (busStationVisible) {
				removeAnnots(categoryAnnots.get(key));
			} else {
				showPoisFromDb(key, R.drawable.category_bus_station);
			}
			busStationVisible = !busStationVisible;
			toggleCategoryIconShadow(R.id.busStationPoiButt, busStationVisible);
    }

    public final void toggleRestaurant() {
			String key = "restaurant";
			if (restaurantVisible) {
				removeAnnots(categoryAnnots.get(key));
			} else {
				showPoisFromDb(key, R.drawable.category_restaurant);
			}
			restaurantVisible = !restaurantVisible;
			toggleCategoryIconShadow(R.id.restaurantPoiButt, restaurantVisible);
    }

    public final void toggleRecreation() {
			String key = "recreation";
			if (recreationVisible) {
				removeAnnots(categoryAnnots.get(key));
			} else {
				showPoisFromDb(key, R.drawable.category_museum);
			}
			recreationVisible = !recreationVisible;
			toggleCategoryIconShadow(R.id.recreationPoiButt, recreationVisible);
    }

    /**
     * Showing tours first removes any sights. Only tours with more than one sight get a pin,
     * numbered from 1 in database order, and these pins replace poiAnnots so the map fits just the
     * tours. For example, tours with 3, 1 and 4 sights give pins 1 and 2.
     */
    public final void toggleTours() {
			String key = "tours";
			Utils.printMsg("showHideAllTours() / tourVisible: " + this.toursVisible);
			if (this.toursVisible) {
				clearTours();
			} else {
				if (this.sightsVisible) {
					clearSightCategories();
				}
				List<Tour> arrayOfTours = TourDatabase.getInstance(this).getTours();
				ArrayList<CustomAnnotation> tourAnnots = new ArrayList();
				for(Tour tour: arrayOfTours) {
					if(tour.getTourSights().size() > 1) {
						tourAnnots.add(CustomAnnotation.createAnnot(tour));
					}
				}
				Utils.printMsg("arrayOfTours.size() " + arrayOfTours.size());
				Utils.printMsg("pois.size() " + tourAnnots.size());

				ArrayList<CustomAnnotation> mAnnots = new ArrayList();
				this.poiAnnots.clear();

				int markerIndex = 1;
				for (CustomAnnotation tour : tourAnnots) {
					tour.numberOnPin = markerIndex;
					final ImageView imgView = MapUtils.createImageViewForAnnotSmall(this);
					imgView.setImageDrawable(MapUtils.createDrawableForAnnotSmall(this, tour));
					tour.setImageView(imgView);
					this.poiAnnots.add(tour);
					mapSurface.addAnnotation(tour, SKAnimationSettings.ANIMATION_NONE);
					mAnnots.add(tour);
					markerIndex++;
				}

				categoryAnnots.put(key, mAnnots);
				MapUtils.fitAllPointsInScreen(mapSurface, this.poiAnnots);

				toggleCategoryIconShadow(R.id.tb_tour_round, true);
				toursVisible = true;
			}
		}

    /**
     * The shadow background marks a shown category, and the plain background marks a hidden one.
     */
    public void toggleCategoryIconShadow(int buttonId, boolean visible) {
			findViewById(buttonId).setBackgroundResource(visible ? R.drawable.category_icons_shadow : R.drawable.category_icons_background);
		}

    /**
     * Loads places of one type along with their distance from the current position, sorts them
     * nearest first, and draws at most 19. Each uses the icon that SearchResultAdapter maps to its
     * type. They replace poiAnnots so the map fits this category. An empty result changes nothing
     * on the map and stores no entry.
     */
    public final void showPoisFromDb(final String mTag, final int iconId) {
    		Utils.printMsg("showPoisFromLocationsDb()@mTag(from db):"+mTag);

    		// A new comparator object is created here to sort annotations according to distance.
    		Comparator<CustomAnnotation> comparator =
						new Comparator<CustomAnnotation>() {
							@Override
							public int compare(CustomAnnotation lhs, CustomAnnotation rhs) {
									return Double.compare(lhs.getDistanceToCurrentLocationDouble(), rhs.getDistanceToCurrentLocationDouble());
							}
					};

        SKCoordinate currLoc = GeoUtils.getCurrentSKCoordinate();

        List<CustomAnnotation> temp =  TourDatabase.getInstance(this).getLocationsByType(mTag, currLoc);

				// sort annotations
				Collections.sort(temp, comparator);

				// only show first 19 annotations
				if(temp.size() >= 20) {
						temp = temp.subList(0, 19);
				}
        if (temp != null && temp.size() > 0){
					// The copy separates the list from subList's view of the database result, so
					// later changes to either list do not affect the other.
					temp = new ArrayList<>(temp);
					Utils.printMsg("showLocationsPois()@mTag:"+mTag);
					final List<CustomAnnotation> annots = new ArrayList<CustomAnnotation>();
					this.poiAnnots.clear();

					for (final CustomAnnotation annot : temp) {
						final ImageView imgView = MapUtils.createImageViewForAnnotSmall(this);
						imgView.setAdjustViewBounds(false);
						imgView.setImageDrawable(Utils.getDrawable(getContext(), SearchResultAdapter.getImageMapItem(annot.mType)));
						MapUtils.makeImageAnnotSmall(imgView);
						annot.setImageView(imgView);
					  poiAnnots.add(annot);
						annots.add(annot);
					}

					this.categoryAnnots.put(mTag, annots);
					for (final CustomAnnotation cA: annots)  {
						this.mapSurface.addAnnotation(cA, SKAnimationSettings.ANIMATION_NONE);
					}

					MapUtils.fitAllPointsInScreen(mapSurface, this.poiAnnots);
        }

    }

	/**
	 * A null list means the category was never stored, so nothing happens; otherwise each pin is
	 * deleted by unique id and removed from poiAnnots.
	 */
	public final void removeAnnots(final List<CustomAnnotation> annots) {
			if (annots != null) {
				final Iterator<CustomAnnotation> iterator = annots.iterator();
				while (iterator.hasNext()) {
					final SKAnnotation annotation = iterator.next();
					this.mapSurface.deleteAnnotation(annotation.getUniqueID());
				}
				this.poiAnnots.removeAll(annots);
			}
	}

	/**
	 * Draws the given sights, replacing poiAnnots, and stores them by mIsCustomSight under
	 * personal or sights so clearSightCategories can remove each group. An empty group is not
	 * stored.
	 */
	public void showSightAnnotations(ArrayList<CustomAnnotation> annots) {
		ArrayList<CustomAnnotation> sfgAnn = new ArrayList();
		ArrayList<CustomAnnotation> csAnn = new ArrayList();
		poiAnnots.clear();
		for (CustomAnnotation customAnnotation : annots) {
			final ImageView imgView = MapUtils.createImageViewForAnnotSmall(this);
			imgView.setImageDrawable(MapUtils.getMarkerDrawable(this, customAnnotation));
			customAnnotation.setImageView(imgView);
			this.poiAnnots.add(customAnnotation);
			if(customAnnotation.mIsCustomSight) {
				csAnn.add(customAnnotation);
			}
			else {
				sfgAnn.add(customAnnotation);
			}
			mapSurface.addAnnotation(customAnnotation, SKAnimationSettings.ANIMATION_NONE);
		}

		if (sfgAnn.size() > 0) {
			categoryAnnots.put("sights", sfgAnn);
			Utils.printMsg("sfgAnn.size()@" + sfgAnn.size());
		}
		if (csAnn.size() > 0) {
			categoryAnnots.put("personal", csAnn);
			Utils.printMsg("csAnn.size()@" + csAnn.size());
		}
		Utils.printMsg("poiMarkers.size()@" + poiAnnots.size());
		MapUtils.fitAllPointsInScreen(mapSurface, this.poiAnnots);
	}

    /**
     * Photo pins of a walk open the gallery with the walk's photos as JSON and the tapped photo's
     * name; other pins go through finishAnnotSelection. Annotations that are not a
     * CustomAnnotation are ignored.
     */
    @Override
    public void onAnnotationSelected(final SKAnnotation skAnnotation) {
			Utils.printMsg("onAnnotationSelected()@" + skAnnotation.getLocation().toString());
			if (skAnnotation instanceof CustomAnnotation) {
			final CustomAnnotation annot = (CustomAnnotation)skAnnotation;
			if (annot.mIsTrackSight == false) {
					finishAnnotSelection(annot);
			} else {
					String jsonInfo = null;
					if (tracks.size() > 0) {
							try {
									jsonInfo = new Gson().toJson(tracks);
							} catch (Exception e) {
									e.printStackTrace();
							}
					}
					// jsonInfo stays null when no photo has been taken or when serialization
					// failed.
					int index = GalleryViewActivity.setTrackList(annot.mName, jsonInfo);
					Intent intent = new Intent(getContext(), GalleryViewActivity.class);
					intent.putExtra("index", index);
					startActivity(intent);
			}
		}
    }

    /**
     * Single and double taps have no effect; only long presses and annotation taps act on the map.
     */
    @Override
    public void onDoubleTap(SKScreenPoint skScreenPoint) {
    }

		@Override
		public void onSingleTap(final SKScreenPoint skScreenPoint) {
		}

		/**
		 * The popup animations need no follow-up, because visibility is set before each animation
		 * starts.
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		public void onDestinationReached() {
		}

		public void onReRoutingStarted() {
		}

    /**
     * The launch flag set in startRouteOnTapRouteInfo is what turns a finished route into
     * navigation.
     */
    @Override
    public void onAllRoutesCompleted() {
			if (navigating) {
				launchNavigation();
			}
    }

		public void onUpdateNavigationState	(final SKNavigationState state) {
		}
		@Override public void onServerLikeRouteCalculationCompleted(SKRouteJsonAnswer skRouteJsonAnswer) {}

		public void onTunnelEvent(boolean tunnelEntered) {
		}
		public void onViaPointReached(int index) {
		}

		public void onFreeDriveUpdated(String sklocation,
                                   String country,
			                             String currentSpeed,
			                             SKNavigationState.SKStreetType streetType,
			                             double speedLimit,
			                             double distanceToDestination
	) {
		}

		public void onVisualAdviceChanged(boolean firstVisualAdviceChanged, boolean secondVisualAdviceChanged, SKNavigationState skNavigationState) {}
		/**
		 * Spoken advice plays only while navigating, so stopping navigation from the voice button
		 * also silences it.
		 */
		public void onSignalNewAdviceWithAudioFiles(String[] files, boolean specialSoundFile) {
				if (this.navigating) {
						SKToolsAdvicePlayer.getInstance().playAdvice(files, 1);
				}
		}
		public void onSignalNewAdviceWithInstruction(String text) {}

		public void onSpeedExceededWithAudioFiles	(	String[] files, boolean alreadyPlayed) { }
		public void onSpeedExceededWithInstruction	(	String description, boolean alreadyPlayed) { }

		/**
		 * Only pins inside the current city can be edited; the pin is handed to the editor through
		 * a static field before the editor starts.
		 */
		public final void openCsLocEdit(final CustomAnnotation annot) {
			boolean isInCity = MapUtils.insideCity(Utils.getCurrentCity(), GeoUtils.makeLocation(annot.getLocation()));
			if (isInCity) {
				final Intent intent = new Intent(this, CsLocEditActivity.class);
				CsLocEditActivity.newAnnotation = annot;
				startActivity(intent);
			} else {
				// show message to indicate pin out of map
				Utils.showAlertDialog(getContext(), "Can not save, too far from city center.");
			}
		}

		/**
		 * Builds a pin with a 100 by 100 thumbnail at the current position and the next track id.
		 * If decoding fails, the pin is still made, without a picture. The name identifies the
		 * photo when the pin is tapped.
		 */
		public CustomAnnotation createTrackAnnot(String photoPath, String trackName) {
			final ImageView imgView = MapUtils.createImageViewForAnnot(getActivity());
			try {
					imgView.setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(photoPath), 100, 100));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			CustomAnnotation annot = new CustomAnnotation(nextTrackId);
			annot.image = File.separator + trackName;
			annot.mName = trackName;
			annot.setImageView(imgView);
			annot.mIsTrackSight = true;
			annot.setLocation(GeoUtils.getCurrentSKCoordinate());
			nextTrackId++;
			return annot;
		}
		public void onOnlineRouteComputationHanging	(	int nrSeconds) { }
		public void onRouteCalculationFailed(SKRouteListener.SKRoutingErrorCode skRoutingErrorCode) {}
		/**
		 * When a route finishes during navigation, the voice button gets its click handler, and
		 * the popup distance is refreshed for any selection.
		 */
		public void onRouteCalculationCompleted(SKRouteInfo a) {
				if (navigating) {
				findViewById(R.id.navigationVoiceButt).setOnClickListener(this);
				}
				if (selectedAnnot != null) {
					showDistanceToSight(selectedAnnot.getLocation(), GeoUtils.getCurrentSKCoordinate());
				}
		}

}
