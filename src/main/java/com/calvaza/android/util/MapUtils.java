/*
 * Static helpers that drive the map library for the app's map screens. They start the library and
 * install offline ".skm" packages. They also apply preset map view settings, build numbered marker
 * images and switch location, heading and navigation modes. They calculate and draw routes, fit
 * the camera to a set of points and test whether a location lies inside a city box. Two static
 * fields are shared across calls: routeMode caches the travel mode stored in AppPreferences, and
 * isSKMapLoaded is set only by the library's init callbacks. Package files found before the
 * library is loaded are passed to the init listener, which installs them once initialization
 * reports back.
 */
package com.calvaza.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvaza.android.entity.City;
import com.calvaza.android.entity.CustomAnnotation;
import com.calvaza.android.entity.DiscoveryAnnotation;
import com.calvaza.android.guide.city.CityOsmMapActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.ui.compass.Compass;
import com.calvaza.android.util.zentatecUtil.CustomPrepareMapTextureListener;
import com.calvaza.android.util.zentatecUtil.ZentatecAssetsHandler;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.SKMapsInitSettings;
import com.zentatec.ngx.SKMapsInitializationListener;
import com.zentatec.ngx.map.SKBoundingBox;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKMapScaleView;
import com.zentatec.ngx.map.SKMapSettings;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.map.SKMapViewStyle;
import com.zentatec.ngx.map.SKPolyline;
import com.zentatec.ngx.navigation.SKAdvisorSettings;
import com.zentatec.ngx.navigation.SKNavigationListener;
import com.zentatec.ngx.navigation.SKNavigationManager;
import com.zentatec.ngx.navigation.SKNavigationSettings;
import com.zentatec.ngx.packages.SKPackage;
import com.zentatec.ngx.packages.SKPackageManager;
import com.zentatec.ngx.routing.SKRouteListener;
import com.zentatec.ngx.routing.SKRouteManager;
import com.zentatec.ngx.routing.SKRouteSettings;
import com.zentatec.ngx.routing.SKViaPoint;
import com.zentatec.ngx.util.SKDistanceUnitType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.backup.AppPreferences;

public class MapUtils {
	

	// 1 = pedestrian, 2 = car, 3 = bike
	public static int routeMode = 1;
	/**
	 * Set to true only inside the two callbacks of the init listener; loadedSKMapLibrary needs
	 * both this flag and the library's own initialized state.
	 */
	public static boolean isSKMapLoaded = false;
	
	
	/**
	 * The same value is passed as the requested map version at init and used as a folder name in
	 * getMapPackagePath, so those two stay in step.
	 */
	public static int getMapVersion() {
		return 20180605;
	}

	/**
	 * Packages can be added only after the library is initialized. When it is not loaded yet, the
	 * found files go to initializeSKMapLibrary and its listener adds them; otherwise they are
	 * added at once.
	 */
	public static void addSKMapPackage(Activity context, File skMapDir) {
		Utils.printMsg("SKPackage " + "addSKMapPackage()@" + skMapDir.getPath());

		if (skMapDir.exists()) {
			boolean someSKMapExists = false;
			List<File> skMapFiles = new ArrayList<File>();
			for (File skMapFile : skMapDir.listFiles()) {
				if (skMapFile.isFile()) {
					// The match is a substring test, so a name that merely contains ".skm" also
					// counts; getSKMapPackageCode later cuts the name at the last ".skm".
					if (skMapFile.getName().contains(".skm")) {
						someSKMapExists = true;
						skMapFiles.add(skMapFile);
					}
				}
			}
			Utils.printMsg("skMapDir@" + skMapDir + " skMapFiles.size()@" + skMapFiles.size());
			
			// A directory with no matching files returns before initialization is even attempted.
			if(!someSKMapExists) return; 
			
			if(!loadedSKMapLibrary()) {
				initializeSKMapLibrary(context, skMapFiles);
			} else addSKMapPackageFiles(skMapFiles);
		}
	}

	/**
	 * Builds on applySettingsOnMapMode (no rotation, 2D, zoom range 8 to 20) and then turns
	 * zooming and anchored zoom on.
	 */
	public static void applySettingsOnMapBase(SKMapSurfaceView mapView) {
		Utils.printMsg("MapUtils.applySettingsOnMapBase() in "+ mapView.getContext().getClass().getSimpleName());
		applySettingsOnMapMode(mapView);
		
		mapView.getMapSettings().setMapZoomingEnabled(true);
		mapView.getMapSettings().setZoomWithAnchorEnabled(true);
	}
	

	/**
	 * Same base mode as applySettingsOnMapBase, but with no zoom switches and with the current
	 * position marker hidden.
	 */
	public static void applySettingsOnMapSimple(SKMapSurfaceView mapView) {
		Utils.printMsg("MapUtils.applySettingsOnMapSimple() in "+ mapView.getContext().getClass().getSimpleName());
		applySettingsOnMapMode(mapView);
		mapView.getMapSettings().setCurrentPositionShown(false);
	}
	
	/**
	 * Shared by the Base and Simple presets; it always passes true, so the maximum zoom here is
	 * 20, never 16.
	 */
	private static void applySettingsOnMapMode(SKMapSurfaceView mapView) {
		mapView.getMapSettings().setMapRotationEnabled(false);
		mapView.getMapSettings().setInertiaRotatingEnabled(false);
		mapView.getMapSettings().setMapDisplayMode(SKMapSettings.SKMapDisplayMode.MODE_2D);
		
		setMaximumZoomLimit(mapView, true);
	}
	
