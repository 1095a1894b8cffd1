/*
 * Adds nothing to WalkInfoViewBaseActivity; all of its behaviour comes from that base class.
 */
package com.calvaza.android.guide.main.self_guided;

import com.calvaza.android.guide.main.helpers.WalkInfoViewBaseActivity;

public class SfgWalkInfoViewActivity extends WalkInfoViewBaseActivity {

    public SfgWalkInfoViewActivity() {
    }
}
