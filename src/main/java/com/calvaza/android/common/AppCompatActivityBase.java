/*
 * Base activity for the app's screens: it wires a header, a bottom tab bar and an ad banner into
 * the content view, routes tab taps to the matching screen, highlights the current tab and handles
 * a double-press exit. initContentView must run before processAdsLayout or any set...Selected
 * method, because those read the tabBar and adsLayout fields it assigns. onCreate makes sure a
 * current city is loaded from the database and the map library is initialised. The lifecycle
 * overrides forward destroy, pause and resume to adView whenever one has been assigned.
 */
package com.calvaza.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.calvaza.android.entity.City;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.guide.attractions.AttractionsActivity;
import com.calvaza.android.guide.city.CityOsmMapActivity;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.settings.SettingsActivity;
import com.calvaza.android.guide.upgrade.UpgradeActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.ui.Header;
import com.calvaza.android.ui.TabBar;
import com.calvaza.android.util.GeoUtils;
import com.calvaza.android.util.MapUtils;
import com.calvaza.android.util.Utils;

import app.backup.DbDefaults;
import app.backup.TourDatabase;
import tasks.ActivityPhotoInitTask;

public class AppCompatActivityBase extends AppCompatActivity {

    static public final int NONE = 0;

    public Header header;
    public TabBar tabBar;
    public View tabLayout;
    public FrameLayout adsLayout;
    public boolean adsEnabled;
    public AdView adView;
    /**
     * Set by the first finishApp call and cleared 2000 ms later; a second call while it is true
     * ends the app.
     */
    public boolean exitPending;
    /**
     * Starts true so onCreate checks for a city; being public, it can be cleared before onCreate
     * runs to skip the database lookup.
     */
    public boolean cityCheckPending = true;

