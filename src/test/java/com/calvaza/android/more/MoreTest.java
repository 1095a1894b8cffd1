/*
 * Exercises the More tab: the web pages, feedback mail, store and Facebook links, account routing,
 * the Tweaks screen's distance unit and route mode, the other-guides catalog, and the ad banner of
 * a locked guide. Helpers open the tab from the main screen, tap an item and return the started
 * intent, read the URL a web page loaded, and render the first walk row to read its distance text.
 * reset puts the static route mode back to 1 so a test that changes it cannot affect another.
 */
package com.calvaza.android.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvaza.android.AppFlow;
import com.calvaza.android.account.AccountActivity;
import com.calvaza.android.account.SignInUpActivity;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.main.discovery.DscWalkInfoViewActivity;
import com.calvaza.android.guide.settings.CityListActivity;
import com.calvaza.android.guide.settings.SettingsActivity;
import com.calvaza.android.guide.settings.TweaksActivity;
import com.calvaza.android.guide.settings.WebViewActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.MapUtils;
import com.google.android.gms.ads.AdView;
import com.zentatec.ngx.routing.SKRouteSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.backup.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    @After
    public void reset() {
        MapUtils.routeMode = 1;
    }

    static SettingsActivity more(MainActivity main) {
        main.findViewById(R.id.moreContainer).performClick();
        return AppFlow.next(main, SettingsActivity.class);
    }

    /**
     * Returns null when the tap started nothing.
     */
    static Intent tap(SettingsActivity more, int id) {
        more.findViewById(id).performClick();
        return shadowOf(more).getNextStartedActivity();
    }

    static String url(WebViewActivity page) {
        return shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /**
     * The row view is built through the adapter with no view to reuse, so no layout pass of the
     * list is needed to read its text.
     */
    static String firstWalkParams(MainActivity main) {
        ExpandableListView list = main.expandableListView;
        View row = main.expandableAdapter.getChildView(0, 0, false, null, list);
        return ((TextView) row.findViewById(R.id.tourParams)).getText().toString();
    }

    @Test
    public void moreTabOpensPagesFeedbackRateFacebookAndAccount() throws Exception {
        SettingsActivity more = more(AppFlow.start());

        more.findViewById(R.id.tvaboutus).performClick();
        assertEquals("file:///android_asset/html_files/about.html", url(AppFlow.next(more, WebViewActivity.class)));
        more.findViewById(R.id.tvhelp).performClick();
        assertEquals("file:///android_asset/html_files/help.html", url(AppFlow.next(more, WebViewActivity.class)));

        // The started intent carries the mail as its EXTRA_INTENT extra, the way a chooser wraps
        // it.
        Intent mail = tap(more, R.id.tvfeedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The subject embeds the versionCode read from the package manager, so the expected text
        // follows the build.
        String version = String.valueOf(more.getPackageManager().getPackageInfo(more.getPackageName(), 0).versionCode);
        assertEquals("GuideApp, v." + version + ", L", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Only a prefix is compared because the device line varies; the body is the assertion
        // message if it fails.
        assertTrue(body, body.startsWith("City : Marvenna\n Android Version : 35\n Device : "));

        Intent rate = tap(more, R.id.tvreviewonplaystrore);
        assertEquals("market://details?id=com.calvaza.android.u102", rate.getDataString());
        Intent facebook = tap(more, R.id.tvlikeonfacebook);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/sampletravelguide/", facebook.getDataString());

        assertEquals(SignInUpActivity.class.getName(), tap(more, R.id.tvAccount).getComponent().getClassName());
        // The account item leads to sign-in until the preferences record a login, then to the
        // account screen.
        new AppPreferences(more).setUserLoggedIn(1);
        assertEquals(AccountActivity.class.getName(), tap(more, R.id.tvAccount).getComponent().getClassName());
    }

    @Test
    public void tweaksSwitchDistanceUnitAndSaveTheRouteModeRoutingUses() throws Exception {
        MainActivity main = AppFlow.start();
        assertTrue(firstWalkParams(main), firstWalkParams(main).endsWith(" mi"));   // first run in the US
        SettingsActivity more = more(main);
        more.findViewById(R.id.tvsettings).performClick();
        TweaksActivity tweaks = AppFlow.next(more, TweaksActivity.class);

        // Choosing kilometres and car routing saves the choice. initRouteMode then sets
        // CAR_SHORTEST on a fresh settings object.
        tweaks.kilometerLayout.performClick();
        tweaks.routeByCarLayout.performClick();
        SKRouteSettings route = new SKRouteSettings();
        MapUtils.initRouteMode(route);
        assertEquals(SKRouteSettings.SKRouteMode.CAR_SHORTEST, route.getRouteMode());

        // the saved mode outlives the process: the next route still uses it
        MapUtils.routeMode = 1;
        MapUtils.initRouteMode(route);
        assertEquals(SKRouteSettings.SKRouteMode.CAR_SHORTEST, route.getRouteMode());
        more.findViewById(R.id.tvsettings).performClick();
        tweaks = AppFlow.next(more, TweaksActivity.class);
        assertEquals(View.VISIBLE, tweaks.routeByCarIcon.getVisibility());
        assertEquals(View.GONE, tweaks.routeByFootIcon.getVisibility());

        // Going back to the main screen builds a new list, whose first walk now shows kilometres.
        more.findViewById(R.id.mainMenuContainer).performClick();
        main = AppFlow.next(more, MainActivity.class);
        assertTrue(firstWalkParams(main), firstWalkParams(main).endsWith(" km"));
    }

    @Test
    public void otherGuidesListTheCatalogAndOpenTheStoreLink() throws Exception {
        SettingsActivity more = more(AppFlow.start());
        more.findViewById(R.id.tvcitycatalog).performClick();
        CityListActivity guides = AppFlow.next(more, CityListActivity.class);
        ListView list = guides.cityListView;
        // The catalog has two entries. Clicking position 1 opens the store page of the u104 guide.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        Intent store = shadowOf(guides).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.calvaza.android.u104", store.getDataString());
    }

    @Test
    public void lockedGuideShowsEmptyBannerAndInterstitialStillOpensTheWalk() throws Exception {
        MainActivity main = AppFlow.start();
        // The banner is visible and holds an AdView with no children, since no ad was loaded.
        FrameLayout banner = main.adsLayout;
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(0, ((AdView) banner.getChildAt(0)).getChildCount());

        ExpandableListView list = main.expandableListView;
        // Each pass expands the discovery group and taps its first row. The walk screen must open
        // on both taps.
        for (int i = 0; i < 2; i++) {   // the second time the first load has reported no ad as well
            list.expandGroup(1);
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
            AppFlow.next(main, DscWalkInfoViewActivity.class);
        }
    }
}
