package com.calvaza.android.citymap;

import static com.calvaza.android.citymap.CityMapTest.fix;
import static com.calvaza.android.citymap.CityMapTest.openMap;
import static com.calvaza.android.citymap.CityMapTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TracksTest {
    @After
    public void reset() {
        AppCompatActivityLocationBase.locationAssigned = false;
        Utils.setCurrentLocation(null);
        MainActivity.needsRefresh = false;
        CameraActivity.imageUri = null;
        CameraActivity.takingPhoto = false;
    }

    /** Presses the find-me button and then "track me" (starts or stops recording). */
    static void trackMe(CityOsmMapActivity map) {
        map.findViewById(R.id.myLocationButt).performClick();
        map.findMeDialog.findViewById(R.id.track_me_button).performClick();
    }

    /** Walks north from the city centre in steps of about 22 m. */
    static void walk(int from, int to) {
        for (int i = from; i <= to; i++) fix(40.03 + i * 0.0002, -40.03);
    }

    /** Camera button, camera screen, the camera app's shot, and the result back on the map. */
    static void takePhoto(CityOsmMapActivity map) throws Exception {
        map.findViewById(R.id.cameraButt).performClick();
        Intent toCamera = shadowOf(map).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(CameraActivity.photoPath)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(map).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        Thread.sleep(5);
    }

    static void saveAs(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.trackNameEditText)).setText(name);
        dialog.findViewById(R.id.saveDailogButton).performClick();
    }

    static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void recordedTrackIsSavedListedViewedAndDeleted() throws Exception {
        grantCamera();
        System.err.println("T " + System.currentTimeMillis() + " 99");
        CityOsmMapActivity map = openMap();
        System.err.println("T " + System.currentTimeMillis() + " 101");
        fix(40.03, -40.03);
        System.err.println("T " + System.currentTimeMillis() + " 103");
        trackMe(map);
        System.err.println("T " + System.currentTimeMillis() + " 105");
        assertTrue(map.trackRecording);
        System.err.println("T " + System.currentTimeMillis() + " 107");
        walk(0, 2);
        System.err.println("T " + System.currentTimeMillis() + " 109");
        takePhoto(map);
        System.err.println("T " + System.currentTimeMillis() + " 111");
        walk(3, 4);
        System.err.println("T " + System.currentTimeMillis() + " 113");
        takePhoto(map);
        System.err.println("T " + System.currentTimeMillis() + " 115");
        fix(40.0308 + 0.00002, -40.03);                 // 2 m on: not a new point
        assertEquals(5, map.trackCoords.size());
        System.err.println("T " + System.currentTimeMillis() + " 118");
        assertEquals(2, map.trackAnnots.size());
        System.err.println("T " + System.currentTimeMillis() + " 120");

        trackMe(map);                                    // stop: asks to save
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_dialog_button).performClick();
        System.err.println("T " + System.currentTimeMillis() + " 124");
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        System.err.println("T " + System.currentTimeMillis() + " 126");
        saveAs("");                                      // empty: asked again
        assertNotSame(nameDialog, ShadowDialog.getLatestDialog());
        System.err.println("T " + System.currentTimeMillis() + " 129");
        saveAs("Harbour loop");
        System.err.println("T " + System.currentTimeMillis() + " 131");
        for (int i = 0; i < 50 && !map.trackCoords.isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(map.trackCoords.isEmpty());
        System.err.println("T " + System.currentTimeMillis() + " 137");

        map.getTabBar().findViewById(R.id.mainMenuContainer).performClick();
        System.err.println("T " + System.currentTimeMillis() + " 140");
        MainActivity main = AppFlow.next(map, MainActivity.class);
        System.err.println("T " + System.currentTimeMillis() + " 142");
        ExpandableListView list = main.expandableListView;
        System.err.println("T " + System.currentTimeMillis() + " 144");
        list.expandGroup(3);
        System.err.println("T " + System.currentTimeMillis() + " 146");
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 0)), 0);
        System.err.println("T " + System.currentTimeMillis() + " 148");
        TrackMapViewActivity view = AppFlow.next(main, TrackMapViewActivity.class);
        System.err.println("T " + System.currentTimeMillis() + " 150");
        ShadowLooper.idleMainLooper();
        System.err.println("T " + System.currentTimeMillis() + " 152");
        assertEquals("Harbour loop", view.tour.getTourName());
        System.err.println("T " + System.currentTimeMillis() + " 154");
        List<SKCoordinate> path = view.tour.getPath();
        System.err.println("T " + System.currentTimeMillis() + " 156");
        assertEquals(5, path.size());
        System.err.println("T " + System.currentTimeMillis() + " 158");
        assertEquals(40.03, path.get(0).getLatitude(), 1e-9);
        System.err.println("T " + System.currentTimeMillis() + " 160");
        assertEquals(-40.03, path.get(0).getLongitude(), 1e-9);
        System.err.println("T " + System.currentTimeMillis() + " 162");
        assertEquals(1, view.mapSurfaceView.getPolylines().size());
        System.err.println("T " + System.currentTimeMillis() + " 164");
        List<SKAnnotation> pins = view.mapSurfaceView.getAnnotations();
        System.err.println("T " + System.currentTimeMillis() + " 166");
        assertEquals(2, pins.size());
        System.err.println("T " + System.currentTimeMillis() + " 168");

        tap(view.mapSurfaceView, pins.get(1));
        System.err.println("T " + System.currentTimeMillis() + " 171");
        Intent gallery = shadowOf(view).getNextStartedActivity();
        System.err.println("T " + System.currentTimeMillis() + " 173");
        assertEquals(GalleryViewActivity.class.getName(), gallery.getComponent().getClassName());
        System.err.println("T " + System.currentTimeMillis() + " 175");
        assertEquals(1, gallery.getIntExtra("index", 0));
        System.err.println("T " + System.currentTimeMillis() + " 177");

        view.findViewById(R.id.deleteTrackButt).performClick();
        System.err.println("T " + System.currentTimeMillis() + " 180");
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_dialog_button).performClick();
        System.err.println("T " + System.currentTimeMillis() + " 182");
        assertTrue(TourDatabase.getInstance(view).getTracks().isEmpty());
        System.err.println("T " + System.currentTimeMillis() + " 184");
    }

    @Test
    public void shortTracksAndTakenNamesAreRefused() throws Exception {
        CityOsmMapActivity map = openMap();
        Tour saved = new Tour();
        saved.setTourName("Harbour loop");
        saved.setTrackRoute("{\"path\":[]}");
        saved.setTrackSights("[]");
        TourDatabase.getInstance(map).saveTrack(saved, 0);
        for (int round = 0; round < 2; round++) {       // about 44 m each time: never long enough
            fix(40.03, -40.03);
            trackMe(map);
            walk(0, 2);
            trackMe(map);
            ShadowDialog.getLatestDialog().findViewById(R.id.yes_dialog_button).performClick();
            assertEquals("Can not save your track, it is too short",
                    shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertFalse(map.trackRecording);
        }
        fix(40.03, -40.03);
        trackMe(map);
        walk(0, 3);
        trackMe(map);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_dialog_button).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        saveAs("Harbour loop");
        assertEquals("Track name already exists", ShadowToast.getTextOfLatestToast());
        assertNotSame(nameDialog, ShadowDialog.getLatestDialog());
        assertEquals(1, TourDatabase.getInstance(map).getTracks().size());
    }
}