    /**
     * Does nothing here; it is public and generic, so a subclass may override it to receive data
     * tagged with an int type.
     */
    public <T> void processResponse(T data, int type) {
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public View getTabLayout() {
        return tabLayout;
    }

    public TabBar getTabBar() {
        return tabBar;
    }

    public View getAdsLayout() {
        return adsLayout;
    }

    public Header getHeader() {
        return header;
    }

    /**
     * The banner is shown only when ads are enabled, a network is available and the guide is still
     * locked; ActivityPhotoInitTask is then posted to the layout and runs later on the UI thread.
     * Every other case hides it, e.g. adsEnabled true but the guide unlocked gives GONE.
     */
    public void processAdsLayout() {
        if (adsEnabled && Utils.isNetworkAvailable(getContext())) {
            if (!Upgrade.isGuideUnlocked()) {
                getAdsLayout().setVisibility(android.view.View.VISIBLE);
                adsLayout.post(new ActivityPhotoInitTask(this));
                // Without this return the banner would be hidden again by the line below.
                return;
            }
        }
        getAdsLayout().setVisibility(android.view.View.GONE);
    }

    /**
     * setContentView must come first so findViewById can reach the tab bar and header roots;
     * tabLayout and adsLayout are both looked up inside the tab bar, not the whole window.
     */
    public void initContentView(int content, int header, int tabBar, boolean adsEnabled) {
        this.setContentView(content);
        this.tabBar = new TabBar(this, findViewById(tabBar));
        this.tabLayout = this.tabBar.findViewById(R.id.tab_main_container);
        this.adsLayout = this.tabBar.findViewById(R.id.bannerLayout);
        this.header = new Header(this, findViewById(header));
        this.adsEnabled = adsEnabled;
        return;
    }

    /**
     * All five containers share one listener that forwards to onTabMenuClick; the upgrade tab is
     * shown and clickable only while the guide is locked.
     */
    public void initializeTabBar(View tabLayout) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTabMenuClick(view);
            }
        };

        LinearLayout mainMenuLayout = tabLayout.findViewById(R.id.mainMenuContainer);
        LinearLayout cityMapLayout = tabLayout.findViewById(R.id.cityMapContainer);
        LinearLayout upgradeLayout = tabLayout.findViewById(R.id.upgradeContainer);
        LinearLayout attractionLayout = tabLayout.findViewById(R.id.sightContainer);
        LinearLayout moreLayout = tabLayout.findViewById(R.id.moreContainer);

        if (!Upgrade.isGuideUnlocked()) {
            upgradeLayout.setVisibility(android.view.View.VISIBLE);
            upgradeLayout.setOnClickListener(listener);
        } else {
            upgradeLayout.setVisibility(android.view.View.GONE);
            // Also drops any listener set by an earlier call, so calling this again after
            // unlocking removes the old handler.
            upgradeLayout.setOnClickListener(null);
        }

        mainMenuLayout.setOnClickListener(listener);
        cityMapLayout.setOnClickListener(listener);
        attractionLayout.setOnClickListener(listener);
        moreLayout.setOnClickListener(listener);

        return;
    }

    /**
     * The target defaults to MainActivity, so mainMenuContainer, or any id not matched below,
     * opens the main screen.
     */
    public void onTabMenuClick(View v) {
        Class<?> targetActivityClass = MainActivity.class;

        final int id = v.getId();
        if (id == R.id.cityMapContainer) {
            targetActivityClass = CityOsmMapActivity.class;
        } else if (id == R.id.upgradeContainer) {
            targetActivityClass = UpgradeActivity.class;
        } else if (id == R.id.sightContainer) {
            targetActivityClass = AttractionsActivity.class;
        } else if (id == R.id.moreContainer) {
            targetActivityClass = SettingsActivity.class;
        }
        // Compares simple class names, so tapping the tab of the screen already shown does
        // nothing; e.g. the map tab inside CityOsmMapActivity returns here.
        if (v.getContext().getClass().getSimpleName().equals(targetActivityClass.getSimpleName())) {
            return;
        }
        Utils.printMsg("this class: "+v.getContext().getClass().getCanonicalName()
                +" / new intent: "+targetActivityClass.getCanonicalName());

        Intent intent = new Intent(v.getContext(), targetActivityClass);
        // SINGLE_TOP together with REORDER_TO_FRONT brings an already running instance of the
        // target forward instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);

        return;
    }

    /**
     * Two-step exit: the first call sets exitPending, shows a toast and schedules a reset; a call
     * within 2000 ms finishes every activity in the affinity, removes the task and exits the
     * process.
     */
    public void finishApp() {
        if (exitPending) {
            finishAffinity();
            finishAndRemoveTask();
            System.exit(0);
        }

        exitPending = true;

        Utils.showToast(this, "Please click BACK again to exit");

        // Posted to the main looper, so the reset runs on the UI thread whatever thread called
        // finishApp.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                exitPending = false;
            }
        }, 2000);
    }

    /**
     * Resets all five tab labels to the unselect colour and their icons to the plain drawables;
     * every set...Selected method calls it first.
     */
    public void setMenuDeSelected() {
        // Texts
        TextView mainTextView = tabBar.findViewById(R.id.mainmenuTextView);
        mainTextView.setTextColor(getColor(R.color.unselect));
        TextView cityTextView = tabBar.findViewById(R.id.cityMapTextView);
        cityTextView.setTextColor(getColor(R.color.unselect));
        TextView upgradeTextView = tabBar.findViewById(R.id.upgradeTextView);
        upgradeTextView.setTextColor(getColor(R.color.unselect));
        TextView sightTextView = tabBar.findViewById(R.id.sightTextView);
        sightTextView.setTextColor(getColor(R.color.unselect));
        TextView moreTextView = tabBar.findViewById(R.id.moreTextView);
        moreTextView.setTextColor(getColor(R.color.unselect));

        // Images
        ImageButton imgButton = tabBar.findViewById(R.id.mainMenuImageButton);
        imgButton.setImageResource(R.drawable.walks_tab);

        imgButton = tabBar.findViewById(R.id.cityMapImageButton);
        imgButton.setImageResource(R.drawable.citymap_tab);

        imgButton = tabBar.findViewById(R.id.upgradeImageButton);
        imgButton.setImageResource(R.drawable.upgrade_tab);

        imgButton = tabBar.findViewById(R.id.sightImageButton);
        imgButton.setImageResource(R.drawable.attractions_tab);

        imgButton = tabBar.findViewById(R.id.moreImageButton);
        imgButton.setImageResource(R.drawable.feedback_tab);
    }

    // Highlight selected tab
    public void setUpgradeSelected() {
        // Clearing first keeps only one tab highlighted; without it the previously selected tab
        // would stay coloured.
        setMenuDeSelected();

        TextView tabTextView = tabBar.findViewById(R.id.upgradeTextView);
        tabTextView.setTextColor(getColor(R.color.select));
        ImageButton tabImageButton = tabBar.findViewById(R.id.upgradeImageButton);
        tabImageButton.setImageResource(R.drawable.upgrade_tab_on);
    }

    public void setAttractionSelected() {
        setMenuDeSelected();

        TextView tabTextView = tabBar.findViewById(R.id.sightTextView);
        tabTextView.setTextColor(getColor(R.color.select));
        ImageButton tabImageButton = tabBar.findViewById(R.id.sightImageButton);
        tabImageButton.setImageResource(R.drawable.attractions_tab_on);
    }

    public void setMoreSelected() {
        setMenuDeSelected();

        TextView tabTextView = tabBar.findViewById(R.id.moreTextView);
        tabTextView.setTextColor(getColor(R.color.select));
        ImageButton tabImageButton = tabBar.findViewById(R.id.moreImageButton);
        tabImageButton.setImageResource(R.drawable.feedback_tab_on);
    }

    public void setMainMenuSelected() {
        setMenuDeSelected();

        TextView tabTextView = tabBar.findViewById(R.id.mainmenuTextView);
        tabTextView.setTextColor(getColor(R.color.select));
        ImageButton tabImageButton = tabBar.findViewById(R.id.mainMenuImageButton);
        tabImageButton.setImageResource(R.drawable.walks_tab_on);
    }

    public void setCityMapSelected() {
        setMenuDeSelected();

        TextView tabTextView = tabBar.findViewById(R.id.cityMapTextView);
        tabTextView.setTextColor(getColor(R.color.select));
        ImageButton tabImageButton = tabBar.findViewById(R.id.cityMapImageButton);
        tabImageButton.setImageResource(R.drawable.citymap_tab_on);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.initAppSettings(this);
        if (cityCheckPending && Utils.getCurrentCity() == null) {
            City city = TourDatabase.getInstance(this).loadCity();

            if (city == null) {
                System.exit(1);
            } else {
                Utils.setCurrentCity(city);
                GeoUtils.setCurrentLocationByCity(city);
                // Fixes the shared database name, which the start screen later passes to
                // BillingUtils.hasPurchase.
                DbDefaults.currentDatabase = "com.calvaza.android.u102.item1";
                Upgrade.checkAppVersion();
            }
        }
        // The map library is initialised once while not yet loaded; an activity whose simple name
        // is CalvaZaStartActivity is skipped, and that activity's own onCreate may first unzip the
        // map files.
        if (!MapUtils.loadedSKMapLibrary()) {
            if (!getClass().getSimpleName().equals("CalvaZaStartActivity")) {
                MapUtils.initializeSKMapLibrary(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // adView stays null unless something assigns it, so these lifecycle hooks do nothing when
        // there is no banner.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause, the reverse of onResume, which resumes it after
        // super.onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Runs on every resume, so returning to any screen hides the soft keyboard.
        Utils.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Utils.showToast(this, "Low Memory");
    }
}
