/*
 * Robolectric tests of two rules of the sight screens: how search, the must-see filter and sorting
 * combine on the attractions tab and what a refresh resets, and when a sight may be stamped. The
 * screens are built directly rather than reached from the main screen. The list, menu and
 * sort-dialog helpers and the static reset come from SightJobsTest.
 */
package com.calvaza.android.sights;

import static com.calvaza.android.sights.SightJobsTest.menu;
import static com.calvaza.android.sights.SightJobsTest.rows;
import static com.calvaza.android.sights.SightJobsTest.sortDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calvaza.android.AppFlow;
import com.calvaza.android.guide.attractions.AttractionsActivity;
import com.calvaza.android.guide.main.self_guided.SfgSightInfoViewActivity;
import com.calvaza.android.u102.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.backup.AppPreferences;
import app.backup.TourDatabase;

@RunWith(RobolectricTestRunner.class)
public class SightRulesTest {
    @Before
    @After
    public void reset() throws Exception {
        SightJobsTest.resetState();
    }

    /**
     * All eight sights in category order; a refresh must bring this order back.
     */
    static final String CATEGORY_ORDER = "Cathedral of Saint Orlen|Fishermen's Chapel|Lighthouse of Marvenna|Old Granary Gate|"
            + "Museum of the Salt Road|Botanical Terraces|Harbour Gardens|Clockmakers' Square|";

    @Test
    public void searchMustSeeAndSortCombineAndARefreshShowsAll() {
        ActivityController<AttractionsActivity> controller = Robolectric.buildActivity(AttractionsActivity.class).setup();
        AttractionsActivity tab = controller.get();
        sortDialog(tab, R.id.sortByCategoryName);
        assertEquals(CATEGORY_ORDER, rows(tab.recyclerView, R.id.attractionName));
        // Search ignores case: ER finds the three names that contain er, kept in category order.
        tab.searchView.setQuery("ER", false);
        assertEquals("Fishermen's Chapel|Botanical Terraces|Clockmakers' Square|", rows(tab.recyclerView, R.id.attractionName));
        sortDialog(tab, R.id.showMustSeesButton);
        // The must-see filter applies on top of the search, which leaves one sight.
        assertEquals("Botanical Terraces|", rows(tab.recyclerView, R.id.attractionName));
        sortDialog(tab, R.id.cancel_dialog);
        // The cancelled dialog still holds its views; its toggle reads Show all sights while the
        // filter is on.
        assertEquals("Show all sights", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.showMustSeesButton)).getText());

        // a refresh shows every sight again, in the stored sorting
        AttractionsActivity.needsRefresh = true;
        // Pausing and resuming with needsRefresh set reloads the list: every sight, still in
        // category order, though the search box still holds ER.
        controller.pause().resume();
        assertEquals(CATEGORY_ORDER, rows(tab.recyclerView, R.id.attractionName));
        sortDialog(tab, R.id.showMustSeesButton);
        // After the refresh, the toggle tap turns the must-see filter off and the search applies
        // again, so the three ER matches show, now sorted by name.
        sortDialog(tab, R.id.sortByAttractionNameButton);
        assertEquals("Botanical Terraces|Clockmakers' Square|Fishermen's Chapel|", rows(tab.recyclerView, R.id.attractionName));
        tab.searchView.setQuery("", false);
        // Clearing the search lists every sight, still by name.
        assertTrue(rows(tab.recyclerView, R.id.attractionName).startsWith("Botanical Terraces|Cathedral of Saint Orlen|"));
    }

    /**
     * Taps stamp in the options menu and returns the message of the alert dialog that follows.
     */
    static String stamp(SfgSightInfoViewActivity info) {
        menu(info).findViewById(R.id.stampThisSightButt).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void stampOnlyWithin250MetresOfTheFixAndOnce() {
        SfgSightInfoViewActivity info = Robolectric.buildActivity(SfgSightInfoViewActivity.class,
                new Intent().putExtra("sightId", 1005)).setup().get();
        // 0.0025 degrees of latitude is about 278 m, just outside the 250 m limit.
        AppFlow.fix(40.0235 + 0.0025, -40.0395); // about 278 m north of the lighthouse
        assertEquals("You must be within 250 m of the sight to stamp it.", stamp(info));
        new AppPreferences(info).disableKmMode();
        // The same limit shown in miles once km mode is off: 250 m is about 0.155 mi, shown as
        // 0.15.
        assertEquals("You must be within 0.15 mi of the sight to stamp it.", stamp(info));
        assertFalse(TourDatabase.getInstance(info).getSight(1005).isStamped());

        AppFlow.fix(40.0235 + 0.0021, -40.0395); // about 233 m
        assertEquals("Stamp successful.", stamp(info));
        assertTrue(TourDatabase.getInstance(info).getSight(1005).isStamped());
        // A successful stamp sets the attractions tab's refresh flag; stamping again only reports
        // that the sight is already stamped.
        assertTrue(AttractionsActivity.needsRefresh);
        assertEquals("Already stamped.", stamp(info));
    }
}
