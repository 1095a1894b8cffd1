/*
 * Robolectric tests that open the city map from the main screen's tab bar and drive it by clicks,
 * search and taps. The static helpers here open the map, tap a pin, list pin names and read the
 * latest alert. TracksTest reuses them. Each test gets its map through openMapController, which
 * leaves the activity set up with the main looper idle. The @After hook clears the static location
 * state that AppFlow.fix sets, so no test starts with an earlier test's fix.
 */
package com.calvaza.android.citymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.android.AppFlow;
import com.calvaza.android.common.AppCompatActivityLocationBase;
import com.calvaza.android.entity.CustomAnnotation;
import com.calvaza.android.guide.city.CityOsmHelpDialogActivity;
import com.calvaza.android.guide.city.CityOsmMapActivity;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.main.custom_walk.CsLocEditActivity;
import com.calvaza.android.guide.main.self_guided.SfgSightInfoViewActivity;
import com.calvaza.android.guide.upgrade.UpgradeActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKScreenPoint;

import app.backup.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityMapTest {
    @After
    public void resetLocation() {
        // Both values are static, so clearing them keeps one test's location from reaching the
        // next one.
        AppCompatActivityLocationBase.locationAssigned = false;
        Utils.setCurrentLocation(null);
    }

    static ActivityController<CityOsmMapActivity> openMapController() throws Exception {
        // Permissions are granted before the map starts, so the activity can use location without
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = AppFlow.start();
        main.getTabBar().findViewById(R.id.cityMapContainer).performClick();
        ShadowLooper.idleMainLooper();
        // The map is not started for real here: the intent the tab click queued is captured and
        // then built by hand, so any extras the main screen added reach the map.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CityOsmMapActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume; idling afterwards runs work the activity posted
        // while it started.
        ActivityController<CityOsmMapActivity> map = Robolectric.buildActivity(CityOsmMapActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return map;
    }

    static CityOsmMapActivity openMap() throws Exception {
        return openMapController().get();
    }


    /** Taps the map where the pin is drawn, as a finger does. */
    static void tap(SKMapSurfaceView surface, SKAnnotation pin) {
        // Converts the pin's map coordinate to a screen point on the surface, so the touch lands
        // where the pin is drawn.
        SKScreenPoint p = surface.coordinateToPoint(pin.getLocation());
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point form one tap; idling for up to a second
        // lets posted or delayed tap handling run before the caller checks the result.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.getX(), p.getY(), 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.getX(), p.getY(), 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    static List<String> pinNames(CityOsmMapActivity map) {
        List<String> names = new ArrayList<>();
        // Each annotation is cast to CustomAnnotation, so any other annotation type would throw;
        // the order is the order the surface returns.
        for (SKAnnotation a : map.mapSurface.getAnnotations()) names.add(((CustomAnnotation) a).mName);
        return names;
    }

    static String alertText() {
        // Reads the newest alert dialog only, so the caller must check right after the action that
        // shows it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void cityMapShowsPlacesSightsToursSearchAndRoutes() throws Exception {
        ActivityController<CityOsmMapActivity> controller = openMapController();
        CityOsmMapActivity map = controller.get();
        // place category: the restaurants, cafes and pubs, nearest first
        map.findViewById(R.id.restaurantPoiButt).performClick();
        assertEquals(List.of("Salt Cellar Restaurant", "Cafe Orlen", "The Lighthouse Pub"), pinNames(map));

        // sight categories: none bookmarked, then the must-sees
        map.findViewById(R.id.showPoiButt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.show_bookmarked_sights).performClick();
        assertEquals(map.getString(R.string.not_found_bk_sights), alertText());
        // Toggles the round-tour button; the tours category should then hold two annotations.
        map.findViewById(R.id.tb_tour_round).performClick();
        assertEquals(2, map.categoryAnnots.get("tours").size());
        map.findViewById(R.id.showPoiButt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.show_msee_sights).performClick();
        assertTrue(pinNames(map).contains("Lighthouse of Marvenna"));
        // the shown filters come back after the map was left and shown again
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(map.restaurantVisible && map.sightsVisible && !map.toursVisible);
        assertEquals(5, map.sightFilter);

        // search, choose a place of interest: its pin is selected and its popup shown
        map.findViewById(R.id.searchPoiButt).performClick();
        map.searchView.setQuery("harbour", false);
        RecyclerView list = map.poiList;
        // A RecyclerView creates view holders only after measure and layout; without these calls
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 1 is the second of the three "harbour" results.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Harbour Bank", map.selectedAnnot.mName);
        assertEquals("Harbour Bank", ((TextView) map.findViewById(R.id.sightNameTextView)).getText().toString());
        map.findViewById(R.id.sightImageView).performClick();
        assertEquals(CsLocEditActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());

        // route refused without a fix, then outside the city, then drawn from a fix in the city
        map.findViewById(R.id.getRouteButtonContainer).performClick();
        assertEquals("Your location is not known yet. Please wait for a GPS fix.", alertText());
        // This fix lies outside the city, while 40.03, -40.03 is treated as inside it.
        AppFlow.fix(41.0, -41.0);
        map.findViewById(R.id.getRouteButtonContainer).performClick();
        assertEquals("Your location is outside the city map.", alertText());
        AppFlow.fix(40.03, -40.03);
        map.findViewById(R.id.getRouteButtonContainer).performClick();
        ShadowLooper.idleMainLooper();
        // The voice button appears only once a route is drawn, so its visibility shows that
        // routing succeeded.
        assertEquals(View.VISIBLE, map.findViewById(R.id.navigationVoiceButt).getVisibility());

        // a sight's pin: its popup opens the sight; routing to it while locked opens the upgrade screen
        SKAnnotation lighthouse = null;
        for (SKAnnotation a : map.mapSurface.getAnnotations())
            if ("Lighthouse of Marvenna".equals(((CustomAnnotation) a).mName)) lighthouse = a;
        tap(map.mapSurface, lighthouse);
        assertEquals("Lighthouse of Marvenna", map.selectedAnnot.mName);
        map.findViewById(R.id.getRouteButtonContainer).performClick();
        AppFlow.next(map, UpgradeActivity.class);
        map.findViewById(R.id.sightImageView).performClick();
        // getIntExtra falls back to 0, so a missing sightId fails the check instead of passing by
        // chance.
        assertEquals(1005, AppFlow.next(map, SfgSightInfoViewActivity.class).getIntent().getIntExtra("sightId", 0));

        map.findViewById(R.id.helpButt).performClick();
        CityOsmHelpDialogActivity help = AppFlow.next(map, CityOsmHelpDialogActivity.class);
        help.findViewById(R.id.done).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void placeButtonShowsTheNineteenNearest() throws Exception {
        CityOsmMapActivity map = openMap();
        // Writes straight into the bundled location database so the map reads these rows with the
        // real places.
        SQLiteDatabase db = new DatabaseHelper(map, "iWTLocation.sqlite").openDataBase();
        // Cafe i sits i × 0.0005° south of the later fix: Cafe 1 is about 55 m away and Cafe 25
        // about 1.4 km away. The rows are inserted farthest first, so the expected order can only
        // come from sorting by distance, not from insertion order.
        for (int i = 25; i >= 1; i--)
            db.execSQL("INSERT INTO locations (id, name, type, superType, lat, long) VALUES (?, ?, 'cafe', 'amenity', ?, -40.0)",
                    new Object[]{100 + i, "Cafe " + i, 40.06 - i * 0.0005});
        db.close();
        AppFlow.fix(40.06, -40.0);
        map.findViewById(R.id.restaurantPoiButt).performClick();
        List<String> nearest = new ArrayList<>();
        for (int i = 1; i <= 19; i++) nearest.add("Cafe " + i);
        // Of the 25 cafes only Cafe 1 to Cafe 19 are expected, nearest first; Cafe 20 to 25 are
        // left out.
        assertEquals(nearest, pinNames(map));
        // A second click on the same button hides the category and removes all its pins.
        map.findViewById(R.id.restaurantPoiButt).performClick();
        assertTrue(map.mapSurface.getAnnotations().isEmpty());
    }
}