	/**
	 * Passing false hides the position marker and stops the camera from following it; passing true
	 * keeps whatever the library had before.
	 */
	public static void applySettingsOnMapView(SKMapSurfaceView mapView, boolean followUserLocation) {
		Utils.printMsg("MapUtils.applySettingsOnMapView() in "+ mapView.getContext().getClass().getSimpleName());
		applySettingsOnMapBase(mapView);
		
		if(!followUserLocation) {
			mapView.getMapSettings().setCurrentPositionShown(false);
			mapView.getMapSettings().setFollowPositions(false);
		}
	}
	
	/**
	 * The scale view may be absent from the holder, in which case nothing is changed. Units come
	 * from the km preference: on gives kilometers and meters, off gives miles and feet.
	 */
	public static void applySettingsOnMapScale(SKMapViewHolder mapViewHolder) {
		Utils.printMsg("MapUtils.applySettingsOnMapScale() in "+ mapViewHolder.getContext().getClass().getSimpleName());
		SKMapScaleView mapScale = mapViewHolder.getScaleView();
		if(mapScale != null) {
			mapScale.setLighterColor(Color.argb(255, 255, 200, 200));
			mapScale.setFadeOutEnabled(false);
			
			boolean kmMode = new AppPreferences(Utils.getAppContext()).isKmModeOn();
			SKDistanceUnitType distMode = kmMode ? SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS : SKDistanceUnitType.DISTANCE_UNIT_MILES_FEET;
			mapScale.setDistanceUnit(distMode);
		}
	}
	 
	 public static ImageView createImageViewForAnnotBig(Activity activity) {
			ImageView result =createImageViewForAnnot(activity);
			makeImageAnnotBig(result);
			return result;
		}
	 
	 public static ImageView createImageViewForAnnotSmall(Activity activity) {
			ImageView result =createImageViewForAnnot(activity);
			makeImageAnnotSmall(result);
			return result;
		}
	 
	 /**
	  * adjustViewBounds must be on for the max width and height set by setImageAnnotSize to take
	  * effect on an ImageView.
	  */
	 public static ImageView createImageViewForAnnot(Activity activity) {
		ImageView result = new ImageView(activity);
		result.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		result.setAdjustViewBounds(true);
		return result;
	}
	 
	/**
	 * The size scales with screen density; at density 2 the value is round(67.924) = 68 px.
	 */
	public static void makeImageAnnotSmall(ImageView image) {
		final int size = Math.round(Utils.ScreenDensity * 33.962f); 
		setImageAnnotSize(image, size);
	}


	/**
	 * At density 2 the value is round(90.566) = 91 px.
	 */
	public static void makeImageAnnotBig(ImageView image) {
		final int size = Math.round(Utils.ScreenDensity * 45.283f); 
		setImageAnnotSize(image, size);
	}
	
	/**
	 * Min and max are set to the same value, so the view ends up a square of size by size pixels
	 * when its drawable allows it.
	 */
	public static void setImageAnnotSize(ImageView image, final int size) {
		image.setMinimumWidth(size);
		image.setMaxWidth(size);
		image.setMinimumHeight(size);
		image.setMaxHeight(size);
	}
	
	 /**
	  * The base image comes from getMarkerResIdNumber, which ignores the checked and stamped
	  * state, and the label is the annotation's numberOnPin.
	  */
	 public static BitmapDrawable createDrawableForAnnotSmall(Activity activity, CustomAnnotation annot) {
			return createDrawableForAnnotSmall(activity, getMarkerResIdNumber(annot), String.valueOf(annot.numberOnPin));
	 }
	 
	 public static BitmapDrawable createDrawableForAnnotBig(Activity activity, CustomAnnotation annot) {
			return createDrawableForAnnotBig(activity, getMarkerResIdNumber(annot), String.valueOf(annot.numberOnPin));
	 }
	 
	  public static BitmapDrawable createDrawableForAnnotSmall(Activity activity, int drawableId, String stringId) {
		 // Decoded resource bitmaps may be immutable, and a Canvas can only draw into a mutable
		 // bitmap, so a mutable ARGB_8888 copy is made first.
		 Bitmap markerCustom = BitmapFactory.decodeResource(activity.getResources(), drawableId);
		 markerCustom = markerCustom.copy(Bitmap.Config.ARGB_8888, true);
		 
		 final float screenDensity = Utils.ScreenDensity;
			Paint textPaint = new Paint();
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setColor(Color.WHITE);
			float textSize = 51 * screenDensity;
			textPaint.setTextSize(textSize);
			Canvas originalImageCanvas = new Canvas(markerCustom);
			
			// Text starts left of centre by 11 density units for one character or 26 for longer
			// labels. Example with width 200 at density 2: "7" starts at x 100 - 22 = 78, "12" at
			// 100 - 52 = 48. The baseline sits 5 density units above the vertical centre.
			int adj = 11;
			
			if(stringId.length() > 1) adj = 26;
			originalImageCanvas.drawText(stringId, (float) markerCustom.getWidth() / 2 - adj * screenDensity, (float) markerCustom.getHeight() / 2 - 5 * screenDensity, textPaint);

			return new BitmapDrawable(activity.getResources(), markerCustom);
	 }
	  
	  
	  /**
	   * Same as the small variant except that the text size is 53 instead of 51 density units;
	   * offsets and colour are identical.
	   */
	  public static BitmapDrawable createDrawableForAnnotBig(Activity activity, int drawableId, String stringId) {
		 Bitmap markerCustom = BitmapFactory.decodeResource(activity.getResources(), drawableId);
		 markerCustom = markerCustom.copy(Bitmap.Config.ARGB_8888, true);
			 
			 final float screenDensity = Utils.ScreenDensity;
				Paint textPaint = new Paint();
				textPaint.setStyle(Paint.Style.FILL);
				textPaint.setColor(Color.WHITE);
				float textSize = 53 * screenDensity;
				textPaint.setTextSize(textSize);
				Canvas originalImageCanvas = new Canvas(markerCustom);
				
				int adj = 11;
				
				if(stringId.length() > 1) adj = 26;
				originalImageCanvas.drawText(stringId, (float) markerCustom.getWidth() / 2 - adj * screenDensity, (float) markerCustom.getHeight() / 2 - 5 * screenDensity, textPaint);
				
				
			 return new BitmapDrawable(activity.getResources(), markerCustom);
		 }
	
