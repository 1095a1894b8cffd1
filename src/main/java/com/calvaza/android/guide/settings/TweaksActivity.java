/*
 * Settings screen for the distance unit and the routing mode. onCreate reads the stored choices
 * and shows the matching checkmark image. Each option's click handler swaps the checkmarks itself,
 * stores the new choice, and raises static needsRefresh flags on the screens that depend on it. A
 * unit change flags the main, attractions and city map screens. A route change goes through
 * MapUtils.setRouteMode and flags only the city map screen.
 */
package com.calvaza.android.guide.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.backup.AppPreferences;

import com.calvaza.android.common.AppCompatActivityBase;
import com.calvaza.android.guide.attractions.AttractionsActivity;
import com.calvaza.android.guide.city.CityOsmMapActivity;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.MapUtils;
import com.calvaza.android.util.Utils;

public class TweaksActivity extends AppCompatActivityBase {

    public LinearLayout milesLayout;
    public LinearLayout kilometerLayout;
    public AppPreferences preferences;

    public ImageView routeByFootIcon;
    public ImageView routeByCarIcon;
    public ImageView routeByBicycleIcon;

    public LinearLayout routeByFootLayout;
    public LinearLayout routeByCarLayout;
    public LinearLayout routeByBicycleLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate, so the base class's onCreate already sees the cleared
        // value.
        cityCheckPending = false;
        super.onCreate(savedInstanceState);

        initContentView(R.layout.settings_layout, R.id.settings_root_container, R.id.footerContainer, true);

        final LayoutInflater inflater = this.getLayoutInflater();
        inflater.inflate(R.layout.settings_tweaks_layout, (ViewGroup) findViewById(R.id.settings_fragment_container));

        getHeader().setTitle("Settings");

        milesLayout = (LinearLayout) findViewById(R.id.miles_layout);
        kilometerLayout = (LinearLayout) findViewById(R.id.kilometer_layout);

        routeByFootIcon = (ImageView) findViewById(R.id.ivRoutebyfoot);
        routeByCarIcon  = (ImageView) findViewById(R.id.ivRoutebyCar);
        routeByBicycleIcon = (ImageView) findViewById(R.id.ivRoutebyBicycle);

        routeByFootLayout = (LinearLayout) findViewById(R.id.rlRouteByFoot);
        routeByCarLayout = (LinearLayout) findViewById(R.id.rlRouteByCar);
        routeByBicycleLayout = (LinearLayout) findViewById(R.id.rlRouteByBicycle);

        preferences = new AppPreferences(this);

        // Exactly one of the two checkmarks is visible, matching the stored km mode.
        if(preferences.isKmModeOn()) {
            milesLayout.findViewById(R.id.miles_imageview).setVisibility(View.GONE);
            kilometerLayout.findViewById(R.id.kilometer_imageview).setVisibility(View.VISIBLE);
        } else {
            kilometerLayout.findViewById(R.id.kilometer_imageview).setVisibility(View.GONE);
            milesLayout.findViewById(R.id.miles_imageview).setVisibility(View.VISIBLE);
        }

        final TextView appVersionText = (TextView) findViewById(R.id.app_ver_value);
        // Shows the installed app version.
        appVersionText.setText(String.valueOf(Utils.getCurrentAppVersion(getActivity())));

        final int routeMode = preferences.getRouteMode();
        // A stored 2 selects car and 3 selects bicycle; any other value, including 1, shows foot
        // as selected.
        if(routeMode == 2) {
            routeByFootIcon.setVisibility(View.GONE);
            routeByCarIcon.setVisibility(View.VISIBLE);
            routeByBicycleIcon.setVisibility(View.GONE);
        } else if(routeMode == 3) {

            routeByFootIcon.setVisibility(View.GONE);
            routeByCarIcon.setVisibility(View.GONE);
            routeByBicycleIcon.setVisibility(View.VISIBLE);

        } else {
            routeByFootIcon.setVisibility(View.VISIBLE);
            routeByCarIcon.setVisibility(View.GONE);
            routeByBicycleIcon.setVisibility(View.GONE);
        }

        kilometerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                milesLayout.findViewById(R.id.miles_imageview).setVisibility(View.GONE);
                kilometerLayout.findViewById(R.id.kilometer_imageview).setVisibility(View.VISIBLE);
                // The unit is saved first, then the three screens that display distances are
                // flagged to reload.
                preferences.enableKmMode();

                MainActivity.needsRefresh = true;
                AttractionsActivity.needsRefresh = true;
                CityOsmMapActivity.needsRefresh = true;
            }
        });

        milesLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                milesLayout.findViewById(R.id.miles_imageview).setVisibility(View.VISIBLE);
                kilometerLayout.findViewById(R.id.kilometer_imageview).setVisibility(View.GONE);
                preferences.disableKmMode();

                MainActivity.needsRefresh = true;
                AttractionsActivity.needsRefresh = true;
                CityOsmMapActivity.needsRefresh = true;
            }
        });

        routeByFootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                routeByFootIcon.setVisibility(View.VISIBLE);
                routeByCarIcon.setVisibility(View.GONE);
                routeByBicycleIcon.setVisibility(View.GONE);

                // Each route option passes its mode number: foot 1, car 2, bicycle 3.
                applyRouteMode(TweaksActivity.this, 1);
            }
        });

        routeByCarLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                routeByFootIcon.setVisibility(View.GONE);
                routeByCarIcon.setVisibility(View.VISIBLE);
                routeByBicycleIcon.setVisibility(View.GONE);

                applyRouteMode(TweaksActivity.this, 2);
            }
        });

        routeByBicycleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                routeByFootIcon.setVisibility(View.GONE);
                routeByCarIcon.setVisibility(View.GONE);
                routeByBicycleIcon.setVisibility(View.VISIBLE);

                applyRouteMode(TweaksActivity.this, 3);
            }
        });
    }

    public static void applyRouteMode(final TweaksActivity act, final int mode) {
        /*
         Route modes
            1 - Pedestrian (default)
            2 - Car
            3 - Bicycle
         */
        MapUtils.setRouteMode(mode);

        CityOsmMapActivity.needsRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        //hide the tab bar
        getTabBar().setVisibility(View.GONE);

        processAdsLayout();
    }

}
