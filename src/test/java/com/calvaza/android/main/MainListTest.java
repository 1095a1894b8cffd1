/*
 * Checks the main screen's expandable list: its place above the tab bar at phone size, its six
 * groups and their rows, which screen each group or row starts, and that a newly saved custom walk
 * and track appear once the screen is paused and resumed. tap drives the list through
 * performItemClick with packed positions, expanding a group first when a row is wanted. It returns
 * the intent that was started, or null.
 */
package com.calvaza.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calvaza.android.AppFlow;
import com.calvaza.android.account.AccountActivity;
import com.calvaza.android.account.SignInUpActivity;
import com.calvaza.android.entity.Tour;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.main.custom_walk.CWNameActivity;
import com.calvaza.android.guide.main.custom_walk.CsWalkInfoViewActivity;
import com.calvaza.android.guide.main.discovery.DscWalkInfoViewActivity;
import com.calvaza.android.guide.main.self_guided.SfgWalkInfoViewActivity;
import com.calvaza.android.guide.main.tracks.TrackMapViewActivity;
import com.calvaza.android.guide.settings.CityListActivity;
import com.calvaza.android.u102.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.backup.AppPreferences;
import app.backup.TourDatabase;

@RunWith(RobolectricTestRunner.class)
public class MainListTest {
    /**
     * Set by the test before tap or row is used.
     */
    private MainActivity main;

    /** Taps a group (child -1) or a row of the real list; returns the intent it started, if any. */
    private Intent tap(int group, int child) {
        ExpandableListView list = main.expandableListView;
        // A child has no flat position while its group is collapsed, so the group is tapped first.
        // The check matters because tapping an already expanded group would collapse it again.
        if (child >= 0 && !list.isGroupExpanded(group)) {
            tap(group, -1);
        }
        // With the queue emptied, a tap that starts nothing returns null instead of an earlier
        // intent.
        shadowOf(main).clearNextStartedActivities();
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        list.performItemClick(null, list.getFlatListPosition(packed), 0);
        // Idling runs any start posted by the click before the queue is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * A null extra skips the extra check. A missing extra reads as -1 and so fails unless -1 is
     * the expected value.
     */
    private static void opens(Intent intent, Class<?> screen, String extra, int value) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (extra != null) {
            assertEquals(value, intent.getIntExtra(extra, -1));
        }
    }

    private String row(int group, int child) {
        return main.expandableAdapter.getChild(group, child).getTourName();
    }

    @Test
    public void listShowsCityWalksAndEachRowOpensItsScreen() throws Exception {
        main = AppFlow.start();
        // laid out at a phone's size, the list fills the screen above the tab bar and shows every group
        View decor = main.getWindow().getDecorView();
        // Robolectric does not lay out views itself, so the whole window is measured and laid out
        // at 1080 by 2400 pixels before heights are read.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 2400);
        ExpandableListView list = main.expandableListView;
        View footer = main.findViewById(R.id.footerContainer);
        assertTrue(list.getHeight() > 1500);
        assertTrue(footer.getHeight() > 0 && footer.getHeight() < 400);
        assertEquals(list.getBottom(), footer.getTop());
        assertEquals(list.getHeaderViewsCount() + 6, list.getChildCount()); // the city header and six groups
        String[] titles = {"Sightseeing Walks", "Discovery Walks", "Custom Walks", "Saved Tracks", "Sync Data", "Where will you go next ?"};
        for (int g = 0; g < titles.length; g++) {
            assertEquals(titles[g], main.expandableAdapter.getGroup(g).getTourCategoryName());
        }
        assertEquals("Old Town Walk", row(0, 0));
        // There are two sightseeing walks, and the custom group is empty. The track group shows a
        // placeholder row, which starts nothing when tapped.
        assertEquals(2, main.expandableAdapter.getChildrenCount(0));
        assertEquals("Lantern Quarter Discovery", row(1, 0));
        assertEquals(0, main.expandableAdapter.getChildrenCount(2));
        assertEquals("No saved tracks", row(3, 0));

        opens(tap(0, 0), SfgWalkInfoViewActivity.class, "tourId", 201);
        opens(tap(0, 1), SfgWalkInfoViewActivity.class, "tourId", 202);
        opens(tap(1, 0), DscWalkInfoViewActivity.class, "tourId", 301);
        // With no custom walks yet, tapping the group itself opens the naming screen.
        opens(tap(2, -1), CWNameActivity.class, null, 0);
        assertNull(tap(3, 0));
        // Sync leads to sign-in until the preferences record a login, then to the account screen.
        opens(tap(4, -1), SignInUpActivity.class, null, 0);
        new AppPreferences(main).setUserLoggedIn(1);
        opens(tap(4, -1), AccountActivity.class, null, 0);
        opens(tap(5, -1), CityListActivity.class, null, 0);

        // a saved custom walk and track show after the screen comes back
        TourDatabase db = TourDatabase.getInstance(main);
        Tour walk = new Tour();
        walk.setTourName("My Walk");
        walk.setTourSights(db.getTour(201).getTourSights());
        int walkId = db.saveTour(walk);
        Tour track = new Tour();
        track.setTourName("Morning Track");
        track.setTrackRoute("{\"path\":[[\"40.03\",\"-40.03\"],[\"40.031\",\"-40.03\"]]}");
        track.setTrackSights("[]");
        db.saveTrack(track, 0);
        // Setting needsRefresh before the pause and resume is what makes the list reload with the
        // new rows.
        MainActivity.needsRefresh = true;
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);

        assertEquals("My Walk", row(2, 0));
        assertEquals("Morning Track", row(3, 0));
        opens(tap(2, 0), CsWalkInfoViewActivity.class, "tourId", walkId);
        // After the saved walk, the custom group's next row again opens the naming screen.
        opens(tap(2, 1), CWNameActivity.class, null, 0);
        // The expected track id is read from the track after saveTrack, so it must match the one
        // the list passes on.
        opens(tap(3, 0), TrackMapViewActivity.class, "trackId", track.getTrackId());
    }
}
