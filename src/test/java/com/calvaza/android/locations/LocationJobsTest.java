package com.calvaza.android.locations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.calvaza.android.AppFlow;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.guide.city.CityOsmMapActivity;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.main.custom_walk.CsLocEditActivity;
import com.calvaza.android.u102.R;
import com.zentatec.ngx.SKCoordinate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.backup.TourDatabase;

@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {

    static CityOsmMapActivity openMap() throws Exception {
        MainActivity main = AppFlow.start();
        main.findViewById(R.id.cityMapContainer).performClick();
        CityOsmMapActivity map = AppFlow.next(main, CityOsmMapActivity.class);
        ShadowLooper.idleMainLooper();
        return map;
    }

    static void longPress(CityOsmMapActivity map, double lat, double lon) {
        map.onLongPress(map.mapSurface.coordinateToPoint(new SKCoordinate(lat, lon)));
    }

    @Test
    public void addLocationFromLongPress() throws Exception {
        CityOsmMapActivity map = openMap();
        longPress(map, 40.5, -40.03);
        map.findViewById(R.id.sightImageView).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("DIALOG " + (d == null ? null : shadowOf(d).getMessage()));
        longPress(map, 40.031, -40.031);
        System.out.println("POPUP " + ((TextView) map.findViewById(R.id.sightNameTextView)).getText());
        map.findViewById(R.id.sightImageView).performClick();
        CsLocEditActivity edit = AppFlow.next(map, CsLocEditActivity.class);
        edit.locationNameEditText.setText("");
        edit.findViewById(R.id.saveButton).performClick();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        edit.locationNameEditText.setText("Museum of the Salt Road");
        edit.findViewById(R.id.saveButton).performClick();
        System.out.println("DIALOG " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        edit.locationNameEditText.setText("Harbour Bench");
        edit.locationDescriptionEditText.setText("Quiet spot");
        edit.findViewById(R.id.saveButton).performClick();
        System.out.println("FIN " + edit.isFinishing());
        List<Sight> cs = TourDatabase.getInstance(edit).getCsSights();
        System.out.println("CS " + cs.size() + " " + (cs.isEmpty() ? "" : cs.get(0).getName() + " " + cs.get(0).getSightDesc() + " " + cs.get(0).getLocationLat()));
    }

    @Test
    public void explore2() throws Exception {
        CityOsmMapActivity map = openMap();
        Sight s = new Sight(); s.setCustomSight(true); s.setName("Bench"); s.setSightDesc("d"); s.setLocationLat(40.031f); s.setLocationLon(-40.031f);
        TourDatabase.getInstance(map).saveSight(s);
        map.findViewById(R.id.managePoiButt).performClick();
        com.calvaza.android.guide.main.custom_walk.CsLocManageActivity man = AppFlow.next(map, com.calvaza.android.guide.main.custom_walk.CsLocManageActivity.class);
        androidx.recyclerview.widget.RecyclerView rv = man.findViewById(R.id.recyclerView);
        rv.measure(0,0); rv.layout(0,0,1000,2000);
        System.out.println("ROWS " + rv.getChildCount() + " " + man.sights.size());
        rv.getChildAt(0).performClick();
        android.content.Intent vi = shadowOf(man).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<com.calvaza.android.guide.main.custom_walk.CsLocViewActivity> vc = org.robolectric.Robolectric.buildActivity(com.calvaza.android.guide.main.custom_walk.CsLocViewActivity.class, vi).setup();
        com.calvaza.android.guide.main.custom_walk.CsLocViewActivity view = vc.get();
        ShadowLooper.idleMainLooper();
        System.out.println("VIEW " + ((TextView) view.findViewById(R.id.tvSightName)).getText());
        view.findViewById(R.id.iv_options).performClick();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.addPhotoButt).performClick();
        android.content.Intent toCam = shadowOf(view).getNextStartedActivityForResult().intent;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true);
        com.calvaza.android.guide.main.helpers.CameraActivity cam = org.robolectric.Robolectric.buildActivity(com.calvaza.android.guide.main.helpers.CameraActivity.class, toCam).setup().get();
        System.out.println("PERMS " + java.util.Arrays.toString(shadowOf(cam).getLastRequestedPermission().requestedPermissions));
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        cam.onRequestPermissionsResult(6, new String[]{android.Manifest.permission.CAMERA}, new int[]{0});
        android.content.Intent cap = shadowOf(cam).getNextStartedActivityForResult().intent;
        android.net.Uri out = cap.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        System.out.println("CAP " + cap.getAction() + " " + out);
        try (java.io.OutputStream os = new java.io.FileOutputStream(new java.io.File(cam.getExternalFilesDir(null), out.getLastPathSegment()))) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, os);
        }
        shadowOf(cam).receiveResult(cap, android.app.Activity.RESULT_OK, null);
        System.out.println("CAMFIN " + cam.isFinishing() + " " + shadowOf(cam).getResultCode());
        shadowOf(view).receiveResult(toCam, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        System.out.println("PHOTOS " + view.photoPaths + " " + new java.io.File(com.calvaza.android.util.Utils.ImagesCustomPath).list().length);
        view.findViewById(R.id.iv_options).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bookmarkSightButt).performClick();
        System.out.println("BK " + TourDatabase.getInstance(view).getSight(s.getSightId()).isBookMarked());
        view.findViewById(R.id.iv_options).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.stampThisSightButt).performClick();
        System.out.println("STAMP " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        view.findViewById(R.id.iv_options).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.getDirections).performClick();
        System.out.println("DIR " + shadowOf(view).getNextStartedActivity());
        view.findViewById(R.id.iv_options).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.editButt).performClick();
        android.content.Intent ei = shadowOf(view).getNextStartedActivity();
        CsLocEditActivity edit = org.robolectric.Robolectric.buildActivity(CsLocEditActivity.class, ei).setup().get();
        System.out.println("EDITNAME " + edit.locationNameEditText.getText());
        edit.findViewById(R.id.saveButton).performClick();
        System.out.println("EDITSAME " + edit.isFinishing() + " " + ShadowToast.getTextOfLatestToast());
        vc.pause().resume();
        System.out.println("VIEW2 " + ((TextView) view.findViewById(R.id.tvSightName)).getText());
        view.findViewById(R.id.iv_options).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.deleteButt).performClick();
        System.out.println("DEL " + view.isFinishing() + " " + TourDatabase.getInstance(view).getCsSights().size());
    }
}
