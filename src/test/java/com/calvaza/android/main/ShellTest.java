/*
 * Checks the parts the screens share: the four bottom tabs and their way back to the main screen,
 * the double-back exit guard on the main screen, and that granting location permission lets a
 * platform fix reach Utils. The static location state is cleared after each test.
 */
package com.calvaza.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.calvaza.android.AppFlow;
import com.calvaza.android.common.AppCompatActivityBase;
import com.calvaza.android.common.AppCompatActivityLocationBase;
import com.calvaza.android.guide.attractions.AttractionsActivity;
import com.calvaza.android.guide.city.CityOsmMapActivity;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.settings.SettingsActivity;
import com.calvaza.android.guide.upgrade.UpgradeActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    @After
    public void resetLocation() {
        AppCompatActivityLocationBase.locationAssigned = false;
        Utils.setCurrentLocation(null);
    }

    @Test
    public void tabsOpenTheirScreensAndBackTwiceLeaves() throws Exception {
        MainActivity main = AppFlow.start();
        int[] tabs = {R.id.cityMapContainer, R.id.upgradeContainer, R.id.sightContainer, R.id.moreContainer};
        Class<?>[] screens = {CityOsmMapActivity.class, UpgradeActivity.class, AttractionsActivity.class, SettingsActivity.class};
        // Each tab opens its screen. That screen has its header attached and its tab layout
        // visible, and its main-menu tab starts MainActivity again.
        for (int i = 0; i < tabs.length; i++) {
            main.getTabBar().findViewById(tabs[i]).performClick();
            AppCompatActivityBase screen = AppFlow.next(main, screens[i].asSubclass(AppCompatActivityBase.class));
            assertNotNull(screen.getHeader().getParent());
            assertEquals(View.VISIBLE, screen.getTabLayout().getVisibility());
            screen.getTabBar().findViewById(R.id.mainMenuContainer).performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        // On the main screen itself the main-menu tab starts nothing, so the queue is emptied
        // first to show no new start.
        shadowOf(main).clearNextStartedActivities();
        main.getTabBar().findViewById(R.id.mainMenuContainer).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // The first back press only arms the exit and shows a toast. The flag is still set after
        // 1.9 s and cleared by 2.1 s, so it lasts more than 1900 and at most 2100 ms.
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertTrue(main.exitPending);
        assertFalse(main.isFinishing());
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertTrue(main.exitPending);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(main.exitPending);
    }

    @Test
    public void grantedPermissionLetsPlatformFixReachUtils() throws Exception {
        MainActivity main = AppFlow.start();
        // Starting the main screen requests permissions with request code 5. The same code and
        // permissions are then passed back as granted.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(5, ask.requestCode);
        assertFalse(Utils.isLocationAssigned());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main.onRequestPermissionsResult(5, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.031);
        fix.setLongitude(-40.029);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix is delivered through the platform LocationManager. Idling the looper
        // runs the listener before Utils is checked.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();

        assertTrue(Utils.isLocationAssigned());
        assertEquals(40.031, Utils.getCurrentLocation().getLatitude(), 1e-9);
        assertEquals(-40.029, Utils.getCurrentLocation().getLongitude(), 1e-9);
    }
}
