/*
 * Drives the custom-location feature through the real screens under Robolectric: adding a location
 * from a long-pressed map point or from the current fix, viewing, bookmarking, stamping, editing
 * and deleting it, refusing empty or taken names, and deleting from the manage list. Each step's
 * outcome is checked in TourDatabase. Helpers save sights straight to the database, lay out the
 * manage list so its rows exist, and open a started screen with a controller so it can later be
 * paused and resumed. Several screens keep static state (the pending annotation, pending map
 * actions, camera flags, the assigned location), and reset puts it back after every test so one
 * test's leftovers cannot steer the next.
 */
package com.calvaza.android.locations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.android.AppFlow;
import com.calvaza.android.common.AppCompatActivityLocationBase;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.entity.Tour;
import com.calvaza.android.guide.city.CityOsmMapActivity;
import com.calvaza.android.guide.main.custom_walk.CsLocEditActivity;
import com.calvaza.android.guide.main.custom_walk.CsLocManageActivity;
import com.calvaza.android.guide.main.custom_walk.CsLocViewActivity;
import com.calvaza.android.guide.main.helpers.CameraActivity;
import com.calvaza.android.guide.upgrade.UpgradeActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;
import com.zentatec.ngx.SKCoordinate;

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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import app.backup.TourDatabase;

@RunWith(RobolectricTestRunner.class)
public class LocationsTest {
    @After
    public void reset() throws Exception {
        AppFlow.freshFileProvider();
        // Statics outlive a single test in the same JVM, so each one these tests can change is
        // returned to its idle value here.
        CsLocEditActivity.newAnnotation = null;
        CityOsmMapActivity.PendingState.sightAction = 0;
        CityOsmMapActivity.PendingState.deletedIds.clear();
        AppCompatActivityLocationBase.locationAssigned = false;
        Utils.setCurrentLocation(null);
        CameraActivity.imageUri = null;
        CameraActivity.takingPhoto = false;
    }

