/*
 * Launch screen: when the app version has changed, it unzips the map if it is missing and copies
 * the bundled image and map assets to storage. It then shows the city intro and, on ARM devices,
 * opens MainActivity after about 1.5 seconds. The stored version advances only when both asset
 * copies succeed, so a failed copy is tried again at the next launch. onStart queries purchases
 * while the guide is locked and upgrades the app when the current database item has been bought.
 * The city comes from the base onCreate, which must run before introScreen reads it.
 */
package com.calvaza.android.common;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.calvaza.android.entity.City;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.BillingUtils;
import com.calvaza.android.util.MapUtils;
import com.calvaza.android.util.Utils;

import app.backup.AppPreferences;
import app.backup.DbDefaults;
import app.backup.TourDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

public class CalvaZaStartActivity extends AppCompatActivityBase {

    /**
     * Assigned in onCreate before introScreen runs, since introScreen reads the first-run and unit
     * settings from it.
     */
    public AppPreferences settings;

    /**
     * Recursively mirrors an asset folder: names containing a dot are copied as files, all other
     * names are recursed into as subfolders. The first failed copy stops the walk and returns
     * false; an empty listing just creates dstPath and returns true. E.g. images/a.jpg is copied,
     * images/sub is descended into.
     */
    public static boolean copyFromAssetsDir(AssetManager assetManager, String srcPath, String dstPath) {
        String[] filelist;
        try {
            filelist = assetManager.list(srcPath);
            // mkdirs also creates missing parent folders; its result is not checked.
            new File(dstPath).mkdirs();
            for (String fname : filelist) {
                if (fname.contains(".")) {
                    if (!copyFromAssetsFile(assetManager, srcPath + File.separator + fname, dstPath + File.separator + fname)) return false;
                } else {
                    if (!copyFromAssetsDir(assetManager, srcPath + File.separator + fname, dstPath + File.separator + fname)) return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Returns true only when copyStream finishes without throwing; any exception is printed and
     * yields false.
     */
    public static boolean copyFromAssetsFile(AssetManager assetManager, String srcPath, String dstPath) {
        boolean result = false;
        try {
            Utils.copyStream(assetManager.open(srcPath), new FileOutputStream(dstPath));
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_screen_start);
        /*
         * Copy images from the asset to the device if a newer version of the application has
         * been updated
         */
        settings = new AppPreferences(this);
        // A fresh install, where the stored version is lower than the current build, takes the
        // same path as an update.
        int appVersion = Utils.getCurrentAppVersion(this);
        if (appVersion > settings.getAppVersion()) {
            /*
             * App has been updated to a newer version
             * Copy new images and preload the custom map to the SDCard
             */
            if (!(new File(MapUtils.getMapPath())).exists()) {
                MapUtils.unZipSKMapFiles(getActivity(), MapUtils.getMapPath());
            }
            // the version is stored only once the copies succeed, so a failed copy is tried again
            if (copyFromAssetsDir(getAssets(), "images", Utils.ImagesBasePath)
                    & copyFromAssetsDir(getAssets(), "map", MapUtils.getMapPackagePath())) {
                // Reached only when both copies return true; the single & in the condition runs
                // the map copy even when the image copy fails.
                settings.setAppVersion(appVersion);
            }
        }
        // Runs whether or not the version changed.
        introScreen();
    }

    public void introScreen() {
        LayoutInflater inflater=getLayoutInflater();

        // The intro layout is inflated into startRootContainer and attached to it, so the views
        // looked up below exist in this activity.
        inflater.inflate(R.layout.app_screen_introduction,findViewById(R.id.startRootContainer));

        try {
            City currentCity = Utils.getCurrentCity();
            // Normally filled by the base onCreate; a null city ends the process with status 1.
            if (currentCity == null) {
                System.exit(1);
            } else {
                // Records the current city's guide in the catalog on every launch.
                TourDatabase.getInstance(getContext()).saveGuideToCatalog(currentCity);

                // The switch to miles happens only on a first run with a US default locale, and
                // only this branch clears the first-run flag, so for other countries isFirstRun
                // stays true here.
                if (settings.isFirstRun() && Locale.getDefault().getCountry().equals(Locale.US.getCountry())) {
                    Utils.printMsg("Enabling Miles Units for US");
                    settings.disableKmMode();
                    settings.setFirstRun(false);
                }

                try {
                    // 1. Set city image
                    ((ImageView)findViewById(R.id.cityImage)).setImageBitmap(Utils.getBitmapFromSDCard(Uri.parse(File.separator + currentCity.getImage())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 2. Set city name
                ((TextView)findViewById(R.id.cityName)).setText(currentCity.getCityName());
                // 3. set app title
                ((TextView)findViewById(R.id.cityLocation)).setText(currentCity.getAppTitle());
            }
        } catch (Exception e) {
            // Any other failure while building the intro ends the process with status 1.
            e.printStackTrace();
            System.exit(1);
        }

        // Only the device's first listed ABI is checked: e.g. arm64-v8a continues, while x86 shows
        // an error dialog and closes this screen.
        if (!Build.SUPPORTED_ABIS[0].isEmpty() && (Build.SUPPORTED_ABIS[0].equalsIgnoreCase("armeabi-v7a") || Build.SUPPORTED_ABIS[0].equalsIgnoreCase("arm64-v8a"))) {
            // A background thread waits 1500 ms on its own monitor, then starts MainActivity with
            // CLEAR_TOP and finishes this screen.
            Thread timerThread = new Thread() {
                public void run() {
                    try {
                        synchronized (this) {
                            wait(1500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    CalvaZaStartActivity.this.finish();
                    Utils.printMsg("Done with introScreen()");
                }
            };

            // A newly created thread is not yet alive, so start is always called here.
            if (!timerThread.isAlive()) {
                timerThread.start();
            }
        } else {
            Utils.showBasicOkDialog("Error", "Sorry, this device is not supported (the app supports only ARM based processors).", getContext(), new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            });
        }
    }

    /*
     * Do nothing when the user presses the BACK button
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onStart() {
        // Purchases are queried only while the guide is locked; the callback ignores the list it
        // receives and calls BillingUtils.hasPurchase with the database name set in the base
        // onCreate.
        super.onStart();

        if (!Upgrade.isGuideUnlocked()) {
            BillingUtils.inAppListResult listOfItems = new BillingUtils.inAppListResult() {
                @Override
                public void onResult(List<Purchase> items) {
                    if (BillingUtils.hasPurchase(DbDefaults.currentDatabase)) {
                        // User has purchased the item -> close billing services and upgrade the application
                        BillingUtils.close();
                        Upgrade.upgradeAppToFullVersion();
                    }
                }
            };
            BillingUtils.queryPurchasesList(getActivity(), listOfItems, 2);
        }
    }
}
