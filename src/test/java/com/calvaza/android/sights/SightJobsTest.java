package com.calvaza.android.sights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.android.AppFlow;
import com.calvaza.android.common.AppCompatActivityLocationBase;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.guide.attractions.AttractionsActivity;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.main.helpers.CameraActivity;
import com.calvaza.android.guide.main.self_guided.SfgMapViewActivity;
import com.calvaza.android.guide.main.self_guided.SfgSightInfoViewActivity;
import com.calvaza.android.guide.upgrade.UpgradeActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class SightJobsTest {
    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void reset() {
        AppCompatActivityLocationBase.locationAssigned = false;
        Utils.setCurrentLocation(null);
        Upgrade.setFullVersionApp(false);
    }

    static void fix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    static String rows(RecyclerView list, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            b.append(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText()).append('|');
        }
        return b.toString();
    }

    static AttractionsActivity attractions(MainActivity main) {
        main.getTabBar().findViewById(R.id.sightContainer).performClick();
        return AppFlow.next(main, AttractionsActivity.class);
    }

    static Dialog menu(Activity screen) {
        screen.findViewById(R.id.iv_options).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void attractionsListSearchSortAndOpenTheRowShown() throws Exception {
        MainActivity main = AppFlow.start();
        AttractionsActivity tab = attractions(main);
        fix(40.0312, -40.0288);
        assertEquals("Botanical Terraces|Cathedral of Saint Orlen|Clockmakers' Square|Fishermen's Chapel|"
                + "Harbour Gardens|Lighthouse of Marvenna|Museum of the Salt Road|Old Granary Gate|",
                rows(tab.recyclerView, R.id.attractionName));
        System.out.println(rows(tab.recyclerView, R.id.sightDistance));

        tab.searchView.setQuery("cLoCk", false);
        assertEquals("Clockmakers' Square|", rows(tab.recyclerView, R.id.attractionName));
        tab.searchView.setQuery("", false);
        tab.findViewById(R.id.sortButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sortByDistance).performClick();
        tab.findViewById(R.id.sortButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.showMustSeesButton).performClick();
        assertEquals("Museum of the Salt Road|Cathedral of Saint Orlen|Botanical Terraces|Lighthouse of Marvenna|",
                rows(tab.recyclerView, R.id.attractionName));

        tab.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Botanical Terraces", text(AppFlow.next(tab, SfgSightInfoViewActivity.class), R.id.tvSightName));
        assertTrue(rows(attractions(main).recyclerView, R.id.attractionName)
                .startsWith("Museum of the Salt Road|Cathedral of Saint Orlen|Clockmakers' Square|"));
    }

    @Test
    public void sightDetailsTranslateBookmarkStampPhotoAndDirections() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity main = AppFlow.start();
        fix(40.0325, -40.0305);
        AttractionsActivity tab = attractions(main);
        tab.searchView.setQuery("cathedral", false);
        rows(tab.recyclerView, R.id.attractionName);
        tab.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        SfgSightInfoViewActivity info = AppFlow.next(tab, SfgSightInfoViewActivity.class);
        ShadowLooper.idleMainLooper();
        System.out.println(text(info, R.id.tvSightName) + "/" + text(info, R.id.tvSightCategory) + "/"
                + text(info, R.id.tvSightDescription) + "/" + text(info, R.id.sight_distance));
        System.out.println("pages " + info.viewPager.getAdapter().getItemCount());

        menu(info).findViewById(R.id.translateButt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.german_language).performClick();
        System.out.println(text(info, R.id.tvSightName) + "/" + text(info, R.id.tvSightDescription));

        menu(info).findViewById(R.id.bookmarkSightButt).performClick();
        menu(info).findViewById(R.id.stampThisSightButt).performClick();
        System.out.println(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(info).findViewById(R.id.addPhotoButt).performClick();
        ShadowLooper.idleMainLooper();
        Intent toCamera = shadowOf(info).peekNextStartedActivity();
        CameraActivity camera = AppFlow.next(info, CameraActivity.class);
        Intent capture = shadowOf(camera).getNextStartedActivity();
        System.out.println(capture);
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream os = camera.getContentResolver().openOutputStream(out)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        shadowOf(info).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        ShadowLooper.idleMainLooper();
        System.out.println("pages " + info.viewPager.getAdapter().getItemCount() + " " + info.photoUris);
    }
}
