/*
 * Each page selection in the photo pager, by swipe or by code, calls the sight screen's
 * togglePosition; the selected position itself is not passed on.
 */
package listeners;

import androidx.viewpager2.widget.ViewPager2;

import com.calvaza.android.guide.main.self_guided.SfgSightInfoViewActivity;

public final class PhotoPageChangeListener extends ViewPager2.OnPageChangeCallback {

    public final SfgSightInfoViewActivity activity;

    public PhotoPageChangeListener(SfgSightInfoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.togglePosition();
    }
}
