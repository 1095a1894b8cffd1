/*
 * Robolectric tests of the sight screens reached from the main screen: the attractions tab with
 * its distances, sorting and must-see filter; a sight's details with translation, bookmark, photos
 * and directions; and a sightseeing walk with its sight list and map. AppFlow.fix sets the current
 * location. Many flags and caches the screens read are static, so resetState runs before and after
 * each test, and SightRulesTest reuses it. The rows, tapRow, menu and sortDialog helpers, also
 * shared with SightRulesTest, lay a list out so all its rows are bound, read or tap those rows,
 * open the options menu and pick from the sort dialog.
 */
package com.calvaza.android.sights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.android.AppFlow;
import com.calvaza.android.common.AppCompatActivityLocationBase;
import com.calvaza.android.entity.CustomAnnotation;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.guide.attractions.AttractionsActivity;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.main.helpers.CameraActivity;
import com.calvaza.android.guide.main.helpers.WalkInfoViewBaseActivity;
import com.calvaza.android.guide.main.self_guided.SfgMapViewActivity;
import com.calvaza.android.guide.main.self_guided.SfgSightInfoViewActivity;
import com.calvaza.android.guide.main.self_guided.SfgWalkInfoViewActivity;
import com.calvaza.android.guide.upgrade.UpgradeActivity;
import com.calvaza.android.locations.CameraGalleryTest;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.GeoUtils;
import com.calvaza.android.util.Utils;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnnotation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import app.backup.TourDatabase;

@RunWith(RobolectricTestRunner.class)
public class SightJobsTest {
    /** Location, unlock, refresh flags and FileProvider paths are static and outlive a test's app. */
    @Before
    @After
    public void reset() throws Exception {
        resetState();
    }

