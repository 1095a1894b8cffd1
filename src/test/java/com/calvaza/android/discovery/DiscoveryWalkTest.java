/*
 * Robolectric tests for a discovery walk: the info screen reached from the first row of the main
 * list's group 1, its map screen, and the route the map starts from a location fix. openInfo leads
 * into openMap, which first turns on the full version because the map preview needs it; the other
 * tests run as the free version, so the directions item leads to the upgrade screen. tap reaches
 * pins through touch events on the map surface rather than by calling a handler. reset clears the
 * full version flag, the location flag and the current location, all static, after each test.
 */
package com.calvaza.android.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.android.AppFlow;
import com.calvaza.android.common.AppCompatActivityLocationBase;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.main.discovery.DscMapViewActivity;
import com.calvaza.android.guide.main.discovery.DscWalkInfoViewActivity;
import com.calvaza.android.guide.main.helpers.GalleryViewActivity;
import com.calvaza.android.guide.upgrade.UpgradeActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.ui.CustomActionsMenuDialog;
import com.calvaza.android.util.Utils;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKScreenPoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryWalkTest {
    @After
    public void reset() {
        Upgrade.setFullVersionApp(false);
        AppCompatActivityLocationBase.locationAssigned = false;
        Utils.setCurrentLocation(null);
    }

    /** Main list, discovery group, the walk's row (the interstitial has no ad, so the walk opens). */
    static DscWalkInfoViewActivity openInfo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = AppFlow.start();
        ExpandableListView list = main.expandableListView;
        list.expandGroup(1);
        View row = main.expandableAdapter.getChildView(1, 0, false, null, list);
        assertEquals("distance: 0.69 mi", ((TextView) row.findViewById(R.id.tourParams)).getText().toString()); // 1110 m, en-US
        list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        DscWalkInfoViewActivity info = AppFlow.next(main, DscWalkInfoViewActivity.class);
        ShadowLooper.idleMainLooper();
        return info;
    }

    static DscMapViewActivity openMap() throws Exception {
        // Set before the info screen opens, since the map preview, like directions, needs the full
        // version to open the map screen.
        Upgrade.setFullVersionApp(true);
        DscWalkInfoViewActivity info = openInfo();
        info.findViewById(R.id.mapUpperLayout).performClick();
        DscMapViewActivity map = AppFlow.next(info, DscMapViewActivity.class);
        ShadowLooper.idleMainLooper();
        return map;
    }


    /**
     * The shadow of this service lets routeRefusedWithoutFixOutsideCityOrGpsOff switch the GPS
     * provider off.
     */
    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Taps the map where the pin is, as a finger does. */
    static void tap(SKMapSurfaceView surface, SKAnnotation pin) {
        // Converts the pin's coordinate to a screen point and sends down and up there 50 ms apart,
        // a short tap. The looper is then moved one second forward so handlers posted with a delay
        // up to that time have run before the popup is checked.
        SKScreenPoint p = surface.coordinateToPoint(pin.getLocation());
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.getX(), p.getY(), 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.getX(), p.getY(), 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static String alertText() {
        // Message of the newest alert dialog; the refusal test compares it with the expected
        // texts.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void infoShowsWalkPhotosPathAndMenu() throws Exception {
        DscWalkInfoViewActivity info = openInfo();
        assertEquals("Lantern Quarter Discovery", info.nameView.getText().toString());
        assertTrue(info.descriptionView.getText().toString().startsWith("Wander the lanes of the lantern makers"));
        assertEquals("1 / 4", info.indexView.getText().toString());
        // The walk's path is the first polyline on the info screen's map, six nodes printed in
        // order.
        List<SKCoordinate> path = info.mapSurfaceView.getPolylines().get(0).nodes;
        assertEquals("[[40.038,-40.0205], [40.0395,-40.0188], [40.0412,-40.0176], [40.0428,-40.019], [40.042,-40.0214], "
                + "[40.0401,-40.0226]]", path.toString());

        // tapping the third photo opens the gallery at it, with its author
        RecyclerView.Adapter adapter = info.viewPager.getAdapter();
        // The pager's first child is the RecyclerView its adapter binds into; binding position 2
        // gives the third photo, and the gallery's counter counts from 1, hence 3 of 4.
        RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) info.viewPager.getChildAt(0), 0);
        adapter.bindViewHolder(holder, 2);
        ImageView photo = holder.itemView.findViewById(R.id.sight_image);
        assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight() > 32);   // the photo, not the 48x32 placeholder
        photo.performClick();
        GalleryViewActivity gallery = AppFlow.next(info, GalleryViewActivity.class);
        assertEquals("3 of 4", gallery.counterTextView.getText().toString());
        assertEquals("Image Courtesy of Marvenna Guide Team", gallery.authorTextView.getText().toString());

        // the menu; its directions, like the map preview, need the full version
        info.optionsButton.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof CustomActionsMenuDialog && menu.isShowing());
        // Without the full version, which reset cleared, directions open the upgrade screen.
        menu.findViewById(R.id.getDirections).performClick();
        AppFlow.next(info, UpgradeActivity.class);
    }

    @Test
    public void mapShowsPinsPopupRoutesFromFixAndOpensGallery() throws Exception {
        DscMapViewActivity map = openMap();
        // Four pins and the six-node path, as on the info screen.
        assertEquals(6, map.mapSurfaceView.getPolylines().get(0).nodes.size());
        List<SKAnnotation> pins = map.mapSurfaceView.getAnnotations();
        assertEquals(4, pins.size());

        tap(map.mapSurfaceView, pins.get(1));
        assertEquals(View.VISIBLE, map.popupLayout.getVisibility());
        assertEquals("Blue Door Lane", map.sightNameTextView.getText().toString());

        // A fix at 40.03, -40.03 is supplied before asking for a route; pin 1 becomes the
        // navigation target and the map centre follows the fix.
        AppFlow.fix(40.03, -40.03);
        map.findViewById(R.id.getRouteButtonContainer).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, map.findViewById(R.id.navigationVoiceButt).getVisibility());
        assertEquals(pins.get(1), map.navigationAnnotation);
        assertEquals("[40.03,-40.03]", map.mapSurfaceView.getMapCenter().toString());   // navigation follows the fix

        // The popup's photo opens the gallery; for pin 1 its counter reads 2 of 4, counted from 1.
        map.sightImageView.performClick();
        GalleryViewActivity gallery = AppFlow.next(map, GalleryViewActivity.class);
        assertEquals("2 of 4", gallery.counterTextView.getText().toString());
    }

    @Test
    public void routeRefusedWithoutFixOutsideCityOrGpsOff() throws Exception {
        DscMapViewActivity map = openMap();
        // Each refusal is tried on the same pin: first with no fix, then with a fix at 41, -41
        // outside the city map, then with the GPS provider off, which shows a titled alert.
        // Navigation does not start, so its voice button stays gone.
        tap(map.mapSurfaceView, map.mapSurfaceView.getAnnotations().get(0));
        View route = map.findViewById(R.id.getRouteButtonContainer);
        route.performClick();
        assertEquals("Your location is not known yet. Please wait for a GPS fix.", alertText());
        AppFlow.fix(41.0, -41.0);
        route.performClick();
        assertEquals("Your location is outside the city map.", alertText());
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        route.performClick();
        assertEquals("GPS is off", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, map.findViewById(R.id.navigationVoiceButt).getVisibility());
    }
}