    /**
     * Both location permissions are granted before the app starts so the map can use fixes. Idling
     * the main looper after the map opens runs its posted work before the test touches its views.
     */
    static CityOsmMapActivity openMap() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity main = AppFlow.start();
        main.findViewById(R.id.cityMapContainer).performClick();
        CityOsmMapActivity map = AppFlow.next(main, CityOsmMapActivity.class);
        ShadowLooper.idleMainLooper();
        return map;
    }


    /** Brings up the screen the given one started, keeping its controller (to pause and resume it). */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        // Idling first lets a start posted by the click be recorded before it is read. The
        // assertion fails at once if a different screen was started.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume with the started intent, so extras such as the sight
        // id reach the screen just as they would on a device.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /**
     * Message of the most recent alert dialog as plain text, used to check refusals and
     * confirmations.
     */
    static String alertText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Robolectric does not lay out views on its own, so the list is measured and laid out at 1080
     * by 1920 pixels. Only after that layout has the RecyclerView bound holders, so
     * findViewHolderForAdapterPosition can return one for a visible position.
     */
    static View row(CsLocManageActivity manage, int position) {
        RecyclerView list = manage.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Creates a custom sight with an empty description directly in the database. Waiting 1.1 s
     * first puts two calls in different seconds, so each gets its own id.
     */
    static Sight location(String name, float lat, float lon) throws InterruptedException {
        Thread.sleep(1100);                     // ids are unix seconds
        Sight s = new Sight();
        s.setCustomSight(true);
        s.setName(name);
        s.setSightDesc("");
        s.setLocationLat(lat);
        s.setLocationLon(lon);
        TourDatabase.getInstance().saveSight(s);
        return s;
    }

    /**
     * Only types the name and presses save. The caller checks the outcome through finishing state,
     * a toast or an alert.
     */
    static void save(CsLocEditActivity edit, String name) {
        edit.locationNameEditText.setText(name);
        edit.findViewById(R.id.saveButton).performClick();
    }

    @Test
    public void pinOnTheMapOrLocateMeAddsALocation() throws Exception {
        CityOsmMapActivity map = openMap();
        // This point is about 0.17 degrees of latitude from the accepted one below (40.2 against
        // 40.031). It is refused with an alert and starts no screen.
        map.onLongPress(map.mapSurface.coordinateToPoint(new SKCoordinate(40.2, -40.03)));
        map.findViewById(R.id.sightImageView).performClick();
        assertEquals("Can not save, too far from city center.", alertText());
        assertNull(shadowOf(map).getNextStartedActivity());

        map.onLongPress(map.mapSurface.coordinateToPoint(new SKCoordinate(40.031, -40.032)));
        // A long-press fills the info bar with the save prompt before anything is stored.
        assertEquals(map.getString(R.string.new_pin_save), map.sightNameText.getText().toString());
        map.findViewById(R.id.sightImageView).performClick();
        CsLocEditActivity edit = AppFlow.next(map, CsLocEditActivity.class);
        assertEquals("Add Location", ((TextView) edit.findViewById(R.id.headerText)).getText().toString());
        edit.locationDescriptionEditText.setText("Bench under the plane tree");
        // The name is given with spaces at both ends; the stored name has them trimmed.
        save(edit, " Plane Tree Bench ");
        assertTrue(edit.isFinishing());
        List<Sight> own = TourDatabase.getInstance(edit).getCsSights();
        assertEquals(1, own.size());
        assertEquals("Plane Tree Bench", own.get(0).getName());
        assertEquals("Bench under the plane tree", own.get(0).getSightDesc());
        assertEquals(40.031, own.get(0).getLocationLat(), 1e-4);
        assertEquals(-40.032, own.get(0).getLocationLon(), 1e-4);
        assertTrue(own.get(0).isCustomSight());

        // With locate-me, the new pin comes from the fix set here, not from a tapped point. The
        // pending annotation carries exactly 40.0335 and -40.0345.
        AppFlow.fix(40.0335, -40.0345);
        map.findViewById(R.id.addPoiButt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.locateme).performClick();
        map.findViewById(R.id.sightImageView).performClick();
        edit = AppFlow.next(map, CsLocEditActivity.class);
        assertEquals(40.0335, CsLocEditActivity.newAnnotation.getLocation().getLatitude(), 1e-9);
        assertEquals(-40.0345, CsLocEditActivity.newAnnotation.getLocation().getLongitude(), 1e-9);
    }

    @Test
    public void locationViewMenuBookmarksStampsEditsAndDeletes() throws Exception {
        CityOsmMapActivity map = openMap();
        Sight own = location("Quay Steps", 40.0301f, -40.0295f);
        map.findViewById(R.id.managePoiButt).performClick();
        CsLocManageActivity manage = AppFlow.next(map, CsLocManageActivity.class);
        row(manage, 0).performClick();
        // The controller is kept so that, after the edit, a pause and resume can make this screen
        // show the new name.
        ActivityController<CsLocViewActivity> controller = open(manage, CsLocViewActivity.class);
        CsLocViewActivity view = controller.get();
        assertEquals("Quay Steps", ((TextView) view.findViewById(R.id.tvSightName)).getText().toString());

        view.optionsButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bookmarkSightButt).performClick();
        assertTrue(TourDatabase.getInstance(view).getSight(own.getSightId()).isBookMarked());
        // A fix about 0.0001 degrees from the sight is set before the stamp is requested.
        AppFlow.fix(40.0302, -40.0296);
        view.optionsButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.stampThisSightButt).performClick();
        assertEquals("Stamp successful.", alertText());
        assertTrue(TourDatabase.getInstance(view).getSight(own.getSightId()).isStamped());
        view.optionsButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.getDirections).performClick();
        // Asking for directions leads to the upgrade screen, not to a route.
        assertEquals(UpgradeActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());

        view.optionsButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.editButt).performClick();
        CsLocEditActivity edit = AppFlow.next(view, CsLocEditActivity.class);
        assertEquals("Quay Steps", edit.locationNameEditText.getText().toString());
        save(edit, "Old Quay Steps");
        assertTrue(edit.isFinishing());
        // The edit screen finishing does not by itself change the name shown here. Cycling pause
        // and resume is what brings the edited name onto this screen.
        controller.pause().resume();
        assertEquals("Old Quay Steps", ((TextView) view.findViewById(R.id.tvSightName)).getText().toString());

        view.optionsButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButt).performClick();
        // Deleting closes the view screen and removes the sight's row, so the lookup by id returns
        // null.
        assertTrue(view.isFinishing());
        assertNull(TourDatabase.getInstance(view).getSight(own.getSightId()));
    }

    @Test
    public void emptyAndTakenNamesAreRefused() throws Exception {
        CityOsmMapActivity map = openMap();
        Sight kept = location("Net Loft", 40.032f, -40.031f);
        map.onLongPress(map.mapSurface.coordinateToPoint(new SKCoordinate(40.03, -40.03)));
        map.findViewById(R.id.sightImageView).performClick();
        CsLocEditActivity add = AppFlow.next(map, CsLocEditActivity.class);
        save(add, "  ");
        // A name of spaces only counts as empty: it gives a toast, not the duplicate alert.
        assertEquals("Please define location name", ShadowToast.getTextOfLatestToast());
        // Both names are refused with the same alert. One was not created by this test, and the
        // other belongs to the custom location made above. The add screen stays open, and only
        // that one location exists.
        for (String taken : Arrays.asList("Museum of the Salt Road", "Net Loft")) {
            save(add, taken);
            assertEquals(add.getString(R.string.cs_location_duplicate_name), alertText());
        }
        assertFalse(add.isFinishing());
        assertEquals(1, TourDatabase.getInstance(add).getCsSights().size());

        // editing: its own name stays allowed, another's is refused
        CsLocEditActivity.newAnnotation = null;
        // Built directly with the sightId extra, so this screen edits Net Loft instead of adding a
        // new location.
        CsLocEditActivity edit = Robolectric.buildActivity(CsLocEditActivity.class,
                new Intent(map, CsLocEditActivity.class).putExtra("sightId", kept.getSightId())).setup().get();
        save(edit, "Museum of the Salt Road");
        assertEquals(edit.getString(R.string.cs_location_duplicate_name), alertText());
        // Saving under the location's own unchanged name is accepted and finishes the screen.
        save(edit, "Net Loft");
        assertTrue(edit.isFinishing());
    }

    @Test
    public void manageDeletesCheckedButNotOneInAWalk() throws Exception {
        CityOsmMapActivity map = openMap();
        Sight inWalk = location("Rope Walk", 40.0305f, -40.0305f);
        Sight loose = location("Old Crane", 40.0315f, -40.0285f);
        Tour walk = new Tour();
        walk.setTourName("Harbour round");
        // The walk holds the new custom sight plus sight 1001 from the database. saveTour returns
        // a positive value when it saves.
        walk.setTourSights(Arrays.asList(inWalk, TourDatabase.getInstance().getSight(1001)));
        assertTrue(TourDatabase.getInstance().saveTour(walk) > 0);
        map.findViewById(R.id.managePoiButt).performClick();
        CsLocManageActivity manage = AppFlow.next(map, CsLocManageActivity.class);
        // The list holds just the two custom locations made here, not the walk's other sight.
        assertEquals(2, manage.adapter.getItemCount());
        // The edit button switches the rows to the mode where a delete icon can check a row.
        manage.findViewById(R.id.editButton).performClick();
        row(manage, 0).findViewById(R.id.deleteIcon).performClick();      // checked: its delete button shows
        row(manage, 0).findViewById(R.id.deleteIcon).performClick();      // unchecked: it hides
        AppFlow.fix(40.04, -40.04);                                        // a new fix lists the rows again
        assertEquals(View.GONE, row(manage, 0).findViewById(R.id.deleteButton).getVisibility());
        // Each row is checked and then deleted. Row 0 must be the refused one: if it were removed
        // first, position 1 would no longer exist and the second pass would fail.
        for (int i = 0; i < 2; i++) {
            row(manage, i).findViewById(R.id.deleteIcon).performClick();
            row(manage, i).findViewById(R.id.deleteButton).performClick();
        }
        assertEquals(manage.getString(R.string.cs_location_cant_be_removed), alertText());
        assertEquals(1, manage.adapter.getItemCount());
        assertEquals("Rope Walk", manage.sights.get(0).getName());
        List<Sight> left = TourDatabase.getInstance(manage).getCsSights();
        assertEquals(1, left.size());
        assertEquals(inWalk.getSightId(), left.get(0).getSightId());
        // Only the deleted id is queued for the map, so the map can drop it later.
        assertEquals(Arrays.asList(loose.getSightId()), CityOsmMapActivity.PendingState.deletedIds);
    }
}
