/*
 * Walk-info screen that reloads its data on resume whenever another screen has set the shared
 * needsRefresh flag.
 */
package com.calvaza.android.guide.main.custom_walk;

import com.calvaza.android.guide.main.helpers.WalkInfoViewBaseActivity;
import com.calvaza.android.util.Utils;

public class CsWalkInfoViewActivity extends WalkInfoViewBaseActivity {

    public CsWalkInfoViewActivity() {
    }

    @Override
    public void applyDescriptionTextSize(boolean onClick) {

    }

    @Override
    public void onResume() {
        // The reload runs before super.onResume, and the flag is cleared afterwards so it happens
        // once per request.
        if (WalkInfoViewBaseActivity.needsRefresh == true) {
            Utils.showToastDebug(getLocalClassName() + ".forceRefresh");
            initWalkInfo();
            WalkInfoViewBaseActivity.needsRefresh = false;
        }
        super.onResume();
    }
}