	/**
	 * Also resets the shared Compass flag, so other screens that read it see no heading mode.
	 */
	public static void disableLocationSettingsOnMap(SKMapSurfaceView mapView) {
		if(mapView == null) return;
		Utils.printMsg("MapUtils.disableLocationSettingsOnMap() in "+ mapView.getContext().getClass().getSimpleName());

		Compass.setHeadingFlag(Compass.FLAG_NONE); //set state for compass
		mapView.getMapSettings().setHeadingMode(SKMapSettings.SKHeadingMode.NONE);
		mapView.getMapSettings().setCurrentPositionShown(false);
		mapView.getMapSettings().setFollowPositions(false);
	}
	  
	/**
	 * Heading is reset through initHeadingModeOnMap before the position marker is shown, so no
	 * earlier heading mode stays active.
	 */
	public static void enableLocationSettingsOnMap(SKMapSurfaceView mapView, boolean goToCurrentLocation) {
		if(mapView == null) return;
		Utils.printMsg("MapUtils.enableLocationSettingsOnMap() in "+ mapView.getContext().getClass().getSimpleName());

		initHeadingModeOnMap(mapView);
		
		mapView.getMapSettings().setCurrentPositionShown(true);
		mapView.getMapSettings().setFollowPositions(true);
		mapView.setCurrentPositionIcon(SKMapSurfaceView.SKCurrentPositionIconArrowType.CCP_BLUE_DOT); // a blue dot without arrow

		// The current position is reported first so getCurrentSKCoordinate has a fresh value; the
		// region then centres on it at zoom 17 with animation.
		if(goToCurrentLocation) {
			GeoUtils.reportCurrentSKPosition();
			mapView.changeMapVisibleRegion(new SKCoordinateRegion(GeoUtils.getCurrentSKCoordinate(), 17f), true); //move user location to the center + add blue dot
		}
		
		// Pushing the current azimuth right away makes the heading indicator point correctly
		// before the next compass update arrives.
		if(Utils.isMagnetometerPresent) {
			Compass.setHeadingFlag(Compass.FLAG_HEADING); //set state for compass
			mapView.reportNewHeading(Compass.getAzimuth());
		}
	}

	/**
	 * Heading mode is always NONE here; only the indicator's visibility depends on whether a
	 * magnetometer exists.
	 */
	public static void initHeadingModeOnMap(SKMapSurfaceView mapView) {
		mapView.getMapSettings().setHeadingMode(SKMapSettings.SKHeadingMode.NONE); //set state for MapView
		final boolean showHeadIndic = Utils.isMagnetometerPresent;
		mapView.showHeadingIndicator(showHeadIndic);
	}

	/**
	 * The mode is taken from the cached routeMode field and is not reloaded from preferences. The
	 * map view and listener are set on the navigation manager singleton before startNavigation is
	 * called.
	 */
	public static void enableNavigationSettingsOnMap(final SKMapSurfaceView mapView, Context context, SKNavigationListener navListener) {
		if(mapView == null) return;
		
		Utils.printMsg("MapUtils.enableNavigationSettingsOnMap() in "+ context.getClass().getSimpleName());
		mapView.showHeadingIndicator(false); //shown later, in pedestrian mode
		mapView.getMapSettings().setHeadingMode(SKMapSettings.SKHeadingMode.ROUTE); 
		mapView.getMapSettings().setFollowPositions(true); 
		
		SKNavigationManager navMgr = SKNavigationManager.getInstance();
		SKNavigationSettings navigationSettings = new SKNavigationSettings(); 
		navigationSettings.setShowRealGPSPositions(false);
		navigationSettings.setNavigationType(SKNavigationSettings.SKNavigationType.REAL);
		navigationSettings.setCcpAsCurrentPosition(true);
		// Both positioner alignments are 0.
		navigationSettings.setPositionerVerticalAlignment(0f); 
		navigationSettings.setPositionerHorizontalAlignment(0f);
		if(MapUtils.routeMode== 2)
			navigationSettings.setNavigationMode(SKNavigationSettings.SKNavigationMode.CAR);
		else if(MapUtils.routeMode== 3)
			navigationSettings.setNavigationMode(SKNavigationSettings.SKNavigationMode.BIKE);
		else
			navigationSettings.setNavigationMode(SKNavigationSettings.SKNavigationMode.PEDESTRIAN);
	
		
		boolean kmMode = new AppPreferences(context).isKmModeOn();
		SKDistanceUnitType distMode = kmMode ?
				SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS
			: SKDistanceUnitType.DISTANCE_UNIT_MILES_FEET;
		
		navigationSettings.setDistanceUnit(distMode);
					
		// The navigation manager is a shared singleton, so this replaces any map view or listener
		// set by another screen.
		navMgr.setMapView(mapView);
			
		navMgr.setNavigationListener(navListener);
		navMgr.startNavigation(navigationSettings);
		
		// Without a magnetometer, heading stays in ROUTE mode as set above and nothing is posted.
		if(Utils.isMagnetometerPresent) {
			// set up the heading mode after a delay
			Handler handler = new Handler(Looper.getMainLooper());
		    // Runs on the main thread 1500 ms later and reads routeMode at run time, so a change
		    // made in that window is the one applied. Mode 1 (pedestrian) rotates the map with the
		    // compass and shows the indicator; any other mode keeps ROUTE heading and animates the
		    // bearing to the azimuth over 100.
		    handler.postDelayed(new Runnable() {
		        public void run() {
		    		Utils.printMsg("enableNavigationSettingsOnMap()->postDelayed()");

		    		{
		    		final int routeMode = MapUtils.routeMode;
		    		
		    		if(routeMode != 1) {
		    			Compass.setHeadingFlag(Compass.FLAG_ROTATING); //set state
		    			mapView.showHeadingIndicator(false);
		    			mapView.getMapSettings().setHeadingMode(SKMapSettings.SKHeadingMode.ROUTE);
		    			mapView.animateToBearing(Compass.getAzimuth(), true, 100);
		    		} else {
		    			Compass.setHeadingFlag(Compass.FLAG_HEADING); //set state for compass
		    			mapView.showHeadingIndicator(true);
		    			mapView.getMapSettings().setHeadingMode(SKMapSettings.SKHeadingMode.ROTATING_MAP);
		    			mapView.reportNewHeading(Compass.getAzimuth()); 
		    		}
		    		}
		    		
		    		// Following is switched on again after the heading change in both branches.
		    		mapView.getMapSettings().setFollowPositions(true);
		        }
		    }, 1500);	
		}
	}

