/*
 * Builds the "More" menu inside the shared settings shell. A single click listener dispatches on
 * the tapped view's id: it opens the catalog, web pages, tweaks, account or sign-in, rating, a
 * social page, or a feedback email. preferences is created in onCreate and read when the account
 * row is tapped. Back always goes to the main activity.
 */
package com.calvaza.android.guide.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.backup.AppPreferences;

import com.calvaza.android.account.AccountActivity;
import com.calvaza.android.account.SignInUpActivity;
import com.calvaza.android.common.AppCompatActivityBase;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;
import com.calvaza.android.web.WebManager;

public class SettingsActivity extends AppCompatActivityBase {

    public static final int NO_REQUEST_CODE = 0;
    public AppPreferences preferences;

    @Override
    public void onBackPressed() {
        // Opens the main activity rather than doing the default back behaviour.
        Utils.openMainActivity(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate, so the base class's onCreate already sees the cleared
        // value.
        cityCheckPending = false;
        super.onCreate(savedInstanceState);

        initContentView(R.layout.settings_layout, R.id.settings_root_container, R.id.footerContainer, true);

        final LayoutInflater inflater = this.getLayoutInflater();
        // The menu layout is inflated into the shell's fragment container before the ids below are
        // looked up.
        inflater.inflate(R.layout.setting_menu_list_layout, (ViewGroup) findViewById(R.id.settings_fragment_container));

        // Add Listener to the views
        findViewById(R.id.tvcitycatalog).setOnClickListener(menuClickListener);
        findViewById(R.id.tvaboutus).setOnClickListener(menuClickListener);
        findViewById(R.id.tvsettings).setOnClickListener(menuClickListener);
        findViewById(R.id.tvhelp).setOnClickListener(menuClickListener);
        findViewById(R.id.tvfeedback).setOnClickListener(menuClickListener);
        findViewById(R.id.tvAccount).setOnClickListener(menuClickListener);
        findViewById(R.id.tvreviewonplaystrore).setOnClickListener(menuClickListener);
        findViewById(R.id.tvlikeonfacebook).setOnClickListener(menuClickListener);

        getHeader().setTitle("More");

        preferences = new AppPreferences(this);
    }

    public final View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if(v.getId() == R.id.tvcitycatalog) {
                final Intent intent = new Intent(getContext(), CityListActivity.class);
                startActivity(intent);
            } else if(v.getId() == R.id.tvaboutus) {
                final Intent intent = new Intent(getContext(), WebViewActivity.class);
                // About us and help both use WebViewActivity; the "pg_name" extra selects the
                // page.
                intent.putExtra("pg_name", "about_us");
                startActivity(intent);

            } else if(v.getId() == R.id.tvsettings) {
                final Intent intent = new Intent(getContext(), TweaksActivity.class);
                startActivity(intent);

            } else if(v.getId() == R.id.tvhelp) {
                final Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("pg_name", "help");
                startActivity(intent);

            } else if(v.getId() == R.id.tvfeedback) {
                openFeedBack(getContext());

            } else if(v.getId() == R.id.tvAccount) {

                // Only the value 1 counts as logged in; any other value sends the user to sign-in.
                if(preferences.getUserLoggedIn() == 1) {
                    final Intent intent = new Intent(getContext(), AccountActivity.class);
                    startActivity(intent);
                } else {
                    final Intent intent = new Intent(getContext(), SignInUpActivity.class);
                    startActivity(intent);
                }

            } else if(v.getId() == R.id.tvreviewonplaystrore) {

                Utils.openAppRating(getContext());

            } else if(v.getId() == R.id.tvlikeonfacebook) {

                // open the page in the Facebook app when it is installed and enabled, otherwise in the browser
                final Activity activity = SettingsActivity.this;
                try {
                    // getApplicationInfo throws when the app isn't installed, and the catch below
                    // then opens the web address. When the app is installed but disabled, the web
                    // address is used as well.
                    Uri uri = activity.getPackageManager().getApplicationInfo("com.facebook.katana", 0).enabled
                            ? Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/sampletravelguide/")
                            : Uri.parse("https://www.facebook.com/sampletravelguide/");
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                    e.printStackTrace();
                    // This fallback is also reached when starting the app-scheme intent fails.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/sampletravelguide/")));
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // The tab bar is set up again on each resume, with the More tab marked as selected.
        initializeTabBar(getTabBar());
        setMoreSelected();

        processAdsLayout();
    }

    public void openFeedBack(Context context) {

        final Intent email = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to email-capable apps.
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"helpdesk@guideapp.example"});

        // The subject carries the app version plus "F" when the guide is unlocked, or "L" when it
        // isn't.
        String subj = "GuideApp, v." + Utils.getCurrentAppVersion(getActivity()) + ", " + (Upgrade.isGuideUnlocked() ? "F" : "L");
        email.putExtra(Intent.EXTRA_SUBJECT, subj);
        // The body gives the current city, the SDK level and the device name; it ends with a blank
        // line for the user's text.
        String body = "City : " + Utils.getCurrentCity().getCityName();
        body += "\n Android Version : " + Build.VERSION.SDK_INT +
                "\n Device : " + WebManager.getDeviceName(getContext(), false) +
                "\n\n";
        email.putExtra(Intent.EXTRA_TEXT, body);

        startActivity(Intent.createChooser(email, "Choose an email client:"));
    }
}
