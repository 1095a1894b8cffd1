/*
 * Lists the city catalog from the local database inside the shared settings shell, with the tab
 * bar hidden. Tapping a row opens that city's store URL through an ACTION_VIEW intent.
 */
package com.calvaza.android.guide.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import adapter.CityCatalogAdapter;
import app.backup.TourDatabase;

import com.calvaza.android.common.AppCompatActivityBase;
import com.calvaza.android.entity.CityCatalog;
import com.calvaza.android.u102.R;

import java.util.List;

public class CityListActivity extends AppCompatActivityBase {

    public ListView cityListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate, so the base class's onCreate already sees the cleared
        // value.
        cityCheckPending = false;
        super.onCreate(savedInstanceState);

        initContentView(R.layout.settings_layout, R.id.settings_root_container, R.id.footerContainer, true);

        final LayoutInflater inflater = this.getLayoutInflater();
        // The catalog layout is inflated into the settings shell's fragment container.
        inflater.inflate(R.layout.city_catalog, (ViewGroup) findViewById(R.id.settings_fragment_container));

        getHeader().setTitle("City Catalog");

        cityListView = findViewById(R.id.settingCityCatalogListView);

        //set list data
        List<CityCatalog> cities = TourDatabase.getInstance(this).getCityCatalog();
        // For an empty catalog no adapter is set and the list stays blank; the click listener is
        // still attached.
        if (!cities.isEmpty()) {
            cityListView.setAdapter(new CityCatalogAdapter(this, R.layout.city_catalog_list_item, cities));
            // Posted so the scroll reset runs after the list has been laid out.
            cityListView.post(new Runnable() {
                public void run() {
                    cityListView.setSelectionFromTop(0, 0);
                }
            });
        }

        //add on item click listener
        cityListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityCatalog catalog = (CityCatalog) parent.getItemAtPosition(position);

                // Each row's store URL is opened with ACTION_VIEW, so the system picks the app
                // that handles it.
                Uri uri = Uri.parse(catalog.getGplayUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        //hide the tab bar
        getTabBar().setVisibility(View.GONE);

        // Ads are laid out again each time the screen returns.
        processAdsLayout();
    }

}