	/**
	 * The minimum zoom is always 8. The maximum is 20 when forMapViewTour is true and 16
	 * otherwise.
	 */
	public static void setMaximumZoomLimit(SKMapSurfaceView mapView, boolean forMapViewTour) {
		final float default_zoom_level_min = 8f;
		final float default_zoom_level_max = forMapViewTour ? 20f : 16f;
		
		mapView.getMapSettings().setZoomLimits(default_zoom_level_min, default_zoom_level_max);
	}

	public static Drawable getMarkerDrawableDefault(Context context) {
		return Utils.getDrawable(context, R.drawable.marker_red);
	}
	
	public static Drawable getMarkerDrawable(Context context, CustomAnnotation obj) {
		final int resId = getMarkerResId(obj);
		return Utils.getDrawable(context, resId);
	}

	/**
	 * Checked annotations pick blue-checked for custom sights, else red- or green-checked by
	 * mustSee. Unchecked ones first test for a dummy annotation, then choose blue or blue-stamped
	 * for custom sights, and otherwise red or green, stamped or not, by mustSee. Every branch
	 * assigns result, so the initial value is only a starting point.
	 */
	public static int getMarkerResId(CustomAnnotation obj) {
		int result = R.drawable.marker_red;
		
		if(obj.checked) {
			if(obj.mIsCustomSight) 
				result = R.drawable.marker_blue_checked;
			else
				result = obj.mustSee 
				? R.drawable.marker_red_checked
					: R.drawable.marker_green_checked;
			
		} else {
			if(CityOsmMapActivity.isDummyAnnot(obj)) {
				result = R.drawable.marker_dummy;
			} else {
				if(obj.mIsCustomSight) {
					result = obj.stamped ? R.drawable.marker_blue_stamped : R.drawable.marker_blue;
				} else { 
					result = obj.stamped
							? obj.mustSee ? R.drawable.marker_red_stamped : R.drawable.marker_green_stamped
									: (obj.mustSee ? R.drawable.marker_red : R.drawable.marker_green);				
				}
			}
		}
		
		return result;
	}

	/**
	 * Tour-type annotations are always red; otherwise custom sights are blue, and the rest are red
	 * when mustSee is set and green when it is not.
	 */
	public static int getMarkerResIdNumber(CustomAnnotation obj) {
		Utils.printMsg("obj.mType@" + obj.mType + "#obj.numberOnPin@" + obj.numberOnPin + "#obj.mName@" + obj.mName);

		return obj.matchType(CustomAnnotation.TOURTYPE) ? 
			R.drawable.marker_red
			: obj.mIsCustomSight ? R.drawable.marker_blue : obj.mustSee ?  R.drawable.marker_red : R.drawable.marker_green;
	}

	/**
	 * Hides the first LinearLayout child, then empties the map of annotations, custom POIs and
	 * overlays. It also clears the route held by the shared route manager, which drops the current
	 * route no matter which screen created it.
	 */
	public static SKMapSurfaceView initMapSurfaceView(SKMapViewHolder mapViewHolder) {
		Utils.printMsg("MapUtils.initMapSurfaceView() in "+ mapViewHolder.getContext().getClass().getSimpleName());
		
		MapUtils.hideSKLogo(mapViewHolder);
		SKMapSurfaceView result = mapViewHolder.getMapSurfaceView();
		result.deleteAllAnnotationsAndCustomPOIs();
		result.clearAllOverlays();
		SKRouteManager.getInstance().clearCurrentRoute();
		return result;
	}

	public static void initRouteMode(SKRouteSettings route) {

		// getRouteMode reloads the mode from preferences and stores it in routeMode, so the bike
		// check on the next branch reads that same refreshed value. Any value other than 2 or 3
		// falls back to pedestrian.
		if(getRouteMode()== 2)
			route.setRouteMode(SKRouteSettings.SKRouteMode.CAR_SHORTEST);
		else if(MapUtils.routeMode== 3)
			route.setRouteMode(SKRouteSettings.SKRouteMode.BICYCLE_SHORTEST);
		else
			route.setRouteMode(SKRouteSettings.SKRouteMode.PEDESTRIAN); 
		
		route.setMaximumReturnedRoutes(1);
	}

