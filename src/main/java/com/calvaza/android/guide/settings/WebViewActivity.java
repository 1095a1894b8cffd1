/*
 * Shows one of three bundled HTML pages inside the shared settings layout. The "pg_name" intent
 * extra picks the page and the matching header title. The tab bar is hidden again on every resume.
 */
package com.calvaza.android.guide.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calvaza.android.common.AppCompatActivityBase;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;

public class WebViewActivity extends AppCompatActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place while the base class
        // sets itself up.
        cityCheckPending = false;
        super.onCreate(savedInstanceState);

        initContentView(R.layout.settings_layout, R.id.settings_root_container, R.id.footerContainer, true);
        LayoutInflater inflater = getLayoutInflater();

        // The page layout is inflated into the settings container first, so the findViewById for
        // the web view just below can locate it.
        inflater.inflate(R.layout.web_view_activity, (ViewGroup) findViewById(R.id.settings_fragment_container));

        String pagename = getIntent().getStringExtra("pg_name");
        WebView webView = findViewById(R.id.webView);
        if (pagename.equals("about_us")) {
            getHeader().setTitle("About Us");
            Utils.loadHtmlFromAssets(webView, "html_files/about.html");
        } else if (pagename.equals("help")) {
            getHeader().setTitle("Help");
            Utils.loadHtmlFromAssets(webView, "html_files/help.html");
        } else if (pagename.equals("account_readme")) {
            getHeader().setTitle("Read Me");
            Utils.loadHtmlFromAssets(webView, "html_files/account_readme.html");
        } else {
            webView.setVisibility(View.GONE);
            Utils.showToastDebug("wrong pg_name");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getTabBar().setVisibility(View.GONE);
        processAdsLayout();
    }
}