    /**
     * Grants location permissions so the screens can ask for a fix, then clears the static values
     * the location code and screens keep: the last location, the assigned flag, the current
     * location, the full-version flag and the refresh flags.
     */
    static void resetState() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // lastLocation is private, so it is cleared by reflection; set(null, null) works because
        // the field is static.
        Field last = GeoUtils.class.getDeclaredField("lastLocation");
        last.setAccessible(true);
        last.set(null, null);
        AppFlow.freshFileProvider();
        AppCompatActivityLocationBase.locationAssigned = false;
        Utils.setCurrentLocation(null);
        Upgrade.setFullVersionApp(false);
        // A chained assignment: all three flags become false.
        AttractionsActivity.needsRefresh = WalkInfoViewBaseActivity.needsRefresh = MainActivity.needsRefresh = false;
    }


    /** The given text view of every row, after laying the list out tall enough for all rows. */
    static String rows(RecyclerView list, int id) {
        // A RecyclerView binds view holders only for rows that fit in its laid-out area, so the
        // list gets 5000 px of height; with less, findViewHolderForAdapterPosition returns null
        // for later rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        StringBuilder b = new StringBuilder();
        // Each row's text is followed by '|', so three rows give A|B|C| and an empty list gives an
        // empty string.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            b.append(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText()).append('|');
        }
        return b.toString();
    }

    static void tapRow(RecyclerView list, int position) {
        // Laying the list out first makes sure the holder at that position exists before it is
        // clicked.
        rows(list, R.id.attractionName);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static AttractionsActivity attractions(MainActivity main) {
        main.getTabBar().findViewById(R.id.sightContainer).performClick();
        return AppFlow.next(main, AttractionsActivity.class);
    }

    /**
     * The options icon opens a dialog, so the latest dialog is the menu just opened.
     */
    static Dialog menu(Activity screen) {
        screen.findViewById(R.id.iv_options).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Opens the sort dialog and taps the given button in it: a sort order, the must-see toggle or
     * cancel.
     */
    static void sortDialog(AttractionsActivity tab, int button) {
        tab.findViewById(R.id.sortButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * All eight sights in name order, the order a newly opened attractions tab shows.
     */
    static final String BY_NAME = "Botanical Terraces|Cathedral of Saint Orlen|Clockmakers' Square|Fishermen's Chapel|"
            + "Harbour Gardens|Lighthouse of Marvenna|Museum of the Salt Road|Old Granary Gate|";

    @Test
    public void attractionsTabListsSearchesSortsAndOpensTheRowShown() throws Exception {
        MainActivity main = AppFlow.start();
        AttractionsActivity tab = attractions(main);
        // With no location fix yet, each distance shows the placeholder __.__.
        assertTrue(rows(tab.recyclerView, R.id.sightDistance).startsWith("__.__|"));
        AppFlow.fix(40.0312, -40.0288);
        assertEquals(BY_NAME, rows(tab.recyclerView, R.id.attractionName));
        // Distances in name order; Museum of the Salt Road is 0.00 mi away because the fix was set
        // at it.
        assertEquals("0.33 mi away|0.13 mi away|0.20 mi away|0.46 mi away|0.60 mi away|0.78 mi away|0.00 mi away|0.36 mi away|",
                rows(tab.recyclerView, R.id.sightDistance));

        // Sorting by distance and then keeping only must-sees leaves four sights in rising
        // distance: 0.00, 0.13, 0.33 and 0.78 mi, as in the list above.
        sortDialog(tab, R.id.sortByDistance);
        sortDialog(tab, R.id.showMustSeesButton);
        assertEquals("Museum of the Salt Road|Cathedral of Saint Orlen|Botanical Terraces|Lighthouse of Marvenna|",
                rows(tab.recyclerView, R.id.attractionName));

        // Row 2 of the filtered list is Botanical Terraces, so the sight that opens is the one
        // shown at that row, not row 2 of the full name list (Clockmakers' Square).
        tapRow(tab.recyclerView, 2);
        assertEquals("Botanical Terraces", text(AppFlow.next(tab, SfgSightInfoViewActivity.class), R.id.tvSightName));
        // a new opening sorts by name and shows every sight
        assertEquals(BY_NAME, rows(attractions(main).recyclerView, R.id.attractionName));
    }

    @Test
    public void sightDetailsTranslateBookmarkPhotoAndDirections() throws Exception {
        MainActivity main = AppFlow.start();
        // A fix at the cathedral, which the info screen below shows as 0.00 mi away.
        AppFlow.fix(40.0325, -40.0305);
        File photo = new File(Utils.ImagesCustomPath, "1700000000.jpg");
        photo.getParentFile().mkdirs();
        CameraGalleryTest.jpeg(photo, 40);
        // Records the photo for sight 1002; the cathedral opened below then shows two pages and
        // loses one when this photo is deleted.
        TourDatabase.getInstance().addPhoto(TourDatabase.getInstance().getSight(1002), "", photo.getName(), null, 100);
        AttractionsActivity tab = attractions(main);
        tapRow(tab.recyclerView, 1);
        SfgSightInfoViewActivity info = AppFlow.next(tab, SfgSightInfoViewActivity.class);
        assertEquals("Cathedral of Saint Orlen", text(info, R.id.tvSightName));
        assertEquals("Church", text(info, R.id.tvSightCategory));
        assertEquals("The twin-towered cathedral took three centuries to finish. Climb the north tower for a view over "
                + "the roofs.", text(info, R.id.tvSightDescription));
        assertEquals("0.00 mi away", text(info, R.id.sight_distance));
        // The pager's first child is the RecyclerView that holds its pages; laying it out binds
        // the page views so they can be found and tapped.
        RecyclerView pages = (RecyclerView) info.viewPager.getChildAt(0);
        pages.measure(0, 0);
        pages.layout(0, 0, 1000, 600);
        assertEquals(2, pages.getAdapter().getItemCount());

        // Picking German in the translate dialog replaces the shown name with its German text.
        menu(info).findViewById(R.id.translateButt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.german_language).performClick();
        assertEquals("Kathedrale Sankt Orlen", text(info, R.id.tvSightName));
        menu(info).findViewById(R.id.bookmarkSightButt).performClick();
        menu(info).findViewById(R.id.addPhotoButt).performClick();
        // Adding a photo starts CameraActivity; the test only checks the intent and does not run
        // that screen.
        assertEquals(CameraActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        info.viewPager.setCurrentItem(1, false); // swiped to the user's photo
        pages.measure(0, 0);
        pages.layout(0, 0, 1000, 600);
        // The layout is redone after switching pages, so the holder at position 1 is bound before
        // its delete icon is tapped.
        pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.deleteSightImg).performClick();
        // In this dialog the negative button is the one that deletes, as the counts after it show;
        // idling the main looper runs any work the deletion posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, info.viewPager.getAdapter().getItemCount());
        // The photo file itself is gone, which leaves the images folder empty.
        assertEquals(0, new File(Utils.ImagesCustomPath).list().length);

        // Directions are locked: before the upgrade they lead to the upgrade screen.
        menu(info).findViewById(R.id.getDirections).performClick();
        assertEquals(UpgradeActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        Upgrade.setFullVersionApp(true);
        // After unlocking, the fix is moved to the museum, away from the cathedral, before
        // directions are asked for again.
        AppFlow.fix(40.0312, -40.0288);
        menu(info).findViewById(R.id.getDirections).performClick();
        SfgMapViewActivity map = AppFlow.next(info, SfgMapViewActivity.class);
        ShadowLooper.idleMainLooper();
        // Directions open the map with navigation running and the voice button shown and wired to
        // a listener.
        assertTrue(map.navigationActive);
        assertEquals(View.VISIBLE, map.findViewById(R.id.navigationVoiceButt).getVisibility());
        assertTrue(map.findViewById(R.id.navigationVoiceButt).hasOnClickListeners());

        // A new activity built from the same intent reads the sight from the database, so the
        // bookmark must have been stored and not just shown.
        SfgSightInfoViewActivity restarted = Robolectric.buildActivity(SfgSightInfoViewActivity.class, info.getIntent()).setup().get();
        assertTrue(restarted.sight.isBookMarked());
    }

    @Test
    public void sightseeingWalkFromMainListShowsSightsAndMap() throws Exception {
        MainActivity main = AppFlow.start();
        ExpandableListView list = main.expandableListView;
        list.expandGroup(0);
        // Opens the first walk of the first group (group 0, child 0), turned into a flat row index
        // for performItemClick.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        SfgWalkInfoViewActivity walk = AppFlow.next(main, SfgWalkInfoViewActivity.class);
        // Runs the work the walk screen posted to the main looper before its texts are read.
        ShadowLooper.idleMainLooper();
        assertEquals("Old Town Walk", text(walk, R.id.tvtour_name));
        assertEquals("4 sights / 1 h 0 min / 0.53 mi", text(walk, R.id.tvtour_duration));
        assertTrue(text(walk, R.id.tourDescription).startsWith("From the salt museum past the cathedral"));
        // The sights appear in walk order, not by name.
        assertEquals("Museum of the Salt Road|Cathedral of Saint Orlen|Clockmakers' Square|Old Granary Gate|",
                rows(walk.sightsRecyclerView, R.id.attractionName));
        tapRow(walk.sightsRecyclerView, 2);
        assertEquals("Clockmakers' Square", text(AppFlow.next(walk, SfgSightInfoViewActivity.class), R.id.tvSightName));

        walk.findViewById(R.id.mapUpperLayout).performClick();
        // The walk map is locked until the upgrade; once unlocked, the same tap opens the map.
        assertEquals(UpgradeActivity.class.getName(), shadowOf(walk).getNextStartedActivity().getComponent().getClassName());
        Upgrade.setFullVersionApp(true);
        walk.findViewById(R.id.mapUpperLayout).performClick();
        SfgMapViewActivity map = AppFlow.next(walk, SfgMapViewActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals("Old Town Walk", text(map, R.id.tour_name));
        StringBuilder pins = new StringBuilder();
        // Each pin carries its number in the walk and the sight name, so the string shows both the
        // order and which sights are pinned.
        for (SKAnnotation pin : map.mapSurfaceView.getAnnotations()) {
            pins.append(((CustomAnnotation) pin).numberOnPin).append(((CustomAnnotation) pin).mName).append('|');
        }
        assertEquals("1Museum of the Salt Road|2Cathedral of Saint Orlen|3Clockmakers' Square|4Old Granary Gate|", pins.toString());
        List<SKCoordinate> route = map.mapSurfaceView.getPolylines().get(0).nodes;
        // The route is the first polyline on the map: seven nodes that start at latitude 40.0312
        // and end at longitude -40.0342, checked to within 1e-4 degrees.
        assertEquals(7, route.size());
        assertEquals(40.0312, route.get(0).getLatitude(), 1e-4);
        assertEquals(-40.0342, route.get(6).getLongitude(), 1e-4);
    }
}