	/**
	 * getMapPath ends with a separator, so the advisor folder and its Languages subfolder sit
	 * directly under the map root. Voice advice is English, played from audio files.
	 */
	public static SKAdvisorSettings getNavigationAdvices() {
		final String mapPath = getMapPath();

		final SKAdvisorSettings advisorSettings = new SKAdvisorSettings();
		advisorSettings.setAdvisorConfigPath(mapPath	+ "Advisor");
		advisorSettings.setResourcePath(mapPath + "Advisor" + File.separator + "Languages");
		advisorSettings.setLanguage(SKAdvisorSettings.SKAdvisorLanguage.LANGUAGE_EN);
		advisorSettings.setAdvisorVoice("en");
		advisorSettings.setAdvisorType(SKAdvisorSettings.SKAdvisorType.AUDIO_FILES);
		return advisorSettings;
	}

	public static String getMapPath() {
		String smPath = Utils.getAppRootFolder() + File.separator + "SKMaps" + File.separator;
		return smPath;
	}

	/**
	 * Context is used for logging before any null check, so it must be non-null even when mapView
	 * is null. The compass returns to heading mode only if a magnetometer exists.
	 */
	public static void disableNavigationSettingsOnMap(SKMapSurfaceView mapView, Context context) {
		Utils.printMsg("MapUtils.disableNavigationSettingsOnMap() in "+ context.getClass().getSimpleName());
		
		stopNavigationSettingsOnMap(mapView, context);
		 
		if(Utils.isMagnetometerPresent)
			Compass.setHeadingFlag(Compass.FLAG_HEADING); 
	}

	public static void stopNavigationSettingsOnMap(SKMapSurfaceView mapView, Context context) {
		Utils.printMsg("MapUtils.stopNavigationSettingsOnMap() in "+ context.getClass().getSimpleName());
		// With a null mapView the navigation manager is not told to stop.
		if(mapView == null) return;
		
		SKNavigationManager.getInstance().stopNavigation();
		initHeadingModeOnMap(mapView);
	}

	/**
	 * Sums GeoUtils.distanceMt between each pair of neighbouring points; for A, B, C the result is
	 * d(A,B) + d(B,C). Lists with 0 or 1 points give 0. The sum is kept in a float and widened to
	 * double on return.
	 */
	public static double getTrackDistance(List<SKCoordinate> skCoordinates) {
		float tot_distance = 0.0f;
		
		if (skCoordinates.size() > 1) {
			for (int i = 1; i < skCoordinates.size(); i++) {
			tot_distance += GeoUtils.distanceMt(skCoordinates.get(i - 1), skCoordinates.get(i));
			}
		}
		return tot_distance;
	}

	/**
	 * Draws the tracked path as a red polyline, replacing the previous one.
	 */
	public static void drawRouteTracking(SKMapSurfaceView mapView, ArrayList<SKCoordinate> skCoordinates) {
		Utils.printMsg("MapUtils.drawRouteTracking() in "+ mapView.getContext().getClass().getSimpleName());
		// Using a fixed identifier lets clearOverlay remove the previous tracking line, so
		// repeated calls show a single path rather than stacking lines.
		final int identifier = 1001;
		mapView.clearOverlay(identifier); 
		
		SKPolyline newPolyline = new SKPolyline(); 
		newPolyline.setNodes(skCoordinates); 
		newPolyline.setLineSize(1); //Specifies both the width of the line defining the polyline, and the color of the line. 0 will show no line. 0 results in having the polyline only outline.  
		newPolyline.setOutlineSize(2); //Specifies both the width of the outline defining the polyline, and the color of the outline, in ARGB format. 0 will show no outline. 0 results in having the polyline only fill.  
		// The colour is RGBA in 0..1 floats: opaque red.
		newPolyline.setOutlineColor(new float[]{1f, 0f, 0f, 1f});
		newPolyline.setIdentifier(identifier);
		mapView.addPolyline(newPolyline); 
	}

