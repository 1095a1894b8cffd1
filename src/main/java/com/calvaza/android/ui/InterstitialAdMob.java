/*
 * Loads and shows one Google Mobile Ads interstitial, kept in a static field shared by every
 * caller. initAdBlock only preloads. showAdBlock shows a ready ad, or loads one and shows it as
 * soon as it arrives. startAdBlock plays a ready ad before starting an intent; otherwise it starts
 * the intent at once and preloads an ad for the next call. While an ad is up, a full-screen
 * loading view covers the activity and is removed when the ad closes or fails to show.
 */
package com.calvaza.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;

public class InterstitialAdMob {

    /**
     * Null until a load succeeds, and null again once an ad has been shown; every public entry
     * point branches on it.
     */
    private static InterstitialAd mInterstitialAd;
    /**
     * Remembers the overlay added by initHolder so removeHolderAndStartIntent can remove that same
     * view.
     */
    private static View progressBar;

    /**
     * intent may be null, as from showAdBlock, in which case only the overlay is removed when the
     * ad ends.
     */
    private static void displayAd(final Activity activity, final Intent intent){
        initHolder(activity);
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Utils.showToastDebug("The ad was dismissed.");
                removeHolderAndStartIntent(activity,intent);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Utils.showToastDebug("The ad failed to show.");
                removeHolderAndStartIntent(activity,intent);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Utils.showToastDebug("The ad was shown.");
                // Cleared as soon as the ad appears, so it is never shown twice and the next
                // request loads a fresh one.
                mInterstitialAd = null;
            }
        });
        mInterstitialAd.show(activity);
    }

    private static void initAd(Activity activity, boolean isShow) {
        initAd(activity, isShow, null);
    }

    public static void initAdBlock(Activity activity){
        // Without a network nothing is loaded; a later call tries again.
        if (Utils.isNetworkAvailable(activity)) {
            try {
                if(mInterstitialAd == null){
                    initAd(activity, false);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private static void initHolder(Activity activity){
        progressBar = activity.getLayoutInflater().inflate(R.layout.load_more_data,null,false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // addContentView places the overlay over the existing content with MATCH_PARENT size, so
        // it covers the screen until the ad ends.
        activity.addContentView(progressBar,params);
    }

    private static void removeHolderAndStartIntent(Activity activity, Intent intent){
        // addContentView attaches views under android.R.id.content, so that is the parent to
        // remove the overlay from.
        ViewGroup mainContent = activity.findViewById(android.R.id.content);
        mainContent.removeView(progressBar);
        if(intent!=null){
            activity.startActivity(intent);
        }
    }

    public static void showAdBlock(Activity activity, boolean isFacebook){
        // Passing isFacebook as true skips ads entirely.
        if (Utils.isNetworkAvailable(activity) && !isFacebook) {
            try {
                if(mInterstitialAd == null){
                    initAd(activity,true);
                }else{
                    displayAd(activity, null);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void startAdBlock(Activity activity, Intent intent, boolean isFacebook){
        if (Utils.isNetworkAvailable(activity) && !isFacebook) {
            try {
                if(mInterstitialAd != null){
                    displayAd(activity,intent);
                    // Returning here leaves the intent to be started by the ad callbacks once the
                    // ad closes or fails to show.
                    return;
                }
                // A load with isShow false only fills mInterstitialAd for a later call; the intent
                // below still starts now.
                initAd(activity, false);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // Also reached with no network, with isFacebook true, or after an exception, so navigation
        // happens in every case except when an ad is shown.
        activity.startActivity(intent);
    }

    private static void initAd(Activity activity, boolean isShow, Intent intent) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; the callback below runs later, after the calling method has
        // returned.
        InterstitialAd.load(activity,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        Utils.showToastDebug("Interstitial ad loaded!");
                        mInterstitialAd = interstitialAd;

                        if(isShow){
                            // Only showAdBlock loads with isShow true, and it uses the
                            // two-argument overload, so here intent is null and no activity
                            // follows the ad.
                            displayAd(activity, intent);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves mInterstitialAd null, so the next entry point call
                        // starts a new load.
                        Utils.showToastDebug(loadAdError.toString());
                    }
                });
    }

}
