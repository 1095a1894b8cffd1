/*
 * run() chooses its work by the activity's concrete type and checks the three photo screens before
 * the ad case, so those screens never get a banner from this task. Each photo screen gets a fresh
 * pager adapter, and then its togglePosition is called to match the page shown.
 */
package tasks;

import com.calvaza.android.common.AppCompatActivityBase;
import com.calvaza.android.guide.main.custom_walk.CsLocViewActivity;
import com.calvaza.android.guide.main.discovery.DscWalkInfoViewActivity;
import com.calvaza.android.guide.main.self_guided.SfgSightInfoViewActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Posted to a view so it runs once that view has its size: the banner ad of the tab bar, or the
 * photo pager of a sight, own location or discovery walk (the pager adapters read the pager's size).
 */
public final class ActivityPhotoInitTask implements Runnable {

    public final AppCompatActivityBase activity;

    public ActivityPhotoInitTask(AppCompatActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity instanceof CsLocViewActivity) {
            CsLocViewActivity a = (CsLocViewActivity) activity;
            a.pagerAdapter = a.new PhotoPagerAdapter();
            a.photoPager.setAdapter(a.pagerAdapter);
            a.togglePosition();
        } else if (activity instanceof SfgSightInfoViewActivity) {
            SfgSightInfoViewActivity a = (SfgSightInfoViewActivity) activity;
            a.photoAdapter = a.new PhotoAdapter();
            a.viewPager.setAdapter(a.photoAdapter);
            a.togglePosition();
        } else if (activity instanceof DscWalkInfoViewActivity) {
            DscWalkInfoViewActivity a = (DscWalkInfoViewActivity) activity;
            a.viewPager.setAdapter(a.new SightImageAdapter());
            // The walk screen's variant takes the page index, starting at 0.
            a.togglePosition(0);
        } else if (activity.adView == null) {
            float density = activity.getResources().getDisplayMetrics().density;
            activity.adView = new AdView(activity);
            activity.adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            // Adaptive banners take the width in dp: a 1080 px wide layout at density 3.0 gives
            // 360.
            activity.adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(activity,
                    (int) (activity.adsLayout.getWidth() / density)));
            // Clears whatever the layout held so that it contains only the banner.
            activity.adsLayout.removeAllViews();
            activity.adsLayout.addView(activity.adView);
            activity.adView.loadAd(new AdRequest.Builder().build());
        }
    }
}
