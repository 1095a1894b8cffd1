/*
 * Robolectric tests for track recording on the city map: starting and stopping with "track me",
 * taking photos along the way, saving under a name, then opening and deleting the track from the
 * main menu. Locations come from AppFlow.fix, either one at a time or through walk. The camera
 * round trip is run by hand because no camera app runs under Robolectric: the photo file is
 * written and the activity results are passed along. The @After hook resets the file provider and
 * the static camera, location and refresh flags so recorded state does not leak between tests.
 */
package com.calvaza.android.citymap;

import static com.calvaza.android.citymap.CityMapTest.openMap;
import static com.calvaza.android.citymap.CityMapTest.openMapController;
import static com.calvaza.android.citymap.CityMapTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.calvaza.android.AppFlow;
import com.calvaza.android.common.AppCompatActivityLocationBase;
import com.calvaza.android.entity.Tour;
import com.calvaza.android.guide.city.CityOsmMapActivity;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.main.helpers.CameraActivity;
import com.calvaza.android.guide.main.helpers.GalleryViewActivity;
import com.calvaza.android.guide.main.tracks.TrackMapViewActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnnotation;

import app.backup.TourDatabase;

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

import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TracksTest {
    @After
    public void reset() throws Exception {
        AppFlow.freshFileProvider();
        AppCompatActivityLocationBase.locationAssigned = false;
        Utils.setCurrentLocation(null);
        MainActivity.needsRefresh = false;
        CameraActivity.imageUri = null;
        CameraActivity.takingPhoto = false;
    }

    /** Presses the find-me button and then "track me" (starts or stops recording). */
    static void trackMe(CityOsmMapActivity map) {
        map.findViewById(R.id.myLocationButt).performClick();
        // The track-me button sits in the dialog that the find-me button opens, so the dialog must
        // be open first; the same two clicks stop a recording that is running.
        map.findMeDialog.findViewById(R.id.track_me_button).performClick();
    }

    /** Walks north from the city centre in steps of about 22 m. */
    static void walk(int from, int to) {
        // Each step adds 0.0002° of latitude. For example, walk(0, 2) reports 40.0300, 40.0302 and
        // 40.0304, a span of about 44 m.
        for (int i = from; i <= to; i++) AppFlow.fix(40.03 + i * 0.0002, -40.03);
    }

    /** Camera button, camera screen, the camera app's shot, and the result back on the map. */
    static void takePhoto(CityOsmMapActivity map) throws Exception {
        map.findViewById(R.id.cameraButt).performClick();
        // The map starts the camera screen for a result; its intent is used to build the
        // CameraActivity and later to hand the result back.
        Intent toCamera = shadowOf(map).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        // Writes a 40×30 JPEG at quality 80 to the path the camera screen expects, before that
        // screen reads it.
        try (FileOutputStream out = new FileOutputStream(CameraActivity.photoPath)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The camera screen gets RESULT_OK for its capture request, then passes its own result
        // code and data back to the map, as the real chain would.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(map).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        Thread.sleep(5);
    }

    static void saveAs(String name) {
        // Uses the newest dialog, so it must be the track-name dialog the caller just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.trackNameEditText)).setText(name);
        dialog.findViewById(R.id.saveDailogButton).performClick();
    }

    static void grantCamera() {
        // Declares a camera feature and grants camera and storage permissions; without them the
        // camera button may not start the camera screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void recordedTrackIsSavedListedViewedAndDeleted() throws Exception {
        grantCamera();
        ActivityController<CityOsmMapActivity> controller = openMapController();
        CityOsmMapActivity map = controller.get();
        AppFlow.fix(40.03, -40.03);
        trackMe(map);
        assertTrue(map.trackRecording);
        walk(0, 2);
        takePhoto(map);
        walk(3, 4);
        takePhoto(map);
        // The earlier walks end at 40.0308; 0.00002° more is about 2 m, too close to count as a
        // new point, so five points remain.
        AppFlow.fix(40.0308 + 0.00002, -40.03);                 // 2 m on: not a new point
        assertEquals(5, map.trackCoords.size());
        assertEquals(2, map.trackAnnots.size());
        controller.pause().resume();                     // back from the camera: the photo pins are on the map
        ShadowLooper.idleMainLooper();
        tap(map.mapSurface, map.trackAnnots.get(1));
        // Tapping the second photo pin opens the photo at index 1, the default of 0 would not
        // match.
        assertEquals(1, shadowOf(map).getNextStartedActivity().getIntExtra("index", 0));

        trackMe(map);                                    // stop: asks to save
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_dialog_button).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        // An empty name is refused; a new dialog replacing the name dialog shows that the user is
        // asked again.
        saveAs("");                                      // empty: asked again
        assertNotSame(nameDialog, ShadowDialog.getLatestDialog());
        saveAs("Harbour loop");
        // The save finishes asynchronously: the loop waits up to 50 × 100 ms, idling the main
        // looper each time so posted work runs, until the recorded points are cleared.
        for (int i = 0; i < 50 && !map.trackCoords.isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(map.trackCoords.isEmpty());

        map.getTabBar().findViewById(R.id.mainMenuContainer).performClick();
        MainActivity main = AppFlow.next(map, MainActivity.class);
        ExpandableListView list = main.expandableListView;
        // The group is expanded first so that its child has a flat list position; the first child
        // of group 3 is expected to be the saved track.
        list.expandGroup(3);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 0)), 0);
        TrackMapViewActivity view = AppFlow.next(main, TrackMapViewActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals("Harbour loop", view.tour.getTourName());
        List<SKCoordinate> path = view.tour.getPath();
        assertEquals(5, path.size());
        // The saved path starts at the fix given before recording began.
        assertEquals(40.03, path.get(0).getLatitude(), 1e-9);
        assertEquals(-40.03, path.get(0).getLongitude(), 1e-9);
        assertEquals(1, view.mapSurfaceView.getPolylines().size());
        List<SKAnnotation> pins = view.mapSurfaceView.getAnnotations();
        assertEquals(2, pins.size());

        tap(view.mapSurfaceView, pins.get(1));
        Intent gallery = shadowOf(view).getNextStartedActivity();
        assertEquals(GalleryViewActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("index", 0));

        view.findViewById(R.id.deleteTrackButt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_dialog_button).performClick();
        // Confirming the delete must empty the track table and close the viewer.
        assertTrue(TourDatabase.getInstance(view).getTracks().isEmpty());
        assertTrue(view.isFinishing());
    }

    @Test
    public void shortTracksAndTakenNamesAreRefused() throws Exception {
        CityOsmMapActivity map = openMap();
        // A track with this name is stored directly, with an empty path and no sights, so the name
        // is already taken before recording starts.
        Tour saved = new Tour();
        saved.setTourName("Harbour loop");
        saved.setTrackRoute("{\"path\":[]}");
        saved.setTrackSights("[]");
        TourDatabase.getInstance(map).saveTrack(saved, 0);
        for (int round = 0; round < 2; round++) {       // about 44 m each time: never long enough
            AppFlow.fix(40.03, -40.03);
            trackMe(map);
            walk(0, 2);
            trackMe(map);
            ShadowDialog.getLatestDialog().findViewById(R.id.yes_dialog_button).performClick();
            // For a short track only the alert is shown: the newest dialog is that alert, not a
            // name dialog.
            assertSame(ShadowAlertDialog.getLatestAlertDialog(), ShadowDialog.getLatestDialog());
            assertEquals("Can not save your track, it is too short", CityMapTest.alertText());
            assertFalse(map.trackRecording);
        }
        AppFlow.fix(40.03, -40.03);
        trackMe(map);
        // Four fixes span 0.0006°, about 66 m, which is long enough to reach the name dialog.
        walk(0, 3);
        trackMe(map);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_dialog_button).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        saveAs("Harbour loop");
        // A taken name gives a toast and a fresh name dialog, and nothing is saved, so the table
        // still holds one track.
        assertEquals("Track name already exists", ShadowToast.getTextOfLatestToast());
        assertNotSame(nameDialog, ShadowDialog.getLatestDialog());
        assertEquals(1, TourDatabase.getInstance(map).getTracks().size());
    }
}
