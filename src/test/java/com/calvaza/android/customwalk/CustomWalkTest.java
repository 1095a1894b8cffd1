/*
 * Robolectric tests that build, edit and delete custom walks by driving the real screens. A row of
 * the main list opens the naming screen, then come attraction selection by list or map, start
 * point ordering, and the route screen whose save button stores the walk. The helpers chain in
 * that order, newWalk into named, check and routeAndSave, with create wrapping the whole run; each
 * next screen is taken with AppFlow.next after the click that should start it. Results are checked
 * in the screens' fields, in the app's SQLite file read directly, and in the main list. Static
 * state on CWActivity and the refresh flags carries between screens, so reset puts it back after
 * every test.
 */
package com.calvaza.android.customwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calvaza.android.AppFlow;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.entity.Tour;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.main.custom_walk.CWActivity;
import com.calvaza.android.guide.main.custom_walk.CWNameActivity;
import com.calvaza.android.guide.main.custom_walk.CWSelectAttractionsActivity;
import com.calvaza.android.guide.main.custom_walk.CWSelectStartPointActivity;
import com.calvaza.android.guide.main.custom_walk.CWViewWalkRouteActivity;
import com.calvaza.android.guide.main.custom_walk.CsWalkInfoViewActivity;
import com.calvaza.android.guide.main.custom_walk.WalkHelpActivity;
import com.calvaza.android.guide.main.helpers.WalkInfoViewBaseActivity;
import com.calvaza.android.u102.R;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomWalkTest {
    /**
     * Before each test, both location permissions are granted on the shadow application, so the
     * screens reached here run as if the user had allowed location.
     */
    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The fields reset here are static, so a value left by one test's flow would still be there
     * when the next test starts. sightsLoaded goes back to true, not false, and savedTourId goes
     * back to -1.
     */
    @After
    public void reset() {
        CWActivity.sightsLoaded = true;
        CWActivity.setCustomTourInEditMode(false);
        CWActivity.saveRequested = false;
        CWActivity.savedTourId = -1;
        MainActivity.needsRefresh = false;
        WalkInfoViewBaseActivity.needsRefresh = false;
    }

    /**
     * Returns the header index whose getIdx() is 2, the custom walks group the other helpers click
     * and read. For headers with idx 0, 1, 2 in that order it returns 2; with no such header it
     * fails the test.
     */
    static int group(MainActivity main) {
        for (int g = 0; g < main.listHeaders.size(); g++)
            if (main.listHeaders.get(g).getIdx() == 2) return g;
        throw new AssertionError("no custom walks group");
    }

    /**
     * Runs onPause then onResume through the instrumentation, so an activity already on screen
     * goes through its resume step again; listed and open call it first so the main list they read
     * has passed through onResume after a walk was saved or deleted.
     */
    static void resume(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }

    /** Names of the custom walks the main list shows. */
    static List<String> listed(MainActivity main) {
        // Resumes the main screen first, then walks the children of the custom walks group in
        // adapter order and keeps only those whose isCustomTour is true; an empty result means no
        // custom walk is shown.
        resume(main);
        List<String> names = new ArrayList<>();
        int g = group(main);
        for (int c = 0; c < main.expandableAdapter.getChildrenCount(g); c++) {
            Tour t = main.expandableAdapter.getChild(g, c);
            if (t.isCustomTour()) names.add(t.getTourName());
        }
        return names;
    }

    static CWNameActivity newWalk(MainActivity main) {
        // Clicks flat position group+1, the row just below the custom walks header when no group
        // above it is expanded; the click is expected to start CWNameActivity.
        main.expandableListView.performItemClick(null, 1 + group(main), 0);
        return AppFlow.next(main, CWNameActivity.class);
    }

    /**
     * Types the name and presses Next, then idles the main looper so work the attraction screen
     * posted while starting has run. The single toggle click leaves the screen on its list, which
     * check, position and rows read; the tests click toggle again to reach the map.
     */
    static CWSelectAttractionsActivity named(CWNameActivity name, String text) {
        ((EditText) name.findViewById(R.id.tourName)).setText(text);
        name.nextButton.performClick();
        CWSelectAttractionsActivity a = AppFlow.next(name, CWSelectAttractionsActivity.class);
        ShadowLooper.idleMainLooper();
        a.toggleButton.performClick();
        return a;
    }

    /** Taps the check box of a sight's row in the attraction list. */
    static void check(CWSelectAttractionsActivity a, int sightId) {
        // Builds the row's view through the adapter with no view to reuse, so no layout pass is
        // needed, and clicks that row's check box. Clicking an already chosen sight removes it
        // again, as editWalkKeepsItsId shows with 1002.
        a.sightAdapter.getView(position(a, sightId), null, a.listView).findViewById(R.id.checkBox1).performClick();
    }

    /**
     * Linear search of the adapter's current items; a sight hidden by search or filter has no row,
     * and the test fails naming its id.
     */
    static int position(CWSelectAttractionsActivity a, int sightId) {
        for (int p = 0; p < a.sightAdapter.getCount(); p++)
            if (a.sightAdapter.getItem(p).entity.getSightId() == sightId) return p;
        throw new AssertionError("no row " + sightId);
    }

    /**
     * Sight ids of the rows in display order, leaving out any item whose sectionPosition is zero
     * or more; the search and sort test compares these lists.
     */
    static List<Integer> rows(CWSelectAttractionsActivity a) {
        List<Integer> r = new ArrayList<>();
        for (int p = 0; p < a.sightAdapter.getCount(); p++)
            if (a.sightAdapter.getItem(p).entity.sectionPosition < 0) r.add(a.sightAdapter.getItem(p).entity.getSightId());
        return r;
    }

    /**
     * Sight ids in list order, so selection and start point orders can be compared as plain
     * integers.
     */
    static List<Integer> ids(List<Sight> sights) {
        List<Integer> r = new ArrayList<>();
        for (Sight s : sights) r.add(s.getSightId());
        return r;
    }

    /**
     * Clicks a button of the newest alert dialog, then idles the main looper so whatever its
     * listener posted has run before the test checks the outcome.
     */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Message text of the newest alert dialog; the limit and name tests compare it with the app's
     * string resources.
     */
    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Start point screen to saved walk; returns the route screen. */
    static CWViewWalkRouteActivity routeAndSave(CWSelectStartPointActivity start) {
        // Next on the start point screen must open the route screen; the looper is idled before
        // Save so the route screen's posted work is done. Saving is expected to finish the route
        // screen, after which CWActivity.savedTourId holds the walk's id.
        start.nextButton.performClick();
        CWViewWalkRouteActivity route = AppFlow.next(start, CWViewWalkRouteActivity.class);
        ShadowLooper.idleMainLooper();
        route.saveButton.performClick();
        assertTrue(route.isFinishing());
        return route;
    }

    /** tourName, customTour and the sight ids in localIndex order of the walk with this tourId. */
    static List<Object> saved(Activity c, int tourId) {
        // Opens the app's iWTData.sqlite read-only, with the id bound as a string parameter to
        // both queries. The result is flat: tourName and customTour from tours, then sight ids by
        // localIndex, e.g. Harbour loop, 1, 1001, 1005, 1003. A deleted walk has no rows in either
        // table and gives an empty list. The try block closes both cursors and the database.
        List<Object> r = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(c.getDatabasePath("iWTData.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor t = db.rawQuery("SELECT tourName, customTour FROM tours WHERE tourId = ?", new String[]{"" + tourId});
             Cursor s = db.rawQuery("SELECT sightId FROM tour_sights WHERE tourId = ? ORDER BY localIndex", new String[]{"" + tourId})) {
            while (t.moveToNext()) { r.add(t.getString(0)); r.add(t.getInt(1)); }
            while (s.moveToNext()) r.add(s.getInt(0));
        }
        return r;
    }

    /**
     * Resumes main, expands the custom walks group and clicks each child whose name matches at its
     * flat position, which should start the walk's info screen. After idling, the options button
     * opens the menu dialog that the edit and delete tests take from ShadowDialog.getLatestDialog.
     */
    static CsWalkInfoViewActivity open(MainActivity main, String walk) {
        resume(main);
        ExpandableListView lv = main.expandableListView;
        int g = group(main);
        lv.expandGroup(g);
        for (int c = 0; c < main.expandableAdapter.getChildrenCount(g); c++)
            if (walk.equals(main.expandableAdapter.getChild(g, c).getTourName()))
                lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
        CsWalkInfoViewActivity info = AppFlow.next(main, CsWalkInfoViewActivity.class);
        ShadowLooper.idleMainLooper();
        info.optionsButton.performClick();
        return info;
    }

    /** Makes a walk of the given sights through the app's screens, keeping the start point order. */
    static int create(MainActivity main, String walk, int... sightIds) {
        CWSelectAttractionsActivity a = named(newWalk(main), walk);
        for (int id : sightIds) check(a, id);
        a.nextButton.performClick();
        routeAndSave(AppFlow.next(a, CWSelectStartPointActivity.class));
        return CWActivity.savedTourId;
    }

    @Test
    public void createWalkFromMainList() throws Exception {
        MainActivity main = AppFlow.start();
        CWNameActivity name = newWalk(main);
        CWSelectAttractionsActivity attractions = named(name, "Harbour loop");
        check(attractions, 1005);
        check(attractions, 1003);
        attractions.toggleButton.performClick();   // to the map: pick the museum from its pin's bubble
        // Selecting the pin fills the callout view, whose checkbox adds the sight just as a list
        // row's check box does.
        attractions.onAnnotationSelected(attractions.allAnnotations.get(6));
        assertEquals("Museum of the Salt Road", attractions.allAnnotations.get(6).entity.getName());
        attractions.calloutView.findViewById(R.id.checkbox).performClick();
        assertEquals(Arrays.asList(1005, 1003, 1001), ids(CWActivity.customTour.getTourSights()));
        attractions.nextButton.performClick();

        CWSelectStartPointActivity start = AppFlow.next(attractions, CWSelectStartPointActivity.class);
        start.sightListView.performItemClick(null, 2, 0);      // the museum becomes the start point
        // The drop callback is read from the list's private mDropListener field and called
        // directly, the same call a finished drag makes. The museum click leaves 1001, 1003, 1005;
        // moving index 2 to index 1 gives 1001, 1005, 1003.
        DragSortListView.DropListener drop = ReflectionHelpers.getField(start.sightListView, "mDropListener");
        drop.drop(2, 1);                                        // the lighthouse dragged before the square
        assertEquals(Arrays.asList(1001, 1005, 1003), ids(start.tourSights));

        CWViewWalkRouteActivity route = routeAndSave(start);
        // The route details text is compared whole, so any change to the route or to its
        // formatting fails this check.
        assertEquals("Walk Distance: 1.36 mi\nWalk Duration: 1 h 18 min",
                ((TextView) route.findViewById(R.id.routeDetailsTextView)).getText().toString());
        // The stored walk keeps the name, customTour 1, and exactly the order set on the start
        // point screen.
        assertEquals(Arrays.asList("Harbour loop", 1, 1001, 1005, 1003), saved(main, CWActivity.savedTourId));
        // A cancelled result goes to the start point, attraction and naming screens in turn, the
        // reverse of the flow, and each must finish so none is left above the main list.
        for (CWActivity back : new CWActivity[]{start, attractions, name}) {   // each earlier step closes
            back.onActivityResult(0, Activity.RESULT_CANCELED, null);
            assertTrue(back.isFinishing());
        }
        assertEquals(Arrays.asList("Harbour loop"), listed(main));
    }

    @Test
    public void editWalkKeepsItsId() throws Exception {
        MainActivity main = AppFlow.start();
        int tourId = create(main, "Two stops", 1001, 1002);
        CsWalkInfoViewActivity info = open(main, "Two stops");
        assertEquals("Two stops", info.tourNameView.getText().toString());
        assertEquals(Arrays.asList(1001, 1002), ids(info.sights));
        ShadowDialog.getLatestDialog().findViewById(R.id.editButtContainer).performClick();

        CWNameActivity name = AppFlow.next(info, CWNameActivity.class);
        assertEquals("Two stops", ((EditText) name.findViewById(R.id.tourName)).getText().toString());
        CWSelectAttractionsActivity a = named(name, "Three stops");
        check(a, 1002);
        check(a, 1008);
        check(a, 1004);
        a.nextButton.performClick();
        routeAndSave(AppFlow.next(a, CWSelectStartPointActivity.class));
        assertEquals(Arrays.asList("Three stops", 1, 1001, 1008, 1004), saved(main, tourId));

        // Request code 1 with a cancelled result makes the info screen start a fresh copy of
        // itself, which shows the new name and a count of 3 sights.
        info.onActivityResult(1, Activity.RESULT_CANCELED, null);
        CsWalkInfoViewActivity again = AppFlow.next(info, CsWalkInfoViewActivity.class);
        assertEquals("Three stops", again.tourNameView.getText().toString());
        assertTrue(again.tourDurationView.getText().toString().startsWith("3 sights / "));
        assertEquals(Arrays.asList("Three stops"), listed(main));
    }

    @Test
    public void deleteWalkFromMenu() throws Exception {
        MainActivity main = AppFlow.start();
        int tourId = create(main, "Short one", 1006, 1007);
        CsWalkInfoViewActivity info = open(main, "Short one");
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButtContainer).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(info.isFinishing());
        assertEquals(Arrays.asList(), saved(main, tourId));
        assertEquals(Arrays.asList(), listed(main));
    }

    @Test
    public void walkNeedsTwoToFifteenSights() throws Exception {
        CWSelectAttractionsActivity a = named(newWalk(AppFlow.start()), "Limits");
        // Next with no sight chosen shows the minimum message instead of moving on.
        a.nextButton.performClick();
        assertEquals(a.getString(R.string.cs_minimum_num_sights), message());
        check(a, 1001);
        // scrolled, the list shows another sight in the checked row's view: 1001 stays chosen
        View row = a.sightAdapter.getView(position(a, 1001), null, a.listView);
        a.sightAdapter.getView(position(a, 1002), row, a.listView);
        assertEquals(1, CWActivity.customTour.getTourSights().size());
        // Save with a single sight is refused with the same minimum message.
        a.saveButton.performClick();
        assertEquals(a.getString(R.string.cs_minimum_num_sights), message());
        // Every activity started so far is drained from the shadow's queue, and none may be the
        // start point screen, since both refusals must keep the user here.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            assertFalse(String.valueOf(i.getComponent()).contains("StartPoint"));
        // The walk is filled to the limit directly on the shared customTour, bypassing the screen;
        // with the one sight already chosen this adds 14 sights, ids 9000 to 9013.
        for (int i = 0; CWActivity.customTour.getTourSights().size() < 15; i++) {
            Sight s = new Sight();
            s.setSightId(9000 + i);
            CWActivity.customTour.addTourSight(s);
        }
        // A 16th sight from the list shows the limit message, and the map callout below must
        // refuse it the same way, leaving 15 sights and pin 0 unselected.
        check(a, 1002);
        assertEquals(a.getString(R.string.cs_tour_limit_of_sights), message());
        a.toggleButton.performClick();
        a.onAnnotationSelected(a.allAnnotations.get(0));
        a.calloutView.findViewById(R.id.checkbox).performClick();
        assertEquals(a.getString(R.string.cs_tour_limit_of_sights), message());
        assertEquals(15, CWActivity.customTour.getTourSights().size());
        assertFalse(a.allAnnotations.get(0).entity.getSelected());
    }

    @Test
    public void searchFilterAndSortNarrowTheChoice() throws Exception {
        CWSelectAttractionsActivity a = named(newWalk(AppFlow.start()), "Filters");
        // Searching for Ar leaves four rows; sorting by category then reorders the same four, and
        // the must-see filter keeps only 1005.
        a.searchView.setQuery("Ar", false);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(1003, 1006, 1005, 1004), rows(a));
        a.findViewById(R.id.sortButton).performClick();
        a.sortByCategoryRadio.performClick();                   // monuments, park, square
        assertEquals(Arrays.asList(1005, 1004, 1006, 1003), rows(a));
        a.findViewById(R.id.sortButton).performClick();
        a.showMustSeeRadio.performClick();
        assertEquals(Arrays.asList(1005), rows(a));
        // The map has its own must-see display option, checked by counting the annotations left on
        // the surface: one.
        a.toggleButton.performClick();
        a.findViewById(R.id.sortButton).performClick();
        a.displayMustSeeRadio.performClick();
        assertEquals(1, a.mapSurfaceView.getAnnotations().size());
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        MainActivity main = AppFlow.start();
        CWNameActivity name = newWalk(main);
        EditText field = name.findViewById(R.id.tourName);
        assertFalse(name.nextButton.isEnabled());
        field.setText("x");
        assertTrue(name.nextButton.isEnabled());
        field.setText("");
        assertFalse(name.nextButton.isEnabled());

        name.backButton.performClick();                        // "save changes?" - Yes
        press(AlertDialog.BUTTON_POSITIVE);
        // Saving with an empty name is refused with the undefined name message, and the naming
        // screen stays open.
        assertEquals(name.getString(R.string.cs_undefined_tour_name), message());
        assertFalse(name.isFinishing());
        // The tips screen opens above the naming screen and its close button finishes it.
        name.tipsButton.performClick();
        WalkHelpActivity help = AppFlow.next(name, WalkHelpActivity.class);
        help.findViewById(R.id.closeButton).performClick();
        assertTrue(help.isFinishing());
        name.backButton.performClick();                        // "save changes?" - No
        press(AlertDialog.BUTTON_NEGATIVE);
        // Answering No closes the naming screen without saving, so the main list still has no
        // custom walk.
        assertTrue(name.isFinishing());
        assertEquals(Arrays.asList(), listed(main));
    }

    @Test
    public void startPointOrdersByNearestSight() throws Exception {
        CWSelectAttractionsActivity a = named(newWalk(AppFlow.start()), "Order");
        for (int id : new int[]{1005, 1008, 1006, 1001}) check(a, id);
        a.nextButton.performClick();
        CWSelectStartPointActivity start = AppFlow.next(a, CWSelectStartPointActivity.class);
        // The start point screen orders the chosen 1005, 1008, 1006, 1001 as 1005, 1006, 1001,
        // 1008; choosing position 3, sight 1008, as the start gives 1008, 1001, 1006, 1005, here
        // the previous order reversed.
        assertEquals(Arrays.asList(1005, 1006, 1001, 1008), ids(start.tourSights));
        start.sightListView.performItemClick(null, 3, 0);
        assertEquals(Arrays.asList(1008, 1001, 1006, 1005), ids(start.tourSights));
        // The edit button switches the list into drag mode.
        start.editButton.performClick();
        assertTrue(start.sightListView.isDragEnabled());
    }
}