	/**
	 * Returns false, without calculating anything, when GPS is off, there is no current location,
	 * or that location lies outside the city's box. Once the check passes, the result is true even
	 * if a later step throws, because the exception is caught and the earlier value is returned.
	 */
	public static boolean prepareAndShowOfflineRoute(SKMapSurfaceView mapView, SKCoordinate source, SKCoordinate destination, List<SKViaPoint> skViaPoints, City city, boolean doReportCurrentPosition) {
		Utils.printMsg("MapUtils.prepareAndShowOfflineRoute() in "+ mapView.getContext().getClass().getSimpleName());

		boolean result = false;
		
		try {
			// The current route is cleared before the city check, so a refused request still
			// removes any earlier route.
			SKRouteManager.getInstance().clearCurrentRoute(); //reset

			Location fakeLocation = Utils.getCurrentLocation();
			result = isInsideCity(fakeLocation, city);
			
			if(!result) return result;
			
			if(doReportCurrentPosition) {
				ArrayList<SKCoordinate> skCoordinates = new ArrayList<SKCoordinate>();
				skCoordinates.add(source);
				skCoordinates.add(destination);
				// The camera is fitted to source and destination only; via points do not affect
				// the framing.
				fitMapToMarkerList(mapView, skCoordinates);
			}
			
			SKRouteSettings route = new SKRouteSettings(); 
			route.setStartCoordinate(source); 

			route.setDestinationCoordinate(destination);
			
			initRouteMode(route);
			
			route.setRequestExtendedPoints(false);
			route.setRouteExposed(true); 
			
			// Via points are passed on only when there are more than two; smaller lists are
			// ignored.
			if(skViaPoints != null && skViaPoints.size() > 2) route.setViaPoints(skViaPoints); 

			SKRouteManager routeMgr = SKRouteManager.getInstance();
			routeMgr.setAdvisorSettings(getNavigationAdvices());
			
			// The surface listener is cast to SKRouteListener. If it is some other type, the cast
			// throws, the catch swallows it and calculateRoute is skipped.
			if(mapView.getMapSurfaceCreatedListener() != null) 
				SKRouteManager.getInstance().setRouteListener((SKRouteListener)mapView.getMapSurfaceCreatedListener()); 
			routeMgr.calculateRoute(route);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	/**
	 * The first via point becomes the start and the last becomes the destination. Example: [A, B,
	 * C, D] gives start A, destination D and via points [B, C]. An empty list throws on get(0)
	 * inside the try, so no route is calculated.
	 */
	public static void ShowOfflineRoute(SKMapSurfaceView mapView, List<SKViaPoint> skViaPoints, boolean doReportCurrentPosition) {
		Utils.printMsg("MapUtils.ShowOfflineRoute() in "+ mapView.getContext().getClass().getSimpleName());
		if(skViaPoints==null) return;
		try {
			SKRouteManager.getInstance().clearCurrentRoute(); //reset

			SKCoordinate source = new SKCoordinate(skViaPoints.get(0).getPosition().getLatitude(), skViaPoints.get(0).getPosition().getLongitude());
			SKCoordinate destination = new SKCoordinate(skViaPoints.get(skViaPoints.size()-1).getPosition().getLatitude(), skViaPoints.get(skViaPoints.size()-1).getPosition().getLongitude());

			if(doReportCurrentPosition) {
				ArrayList<SKCoordinate> skCoordinates = new ArrayList<SKCoordinate>();
				for (SKViaPoint skViaPoint : skViaPoints){
					skCoordinates.add(skViaPoint.getPosition());
				}
				// Unlike prepareAndShowOfflineRoute, the framing here covers every via point, ends
				// included.
				fitMapToMarkerList(mapView, skCoordinates);
			}
			
			SKRouteSettings route = new SKRouteSettings(); 
			route.setStartCoordinate(source); 

			route.setDestinationCoordinate(destination);

			initRouteMode(route);
			
			route.setRequestExtendedPoints(false);
			route.setRouteExposed(true); 

			//start and destination are set separately, so remove first and last points
			if(skViaPoints.size() > 2){
				// The caller's list itself is changed: after this call it no longer holds its
				// first and last entries. With one or two points nothing is removed, so the
				// endpoints are also sent as via points.
				skViaPoints.remove(0);
				skViaPoints.remove(skViaPoints.size()-1);
			}

			route.setViaPoints(skViaPoints);

			// Advices are requested, but no advisor settings are set on the route manager here, so
			// it uses whatever was set earlier, for example at init or by
			// prepareAndShowOfflineRoute.
			route.setRequestAdvices(true);

			SKRouteManager routeMgr = SKRouteManager.getInstance();
			
			Utils.printMsg("route.startCoordinate@" + source);
			Utils.printMsg("route.destCoordinate@" + destination);

			if(mapView.getMapSurfaceCreatedListener() != null)
				SKRouteManager.getInstance().setRouteListener((SKRouteListener)mapView.getMapSurfaceCreatedListener());

			routeMgr.calculateRoute(route);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the library with no package files to add once it is ready.
	 */
	public static void initializeSKMapLibrary(Activity activity) {
		initializeSKMapLibrary(activity, null);
	}

	public static void initializeSKMapLibrary(final Activity activity, final List<File> skMapFiles) {
		// Stores this activity as the app context, which helpers such as getRouteMode and
		// applySettingsOnMapScale read through Utils.getAppContext().
		Utils.setAppContext(activity);
		try {
			Utils.printMsg("initializeSKMapLibrary() in "+ activity.getClass().getSimpleName());
			String mapPath = getMapPath();
			int mapVersion = getMapVersion();
			SKMapsInitSettings mapInitSettings = new SKMapsInitSettings();

			mapInitSettings
					.setRequestedMapVersion(mapVersion);
			
			mapInitSettings
					.setCurrentMapViewStyle(new SKMapViewStyle(mapPath + "daystyle" + File.separator, "daystyle.json"));

			mapInitSettings.setMapResourcesPath(mapPath);
			mapInitSettings.setPreinstalledMapsPath(mapPath + "PreinstalledMaps");
			mapInitSettings.setAdvisorSettings(getNavigationAdvices());
			// The connectivity mode is set to 2.
			mapInitSettings.setConnectivityMode(2);

			mapInitSettings.setMapDetailLevel("full/"); // LIGHT or FULL : For a light rendering choose LIGHT.If you
														// have chosen a style that is using the LIGHT detail level,
														// you need to set the
														// mapDetailLevelPath to light/
			
			SKMapSurfaceView.setPreserveGLContext(false);
			
			// Both callbacks set the loaded flag and then add the captured package files;
			// addSKMapPackageFiles returns at once for a null or empty list.
			SKMapsInitializationListener initListener = new SKMapsInitializationListener() {
				
				@Override
				public void onLibraryInitialized(boolean isSuccess) {
					Utils.printMsg("onLibraryInitialized()");
					isSKMapLoaded = true;
					MapUtils.addSKMapPackageFiles(skMapFiles);
				}
				
				@Override
				public void onLibraryAlreadyInitialized() {
					Utils.printMsg("onLibraryAlreadyInitialized()");
					isSKMapLoaded = true;
					MapUtils.addSKMapPackageFiles(skMapFiles);
				}
			};
			SKMaps.getInstance().initializeSKMaps(activity.getApplication(), initListener, mapInitSettings);
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
		
	
	/**
	 * The library's own state alone is not enough; the flag confirms that the init listener ran in
	 * this process.
	 */
	public static boolean loadedSKMapLibrary() {
		return SKMaps.getInstance().isSKMapsInitialized() && isSKMapLoaded;
	}
	
	/**
	 * Files whose package code is already installed are skipped. The package manager gets the
	 * file's parent folder with a trailing separator plus the code. An exception ends the loop, so
	 * the files after it are not tried.
	 */
	public static void addSKMapPackageFiles(List<File> skMapFiles) {
		if(skMapFiles==null || skMapFiles.size()<1) return;
		try {
			
			for (File skMapFile : skMapFiles) {
				String fileName = skMapFile.getName();
				if (!isSKMapPackageInstalled(fileName)) {
					String skMapFilePath = skMapFile.toString();
					Utils.printMsg("skMapFilePath@" + skMapFilePath);
					boolean resultAddSKMapPackage = SKPackageManager.getInstance().addOfflinePackage(
							skMapFile.getParent() + File.separator, getSKMapPackageCode(fileName));
					Utils.printMsg("SKPackage " + "result: " + resultAddSKMapPackage);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.printMsg("SKPackage " + "is null");
		}
	}


	/**
	 * Returns the name up to the last ".skm", for example "abc.skm" becomes "abc". A name without
	 * ".skm" makes lastIndexOf return -1 and substring throw.
	 */
	public static String getSKMapPackageCode(String fileName) {
		return fileName.substring(0, fileName.lastIndexOf(".skm")); //eg. 1419334036
	}

	/**
	 * Compares the code with the name of each installed package and stops at the first match; with
	 * no packages installed the result is false.
	 */
	public static boolean isSKMapPackageInstalled(String fileName) {
		String fileCode = getSKMapPackageCode(fileName);
		boolean result = false;
		
		SKPackage[] pkgs = SKPackageManager.getInstance().getInstalledPackages();
		if(pkgs.length > 0)
			for (SKPackage skPackage : pkgs) {
				if(skPackage.getName().equals(fileCode)) {
					result = true;
					Utils.printMsg("TRUE " + "isSKMapPackageInstalled.fileCode@"+ fileCode);
					break;
				}
			}
		
		if(!result) {
			Utils.printMsg("FALSE " + "isSKMapPackageInstalled.fileCode@"+ fileCode);
		}
		
		return result;
	}
	
	/**
	 * Builds mapPath/PreinstalledMaps/v1/<map version>/package, with no trailing separator.
	 */
	public static String getMapPackagePath() {
		String mapPath = getMapPath();
		
		String packagePath = mapPath + "PreinstalledMaps" + File.separator + "v1" + File.separator
				+ getMapVersion() + File.separator + "package";
		return packagePath;
	}
	
	 /**
	  * Only the first direct LinearLayout child is hidden; deeper or later ones stay visible.
	  */
	 public static void hideSKLogo(SKMapViewHolder mapViewHolder) {
		 for(int i=0;i<mapViewHolder.getChildCount();i++){
			 if(mapViewHolder.getChildAt(i) instanceof LinearLayout){
				 mapViewHolder.getChildAt(i).setVisibility(View.GONE);
				 break;
			 }
		 }
	 }
	 
	
	/**
	 * When it returns true, library initialization has only been started and the activity is
	 * already finishing, so the caller should stop its own setup.
	 */
	public static boolean failedSKMapLibrary(Activity activity) {
		if(!loadedSKMapLibrary()) {
			initializeSKMapLibrary(activity);
			Utils.showToastDebug("failedSKMapLibrary()" + " finish() in "+ activity.getClass().getSimpleName());
			activity.finish();
			return true;
		} else return false;
	}

	/**
	 * Writes the mode to preferences and to the cached field, so both readers of routeMode see it
	 * at once.
	 */
	public static void setRouteMode(int mode) {
		new AppPreferences(Utils.getAppContext()).setRouteMode(mode);
		MapUtils.routeMode = mode;
	}
	
	public static int getRouteMode() {
		routeMode = new AppPreferences(Utils.getAppContext()).getRouteMode();
		return routeMode;
	}
	
	/**
	 * A List<DiscoveryAnnotation> cannot be passed where List<CustomAnnotation> is expected,
	 * because generics are invariant, so the elements are copied into a new list.
	 */
	public static void fitAllPointsInScreenDsc(final SKMapSurfaceView mapView, final List<DiscoveryAnnotation> markers) {
		Utils.printMsg("MapUtils.fitAllPointsInScreenDsc() in "+ mapView.getContext().getClass().getSimpleName());
		
		List<CustomAnnotation> markersNew = new ArrayList<CustomAnnotation>();
		for (CustomAnnotation marker: markers) markersNew.add(marker);
		
		fitAllPointsInScreen(mapView, markersNew);
	}
	
	/**
	 * A null or empty list only shows a debug toast and leaves the camera unchanged.
	 */
	public static void fitAllPointsInScreen(final SKMapSurfaceView mapView, final List<CustomAnnotation> markers) {
		Utils.printMsg("MapUtils.fitAllPointsInScreen() in "+ mapView.getContext().getClass().getSimpleName());
		
		if (markers == null || markers.size() < 1) {
			Utils.showToastDebug("fitAllPointsInScreen()" + " / failed");
			return;
		}

		ArrayList<SKCoordinate> skCoordinates = new ArrayList<SKCoordinate>();
		for (CustomAnnotation a : markers) {
			skCoordinates.add(a.getLocation());
		}
		
		fitBoundsOfSkList(mapView, skCoordinates);
	}

	public static void fitMapToMarkerList(final SKMapSurfaceView mapView, List<SKCoordinate> markers) {
		Utils.printMsg("MapUtils.fitMapToMarkerList() in "+ mapView.getContext().getClass().getSimpleName());
		
		
		if (markers == null || markers.size() < 1) {
			Utils.showToastDebug("fitMapToMarkerList()" + " / failed");
			return;
		}

		// The points are copied because fitBoundsOfSkList requires an ArrayList, and this also
		// leaves the caller's list untouched.
		ArrayList<SKCoordinate> skCoordinates = new ArrayList<SKCoordinate>(markers);
		fitBoundsOfSkList(mapView, skCoordinates);
	}

	/**
	 * The extremes start at the opposite ends of their ranges, so the first point sets all four.
	 * Both public callers reject empty lists before reaching here. Example: points (48.1, 11.5)
	 * and (48.2, 11.6) give corners (48.1, 11.5) and (48.2, 11.6), fitted with 80 px padding on
	 * every side.
	 */
	public static void fitBoundsOfSkList(final SKMapSurfaceView mapView, ArrayList<SKCoordinate> skCoordinates) {
		double targetLatMax = -90;
		double targetLatMin = 90;
		double targetLngMax = -180;
		double targetLngMin = 180;
		for (SKCoordinate c : skCoordinates) {
			if (c.getLatitude() < targetLatMin) {
				targetLatMin = c.getLatitude();
			}

			if (c.getLatitude() > targetLatMax) {
				targetLatMax = c.getLatitude();
			}

			if (c.getLongitude() < targetLngMin) {
				targetLngMin = c.getLongitude();
			}

			if (c.getLongitude() > targetLngMax) {
				targetLngMax = c.getLongitude();
			}
		}
		// Despite the variable names, the first corner holds the minimum latitude and longitude
		// and the second holds the maximum.
		SKCoordinate topLeftCoordinate = new SKCoordinate(targetLatMin, targetLngMin);
		SKCoordinate bottomRightCoordinate = new SKCoordinate(targetLatMax, targetLngMax);
		SKBoundingBox poiBBox = new SKBoundingBox(topLeftCoordinate, bottomRightCoordinate);
		int paddingLeft = 80;
		int paddingRight = 80;
		int paddingTop = 80;
		int paddingBottom = 80; 
		mapView.fitBoundingBox(poiBBox, paddingLeft, paddingRight, paddingTop, paddingBottom);
	}
	
	/**
	 * Draws a route between the given coordinates
	 * @param routePoints
	 */
	public static void drawRoute(final SKMapSurfaceView mapView, List<SKCoordinate> routePoints) {
		Utils.printMsg("MapUtils.drawRoute() in "+ mapView.getContext().getClass().getSimpleName());
		
		SKPolyline newPolyline = new SKPolyline();
		newPolyline.setNodes(routePoints);
		newPolyline.setLineSize(0);
		newPolyline.setOutlineSize(6);
		newPolyline.setOutlineColor(new float[]{0.1f, 0.2f, 0.5f, 1f});
		newPolyline.setOutlineDottedPixelsSolid(4);  
		newPolyline.setOutlineDottedPixelsSkip(1);
		mapView.addPolyline(newPolyline);
	}
	
		/**
		 * The listener only logs whether the textures were prepared; nothing here waits for the
		 * result.
		 */
		public static void unZipSKMapFiles(Context context, String mapSKMPath) {
			CustomPrepareMapTextureListener listener = new CustomPrepareMapTextureListener() {

				@Override
				public void onMapTexturesPreparedCustom(boolean prepared) {
					Utils.printMsg("onMapTexturesPreparedCustom(): "+ prepared);
				}
			};
			
	        // The zip file being decompressed and the path where it is placed must be set
	       ZentatecAssetsHandler zipHandler = new ZentatecAssetsHandler(context, mapSKMPath, "SKMaps.zip", listener);
	        zipHandler.start();
		}

	/**
	 * Swaps the bounds so that longit1 and latit1 hold the maxima. Example: lat1 40.2 and lat2
	 * 40.5 become 40.5 and 40.2, and a latitude of 40.3 passes. Values equal to a bound count as
	 * inside, and a null location gives false.
	 */
	public static boolean insideCity(City city, Location location) {
		float longit1, longit2, latit1, latit2;
		longit1 = city.getLon1(); 
		longit2 = city.getLon2(); 
		latit1 = city.getLat1(); 
		latit2 = city.getLat2(); 

		// make longit1/latit1 the maximum and longit2/latit2 the minimum
		if (!(longit1>longit2)){
			float longitTemp=longit1;
			longit1=longit2;
			longit2=longitTemp;
		}
		
		if (!(latit1>latit2)){
			float latitTemp=latit1;
			latit1=latit2;
			latit2=latitTemp;
		}
		if(location == null)
			return false;
		if(location.getLatitude() > latit1)
			return false;
		if(location.getLatitude() < latit2)
			return false;
		if(location.getLongitude()> longit1)
			return false;
		if(location.getLongitude() < longit2)
			return false;
		
		return true;
	}
	
	/**
	 * GPS must be enabled and Utils must report a current location before the box test runs on the
	 * location passed in; in prepareAndShowOfflineRoute that is the same current location.
	 */
	private static boolean isInsideCity(Location location, City city) {
		final boolean gpsEnabled = Utils.isGpsEnabled(Utils.getAppContext());
		if(!gpsEnabled) return false;
		
		final boolean locValid = Utils.getCurrentLocation() != null;
		if (!locValid) return false;
		
		final boolean insideCity = insideCity(city, location);
		if (!insideCity) return false;
		
		return true;
	}
}
