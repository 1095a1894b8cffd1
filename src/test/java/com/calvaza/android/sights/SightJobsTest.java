package com.calvaza.android.sights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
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
import java.io.OutputStream;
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

    static void resetState() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Field last = GeoUtils.class.getDeclaredField("lastLocation");
        last.setAccessible(true);
        last.set(null, null);
        AppFlow.freshFileProvider();
        AppCompatActivityLocationBase.locationAssigned = false;
        Utils.setCurrentLocation(null);
        Upgrade.setFullVersionApp(false);
        AttractionsActivity.needsRefresh = WalkInfoViewBaseActivity.needsRefresh = MainActivity.needsRefresh = false;
    }


    /** The given text view of every row, after laying the list out tall enough for all rows. */
    static String rows(RecyclerView list, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            b.append(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText()).append('|');
        }
        return b.toString();
    }

    static void tapRow(RecyclerView list, int position) {
        rows(list, R.id.attractionName);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static AttractionsActivity attractions(MainActivity main) {
        main.getTabBar().findViewById(R.id.sightContainer).performClick();
        return AppFlow.next(main, AttractionsActivity.class);
    }

    static Dialog menu(Activity screen) {
        screen.findViewById(R.id.iv_options).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static void sortDialog(AttractionsActivity tab, int button) {
        tab.findViewById(R.id.sortButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void attractionsTabListsSearchesSortsAndOpensTheRowShown() throws Exception {
        MainActivity main = AppFlow.start();
        AttractionsActivity tab = attractions(main);
        assertTrue(rows(tab.recyclerView, R.id.sightDistance).startsWith("__.__|"));
        AppFlow.fix(40.0312, -40.0288);
        assertEquals("Botanical Terraces|Cathedral of Saint Orlen|Clockmakers' Square|Fishermen's Chapel|"
                + "Harbour Gardens|Lighthouse of Marvenna|Museum of the Salt Road|Old Granary Gate|",
                rows(tab.recyclerView, R.id.attractionName));
        assertEquals("0.33 mi away|0.13 mi away|0.20 mi away|0.46 mi away|0.60 mi away|0.78 mi away|0.00 mi away|0.36 mi away|",
                rows(tab.recyclerView, R.id.sightDistance));

        tab.searchView.setQuery("cLoCk", false);
        assertEquals("Clockmakers' Square|", rows(tab.recyclerView, R.id.attractionName));
        tab.searchView.setQuery("", false);
        sortDialog(tab, R.id.sortByDistance);
        sortDialog(tab, R.id.showMustSeesButton);
        assertEquals("Museum of the Salt Road|Cathedral of Saint Orlen|Botanical Terraces|Lighthouse of Marvenna|",
                rows(tab.recyclerView, R.id.attractionName));

        tapRow(tab.recyclerView, 2);
        assertEquals("Botanical Terraces", text(AppFlow.next(tab, SfgSightInfoViewActivity.class), R.id.tvSightName));
        assertTrue(rows(attractions(main).recyclerView, R.id.attractionName)
                .startsWith("Museum of the Salt Road|Cathedral of Saint Orlen|Clockmakers' Square|"));
    }

    @Test
    public void sightDetailsTranslateBookmarkStampPhotoAndDirections() throws Exception {
        MainActivity main = AppFlow.start();
        AppFlow.fix(40.0325, -40.0305);
        AttractionsActivity tab = attractions(main);
        tab.searchView.setQuery("cathedral", false);
        tapRow(tab.recyclerView, 0);
        SfgSightInfoViewActivity info = AppFlow.next(tab, SfgSightInfoViewActivity.class);
        assertEquals("Cathedral of Saint Orlen", text(info, R.id.tvSightName));
        assertEquals("Church", text(info, R.id.tvSightCategory));
        assertEquals("The twin-towered cathedral took three centuries to finish. Climb the north tower for a view over "
                + "the roofs.", text(info, R.id.tvSightDescription));
        assertEquals("0.00 mi away", text(info, R.id.sight_distance));
        RecyclerView pages = (RecyclerView) info.viewPager.getChildAt(0);
        pages.measure(0, 0);
        pages.layout(0, 0, 1000, 600);
        assertEquals(1, pages.getAdapter().getItemCount());

        menu(info).findViewById(R.id.translateButt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.german_language).performClick();
        assertEquals("Kathedrale Sankt Orlen", text(info, R.id.tvSightName));
        menu(info).findViewById(R.id.bookmarkSightButt).performClick();
        menu(info).findViewById(R.id.stampThisSightButt).performClick();
        assertEquals("Stamp successful.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // the camera app: writes a picture to the output the app names and answers OK
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(info).findViewById(R.id.addPhotoButt).performClick();
        ShadowLooper.idleMainLooper();
        Intent toCamera = shadowOf(info).peekNextStartedActivity();
        CameraActivity camera = AppFlow.next(info, CameraActivity.class);
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        try (OutputStream out = camera.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        shadowOf(info).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(2, info.viewPager.getAdapter().getItemCount());
        assertEquals(1, new File(Utils.ImagesCustomPath).list().length);

        pages.measure(0, 0);
        pages.layout(0, 0, 1000, 600);
        pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.deleteSightImg).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, info.viewPager.getAdapter().getItemCount());
        assertEquals(0, new File(Utils.ImagesCustomPath).list().length);

        menu(info).findViewById(R.id.getDirections).performClick();
        assertEquals(UpgradeActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        Upgrade.setFullVersionApp(true);
        AppFlow.fix(40.0312, -40.0288);
        menu(info).findViewById(R.id.getDirections).performClick();
        SfgMapViewActivity map = AppFlow.next(info, SfgMapViewActivity.class);
        ShadowLooper.idleMainLooper();
        assertTrue(map.navigationActive);
        assertEquals(View.VISIBLE, map.findViewById(R.id.navigationVoiceButt).getVisibility());
        assertTrue(map.findViewById(R.id.navigationVoiceButt).hasOnClickListeners());

        SfgSightInfoViewActivity restarted = Robolectric.buildActivity(SfgSightInfoViewActivity.class, info.getIntent()).setup().get();
        assertTrue(restarted.sight.isBookMarked());
        assertTrue(restarted.sight.isStamped());
    }

    @Test
    public void sightseeingWalkFromMainListShowsSightsWalkedAndMap() throws Exception {
        MainActivity main = AppFlow.start();
        ExpandableListView list = main.expandableListView;
        list.expandGroup(0);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        SfgWalkInfoViewActivity walk = AppFlow.next(main, SfgWalkInfoViewActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals("Old Town Walk", text(walk, R.id.tvtour_name));
        assertEquals("4 sights / 1 h 0 min / 0.53 mi", text(walk, R.id.tvtour_duration));
        assertTrue(text(walk, R.id.tourDescription).startsWith("From the salt museum past the cathedral"));
        assertEquals("Museum of the Salt Road|Cathedral of Saint Orlen|Clockmakers' Square|Old Granary Gate|",
                rows(walk.sightsRecyclerView, R.id.attractionName));
        tapRow(walk.sightsRecyclerView, 2);
        assertEquals("Clockmakers' Square", text(AppFlow.next(walk, SfgSightInfoViewActivity.class), R.id.tvSightName));

        menu(walk).findViewById(R.id.markedAsWalkedContainer).performClick();
        assertTrue(TourDatabase.getInstance(walk).getTour(201).isWalked());

        walk.findViewById(R.id.mapUpperLayout).performClick();
        assertEquals(UpgradeActivity.class.getName(), shadowOf(walk).getNextStartedActivity().getComponent().getClassName());
        Upgrade.setFullVersionApp(true);
        walk.findViewById(R.id.mapUpperLayout).performClick();
        SfgMapViewActivity map = AppFlow.next(walk, SfgMapViewActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals("Old Town Walk", text(map, R.id.tour_name));
        StringBuilder pins = new StringBuilder();
        for (SKAnnotation pin : map.mapSurfaceView.getAnnotations()) {
            pins.append(((CustomAnnotation) pin).numberOnPin).append(((CustomAnnotation) pin).mName).append('|');
        }
        assertEquals("1Museum of the Salt Road|2Cathedral of Saint Orlen|3Clockmakers' Square|4Old Granary Gate|", pins.toString());
        List<SKCoordinate> route = map.mapSurfaceView.getPolylines().get(0).nodes;
        assertEquals(7, route.size());
        assertEquals(40.0312, route.get(0).getLatitude(), 1e-4);
        assertEquals(-40.0342, route.get(6).getLongitude(), 1e-4);
    }
}
