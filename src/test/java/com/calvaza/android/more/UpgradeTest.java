package com.calvaza.android.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.calvaza.android.AppFlow;
import com.calvaza.android.account.SignInUpActivity;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.main.discovery.DscMapViewActivity;
import com.calvaza.android.guide.main.discovery.DscWalkInfoViewActivity;
import com.calvaza.android.guide.upgrade.UpgradeActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.BillingUtils;
import com.calvaza.android.web.WebManager;
import com.calvaza.server.GuideServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.backup.AppPreferences;
import app.backup.TourDatabase;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /** Test code only: a connected Play Store holding the given purchases (none: nothing bought). */
    static final class PlayStore extends BillingClient {
        final List<Purchase> owned = new ArrayList<>();
        static BillingResult ok() { return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(); }
        @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
        @Override public BillingResult isFeatureSupported(String feature) { return ok(); }
        @Override public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) { return ok(); }
        @Override public Purchase.PurchasesResult queryPurchases(String skuType) { return new Purchase.PurchasesResult(ok(), owned); }
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { }
        @Override public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { }
        @Override public void endConnection() { }
        @Override public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) { }
        @Override public void queryPurchaseHistoryAsync(String t, PurchaseHistoryResponseListener l) { }
        @Override public void queryPurchasesAsync(String t, PurchasesResponseListener l) { }
        @Override public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) { }
        @Override public void startConnection(BillingClientStateListener l) { l.onBillingSetupFinished(ok()); }
        @Override public boolean isReady() { return true; }
    }

    GuideServer server;

    @Before
    public void setUp() throws Exception {
        server = new GuideServer(0).start();
        System.setProperty("calvaza.server.url", "http://127.0.0.1:" + server.getPort() + "/inapp/index.php");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty("calvaza.server.url");
        billing(null);
        Upgrade.setFullVersionApp(false);
    }

    static PlayStore billing(PlayStore client) throws Exception {
        Field field = BillingUtils.class.getDeclaredField("billingClient");
        field.setAccessible(true);
        field.set(null, client);
        return client;
    }

    static UpgradeActivity upgradeTab(Activity from) {
        from.findViewById(R.id.upgradeContainer).performClick();
        return AppFlow.next(from, UpgradeActivity.class);
    }

    static Dialog upgradeDialog(UpgradeActivity upgrade) {
        upgrade.upgradeButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && dialog.findViewById(R.id.buyButt) != null);
        return dialog;
    }

    static String toastAfter(Runnable action) throws InterruptedException {
        ShadowToast.reset();
        action.run();
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static void submitPromoCode(UpgradeActivity upgrade, String code) {
        upgradeDialog(upgrade).findViewById(R.id.promoCodeButt).performClick();
        Dialog promo = ShadowDialog.getLatestDialog();
        ((EditText) promo.findViewById(R.id.promoCodeEditText)).setText(code);
        promo.findViewById(R.id.doneButt).performClick();
    }

    /** A device session (sid) with the server, as the account screens open one. */
    static void session(MainActivity main) throws InterruptedException {
        WebManager.getInstance().authenticate(main, 0);
        for (int i = 0; i < 200 && new AppPreferences(main).getPersistSid().isEmpty(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    static void assertLocked() {
        assertFalse(Upgrade.isGuideUnlocked());
        assertFalse(TourDatabase.getInstance().checkUpgrade());
    }

    static DscWalkInfoViewActivity discoveryWalk(MainActivity main) {
        ExpandableListView list = main.expandableListView;
        list.expandGroup(1);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        return AppFlow.next(main, DscWalkInfoViewActivity.class);
    }

    @Test
    public void upgradeTabShowsPageAndRealBillingLeavesTheGuideLocked() throws Exception {
        UpgradeActivity upgrade = upgradeTab(AppFlow.start());
        assertEquals("file:///android_asset/html_files/upgrade_standalone.html",
                shadowOf((WebView) upgrade.findViewById(R.id.webViewUpgrade)).getLastLoadedUrl());
        // the real client finds no Play Store: the user is told and no purchase dialog opens
        assertEquals("Google Play is not available.", toastAfter(upgrade.upgradeButton::performClick));
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == null || latest.findViewById(R.id.buyButt) == null);
        assertLocked();
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.upgradeContainer).getVisibility());
    }

    @Test
    public void dialogWithNothingBoughtKeepsTheGuideLocked() throws Exception {
        billing(new PlayStore());
        MainActivity main = AppFlow.start();
        session(main);
        UpgradeActivity upgrade = upgradeTab(main);

        assertEquals(upgrade.getString(R.string.promocode_limit_is_exceeded), toastAfter(() -> submitPromoCode(upgrade, "SPRING")));
        assertLocked();

        assertEquals("Purchases not found.", toastAfter(() -> upgradeDialog(upgrade).findViewById(R.id.restoreButt).performClick()));
        assertLocked();

        upgradeDialog(upgrade).findViewById(R.id.subscriptionRedirectButt).performClick();
        AppFlow.next(upgrade, SignInUpActivity.class);

        // Buy connects a new real billing client, which finds no Play Store
        upgradeDialog(upgrade).findViewById(R.id.buyButt).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(BillingUtils.isReady());
        assertLocked();
    }

    @Test
    public void lockedByDefaultAndABoughtGuideRestoredByTestBillingUnlocks() throws Exception {
        MainActivity main = AppFlow.start();
        DscWalkInfoViewActivity walk = discoveryWalk(main);
        walk.findViewById(R.id.mapUpperLayout).performClick();
        UpgradeActivity upgrade = AppFlow.next(walk, UpgradeActivity.class);
        assertLocked();

        billing(new PlayStore()).owned.add(new Purchase("{\"productId\":\"com.calvaza.android.u102.item1\","
                + "\"purchaseState\":0,\"purchaseToken\":\"t\",\"acknowledged\":true}", "sig"));
        upgradeDialog(upgrade).findViewById(R.id.restoreButt).performClick();
        main = AppFlow.next(upgrade, MainActivity.class);
        assertTrue(Upgrade.isGuideUnlocked());
        assertTrue(TourDatabase.getInstance().checkUpgrade());
        assertEquals(View.GONE, main.findViewById(R.id.upgradeContainer).getVisibility());
        assertEquals(View.GONE, main.adsLayout.getVisibility());
        walk = discoveryWalk(main);
        walk.findViewById(R.id.mapUpperLayout).performClick();
        AppFlow.next(walk, DscMapViewActivity.class);
    }

    @Test
    public void promoCodeTheServerAcceptsByTestCodeUnlocks() throws Exception {
        server.acceptPromoCode("SPRING");
        billing(new PlayStore());
        MainActivity main = AppFlow.start();
        session(main);
        UpgradeActivity upgrade = upgradeTab(main);
        submitPromoCode(upgrade, "SPRING");
        for (int i = 0; i < 200 && !Upgrade.isGuideUnlocked(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(TourDatabase.getInstance().checkUpgrade());
        AppFlow.next(upgrade, MainActivity.class);
    }

    @Test
    public void premiumAccountUnlocksOnlyUntilItExpires() throws Exception {
        AppFlow.start();
        long now = System.currentTimeMillis() / 1000;
        Upgrade.setUserPremiumByExpiration(String.valueOf(now - 60));
        assertFalse(Upgrade.isGuideUnlocked());
        Upgrade.setUserPremiumByExpiration(String.valueOf(now + 3600));
        assertTrue(Upgrade.isGuideUnlocked());
        Upgrade.setUserPremiumByExpiration("unlimited");
        assertTrue(Upgrade.isGuideUnlocked());
        Upgrade.clearUserCredentials();
        assertFalse(Upgrade.isGuideUnlocked());
    }
}
