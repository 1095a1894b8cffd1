/*
 * Robolectric tests that photos reach full screen through the gallery: a camera shot attached to a
 * new custom location, and a user photo added to a sight. The camera test follows the edit screen
 * to the camera screen to the capture intent, writes the shot itself in place of a camera app,
 * rebuilds the camera screen as after rotation, and passes the results back to the edit screen
 * before saving. Test images are real JPEGs made by jpeg, each a known width, so shownWidth can
 * tell which image the gallery bound. Map opening, saving, row lookup and reset come from
 * LocationsTest.
 */
package com.calvaza.android.locations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.android.AppFlow;
import com.calvaza.android.entity.Photo;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.guide.attractions.AttractionsActivity;
import com.calvaza.android.guide.city.CityOsmMapActivity;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.main.custom_walk.CsLocEditActivity;
import com.calvaza.android.guide.main.custom_walk.CsLocManageActivity;
import com.calvaza.android.guide.main.custom_walk.CsLocViewActivity;
import com.calvaza.android.guide.main.helpers.CameraActivity;
import com.calvaza.android.guide.main.helpers.GalleryViewActivity;
import com.calvaza.android.guide.main.self_guided.SfgSightInfoViewActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import app.backup.TourDatabase;

@RunWith(RobolectricTestRunner.class)
public class CameraGalleryTest {
    @After
    public void reset() throws Exception {
        new LocationsTest().reset();
    }

    /**
     * Writes a blank 30 px tall JPEG at quality 80; the width is the image's only distinguishing
     * mark, read back by shownWidth.
     */
    public static void jpeg(File file, int width) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    /** Binds page `position` of a pager's adapter and returns its view. */
    static View page(RecyclerView.Adapter adapter, RecyclerView parent, int position) {
        // View type 0 is used and no layout pass happens, so any page can be bound directly
        // whatever is on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static int shownWidth(GalleryViewActivity gallery, int position) {
        // The gallery pager's first child is its RecyclerView. getSWidth is the source image's
        // width in pixels, so it tells which file the page shows, such as 40 for the camera shot.
        RecyclerView pages = (RecyclerView) gallery.viewPager.getChildAt(0);
        return ((com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView)
                page(pages.getAdapter(), pages, position).findViewById(R.id.scaleImageView)).getSWidth();
    }

    @Test
    public void cameraShotIsSavedWithANewLocationAndShownFullScreen() throws Exception {
        // Marks the device as having a camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        CityOsmMapActivity map = LocationsTest.openMap();
        // A long press at this coordinate starts a new location, whose image view opens the edit
        // screen.
        map.onLongPress(map.mapSurface.coordinateToPoint(new SKCoordinate(40.0305, -40.0315)));
        map.findViewById(R.id.sightImageView).performClick();
        CsLocEditActivity edit = AppFlow.next(map, CsLocEditActivity.class);
        edit.findViewById(R.id.cameraButton).performClick();
        // The intent is peeked before being taken, so the camera's result can later be delivered
        // to the edit screen against the same request.
        Intent toCamera = shadowOf(edit).peekNextStartedActivity();
        ActivityController<CameraActivity> cameraScreen =
                Robolectric.buildActivity(CameraActivity.class, shadowOf(edit).getNextStartedActivity()).setup();
        CameraActivity camera = cameraScreen.get();

        // API 35 grants no storage permission: the camera alone is asked for, and granted
        ShadowActivity.PermissionsRequest ask = shadowOf(camera).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(ask.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        camera.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        // the camera app: writes its shot where the app said (the provider's root is the app's files) and answers OK
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.calvaza.android.u102", out.getAuthority());
        // The shot is 40 px wide and written under the file name the output URI ends with, in the
        // app's external files directory.
        jpeg(new File(camera.getExternalFilesDir(null), out.getLastPathSegment()), 40);
        camera = cameraScreen.recreate().get();           // the phone turned while the camera app was open
        // The OK result goes to the recreated instance, which must still finish, so the output
        // location has to survive recreation.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        // The camera screen's result code and intent are handed to the edit screen for the intent
        // that started the camera.
        shadowOf(edit).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        LocationsTest.save(edit, "Fish Market Corner");

        // The saved location is the first custom sight; its one photo file must exist in the
        // custom images directory.
        Sight own = TourDatabase.getInstance(edit).getCsSights().get(0);
        List<Photo> photos = own.loadPhotos();
        assertEquals(1, photos.size());
        File shot = new File(Utils.getImagePath(photos.get(0).getPhoto_file()));
        assertTrue(shot.isFile());
        assertEquals(new File(Utils.ImagesCustomPath), shot.getParentFile());

        // the location's view shows it; tapped, it opens full screen
        map.findViewById(R.id.managePoiButt).performClick();
        CsLocManageActivity manage = AppFlow.next(map, CsLocManageActivity.class);
        LocationsTest.row(manage, 0).performClick();
        CsLocViewActivity view = AppFlow.next(manage, CsLocViewActivity.class);
        ShadowLooper.idleMainLooper();
        RecyclerView pages = (RecyclerView) view.photoPager.getChildAt(0);
        assertEquals(1, view.pagerAdapter.getItemCount());
        page(view.pagerAdapter, pages, 0).findViewById(R.id.sight_image).performClick();
        GalleryViewActivity gallery = AppFlow.next(view, GalleryViewActivity.class);
        assertEquals(40, shownWidth(gallery, 0));
    }

    @Test
    public void sightGalleryStartsAtTheTappedPhoto() throws Exception {
        MainActivity main = AppFlow.start();
        // A 60 px JPEG is written into the custom images directory and recorded as a photo of
        // sight 1001, which the search for salt road finds.
        File dir = new File(Utils.ImagesCustomPath);
        dir.mkdirs();
        jpeg(new File(dir, "1700000000.jpg"), 60);
        TourDatabase.getInstance().addPhoto(TourDatabase.getInstance().getSight(1001), "", "1700000000.jpg", null, 100);

        main.getTabBar().findViewById(R.id.sightContainer).performClick();
        AttractionsActivity tab = AppFlow.next(main, AttractionsActivity.class);
        tab.searchView.setQuery("salt road", false);
        // Measure and layout give the RecyclerView its view holders; without them
        // findViewHolderForAdapterPosition returns null.
        tab.recyclerView.measure(0, 0);
        tab.recyclerView.layout(0, 0, 1080, 1920);
        tab.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        SfgSightInfoViewActivity info = AppFlow.next(tab, SfgSightInfoViewActivity.class);
        ShadowLooper.idleMainLooper();
        info.viewPager.setCurrentItem(1, false);                      // swiped to the user's photo
        // The pager is measured and laid out at 1080 by 600 so page 1 has a bound holder to click.
        info.viewPager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        info.viewPager.layout(0, 0, 1080, 600);
        ((RecyclerView) info.viewPager.getChildAt(0)).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.sight_image).performClick();

        GalleryViewActivity gallery = AppFlow.next(info, GalleryViewActivity.class);
        // The gallery opens on the second of two images, the 60 px one; the left button goes to
        // the first, 320 px wide.
        assertEquals("2 of 2", gallery.counterTextView.getText().toString());
        assertEquals(60, shownWidth(gallery, 1));
        gallery.findViewById(R.id.leftButton).performClick();
        assertEquals("1 of 2", gallery.counterTextView.getText().toString());
        assertEquals(320, shownWidth(gallery, 0));
    }
}
