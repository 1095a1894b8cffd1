/*
 * Robolectric tests of the upgrade screen that drive the app by taps from its main screen. A local
 * GuideServer answers promo-code requests and accepts only SPRING2026, while owned purchases come
 * from ShadowBillingClientBuilder.owned. Small static helpers open the upgrade tab, its dialog and
 * the promo-code dialog, wait for toasts and check the lock state, and each test chains them in
 * the order the screens appear. setUp must run before any screen sends a request, so that the app
 * reads the server URL property. tearDown undoes every static change, so the next test starts
 * locked with no owned purchases.
 */
package com.calvaza.android.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.android.billingclient.api.Purchase;
import com.calvaza.android.AppFlow;
import com.calvaza.android.ShadowBillingClientBuilder;
import com.calvaza.android.account.SignInUpActivity;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.main.discovery.DscMapViewActivity;
import com.calvaza.android.guide.main.discovery.DscWalkInfoViewActivity;
import com.calvaza.android.guide.upgrade.UpgradeActivity;
import com.calvaza.android.u102.R;
import com.calvaza.server.GuideServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.backup.TourDatabase;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * Started fresh for each test in setUp and stopped in tearDown; its port goes into the URL the
     * app calls.
     */
    GuideServer server;

    @Before
    public void setUp() throws Exception {
        // test code only: the server accepts one promo code
        server = new GuideServer(0) {
            @Override
            protected boolean acceptsPromoCode(String code) {
                return code.equals("SPRING2026");
            }
        }.start();
        // The app reads its server address from this property, so it must be set before any screen
        // sends a promo code; getPort() puts this test's server into the URL.
        System.setProperty("calvaza.server.url", "http://127.0.0.1:" + server.getPort() + "/inapp/index.php");
    }

    @After
    public void tearDown() throws Exception {
        // These values outlive the test: the property, the owned purchases and the full-version
        // flag are all cleared here, so a purchase or unlock in one test cannot unlock the guide
        // in the next.
        server.stop();
        System.clearProperty("calvaza.server.url");
        ShadowBillingClientBuilder.owned.clear();
        Upgrade.setFullVersionApp(false);
    }

    /**
     * Taps the upgrade entry on any screen that shows it and returns the UpgradeActivity that tap
     * started.
     */
    static UpgradeActivity upgradeTab(Activity from) {
        from.findViewById(R.id.upgradeContainer).performClick();
        return AppFlow.next(from, UpgradeActivity.class);
    }

    /**
     * Each call opens a new dialog; the assert checks that the latest dialog is the upgrade
     * dialog, known by its buy button, and not an earlier one.
     */
    static Dialog upgradeDialog(UpgradeActivity upgrade) {
        upgrade.upgradeButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && dialog.findViewById(R.id.buyButt) != null);
        return dialog;
    }

    /**
     * Waits for a toast posted after background work: up to 200 rounds of 25 ms, about 5 seconds,
     * each running what was posted to the main looper. It returns null if no toast came in that
     * time, and the reset first keeps an older toast from counting.
     */
    static String toastAfter(Runnable action) throws InterruptedException {
        ShadowToast.reset();
        action.run();
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Goes through the upgrade dialog to the promo-code dialog, which is then the latest dialog,
     * and submits the given code.
     */
    static void submitPromoCode(UpgradeActivity upgrade, String code) {
        upgradeDialog(upgrade).findViewById(R.id.promoCodeButt).performClick();
        Dialog promo = ShadowDialog.getLatestDialog();
        ((EditText) promo.findViewById(R.id.promoCodeEditText)).setText(code);
        promo.findViewById(R.id.doneButt).performClick();
    }

    /**
     * Locked means that both the in-memory flag and the flag stored in TourDatabase say there is
     * no upgrade.
     */
    static void assertLocked() {
        assertFalse(Upgrade.isGuideUnlocked());
        assertFalse(TourDatabase.getInstance().checkUpgrade());
    }

    /**
     * Opens the first walk of the second group (group 1, child 0); the packed position is turned
     * into a flat row index because performItemClick takes list rows.
     */
    static DscWalkInfoViewActivity discoveryWalk(MainActivity main) {
        ExpandableListView list = main.expandableListView;
        list.expandGroup(1);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        return AppFlow.next(main, DscWalkInfoViewActivity.class);
    }

    @Test
    public void upgradeDialogThroughThePlayStoreLeavesTheGuideLocked() throws Exception {
        MainActivity main = AppFlow.start();
        UpgradeActivity upgrade = upgradeTab(main);
        assertEquals("file:///android_asset/html_files/upgrade_standalone.html",
                shadowOf((WebView) upgrade.findViewById(R.id.webViewUpgrade)).getLastLoadedUrl());

        // With no owned purchase, restore reports none; a code the server rejects shows the limit
        // message, and a code of only a space counts as empty.
        assertEquals("Purchases not found.", toastAfter(() -> upgradeDialog(upgrade).findViewById(R.id.restoreButt).performClick()));
        assertEquals(upgrade.getString(R.string.promocode_limit_is_exceeded), toastAfter(() -> submitPromoCode(upgrade, "SPRING")));
        assertEquals(upgrade.getString(R.string.enter_promo_code), toastAfter(() -> submitPromoCode(upgrade, " ")));
        assertLocked();

        // The subscription button leads to sign-in rather than to billing.
        upgradeDialog(upgrade).findViewById(R.id.subscriptionRedirectButt).performClick();
        AppFlow.next(upgrade, SignInUpActivity.class);

        // the Play Store ends the purchase unpaid
        ShadowToast.reset();
        // Buying reaches the test billing client, which cancels the flow, so the app shows no
        // toast, stays on this screen and keeps the guide locked.
        upgradeDialog(upgrade).findViewById(R.id.buyButt).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(upgrade.isFinishing());
        assertLocked();
        // The upgrade entry stays visible while locked; in the unlocked test below it is GONE.
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.upgradeContainer).getVisibility());
    }

    @Test
    public void lockedByDefaultAndABoughtGuideRestoredByTestBillingUnlocks() throws Exception {
        MainActivity main = AppFlow.start();
        DscWalkInfoViewActivity walk = discoveryWalk(main);
        walk.findViewById(R.id.mapUpperLayout).performClick();
        // The map of a discovery walk is locked, so tapping it leads to the upgrade screen.
        UpgradeActivity upgrade = AppFlow.next(walk, UpgradeActivity.class);
        assertLocked();

        // An acknowledged purchase (purchaseState 0) of the item1 product; restore finds it and
        // unlocks the guide, and the app then returns to the main screen.
        ShadowBillingClientBuilder.owned.add(new Purchase("{\"productId\":\"com.calvaza.android.u102.item1\","
                + "\"purchaseState\":0,\"purchaseToken\":\"t\",\"acknowledged\":true}", "sig"));
        upgradeDialog(upgrade).findViewById(R.id.restoreButt).performClick();
        main = AppFlow.next(upgrade, MainActivity.class);
        assertTrue(Upgrade.isGuideUnlocked());
        assertTrue(TourDatabase.getInstance().checkUpgrade());
        // Unlocking hides both the upgrade entry and the ads.
        assertEquals(View.GONE, main.findViewById(R.id.upgradeContainer).getVisibility());
        assertEquals(View.GONE, main.adsLayout.getVisibility());
        walk = discoveryWalk(main);
        walk.findViewById(R.id.mapUpperLayout).performClick();
        // The same map tap that led to the upgrade screen now opens the map.
        AppFlow.next(walk, DscMapViewActivity.class);
    }

    @Test
    public void promoCodeTheServerAcceptsByTestCodeUnlocks() throws Exception {
        UpgradeActivity upgrade = upgradeTab(AppFlow.start());
        submitPromoCode(upgrade, "SPRING2026");
        // The server answer comes on another thread, so this polls for up to about 5 seconds,
        // running main-looper work each round, until the guide unlocks.
        for (int i = 0; i < 200 && !Upgrade.isGuideUnlocked(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(TourDatabase.getInstance().checkUpgrade());
        AppFlow.next(upgrade, MainActivity.class);
    }
}
