/*
 * Presents the upgrade screen: a bundled HTML page plus an upgrade button that opens a purchase
 * dialog. Each of that dialog's five buttons is handed to its own listener class. A purchase query
 * starts as soon as the screen is created, reporting to a PurchaseQueryListener. Promo-code server
 * replies arrive through processResponse, which on success stores the code and calls
 * upgradeAndExit. That static helper is the shared exit: it switches the app to the full version,
 * opens the main activity and finishes this one.
 */
package com.calvaza.android.guide.upgrade;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import app.backup.AppPreferences;

import com.calvaza.android.common.AppCompatActivityBase;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.BillingUtils;
import com.calvaza.android.util.Utils;
import com.calvaza.android.web.response.BaseResponse;

import upgrade.listeners.BuyClickListener;
import upgrade.listeners.CancelClickListener;
import upgrade.listeners.PromoCodeClickListener;
import upgrade.listeners.PurchaseQueryListener;
import upgrade.listeners.RestoreClickListener;
import upgrade.SubscriptionRedirectListener;

public class UpgradeActivity extends AppCompatActivityBase implements View.OnClickListener {

    public static final int NONE3 = 0;
    public String promoCode;
    public Button upgradeButton;

    /**
     * Takes the activity as a parameter rather than using this. The full-version switch runs
     * before the main activity is opened and this screen is finished.
     */
    public static void upgradeAndExit(UpgradeActivity upgradeActivity) {
        Upgrade.upgradeAppToFullVersion();

        Utils.openMainActivity(upgradeActivity);
        upgradeActivity.finish();
    }

    @Override
    public void onClick(final View v) {

        if (v.getId() == R.id.upgradeButton) {
            // Checks run in order. Without a network the no-internet dialog appears. With a
            // network but billing not ready, a toast is shown and the method returns before any
            // dialog is built.
            if (Utils.isNetworkAvailable(getContext())) {
                if (!BillingUtils.isReady()) {
                    Utils.showToast(this, "Google Play is not available.");
                    return;
                }
                final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
                dialog.setContentView(R.layout.dialog_upgrade_standalone);

                final TextView text = (TextView) dialog.findViewById(R.id.upgradetext);
                //very important for hyperlinks to work:
                text.setMovementMethod(LinkMovementMethod.getInstance());
                // The string resource holds HTML, and Utils.HtmlToSpanned turns it into styled
                // text. Its links respond to taps only because of the movement method set just
                // above.
                text.setText(Utils.HtmlToSpanned(getString(R.string.upgrade_popup_text)));

                if (!dialog.isShowing()) {
                    dialog.show();
                }

                // Listeners are attached after show() and still take effect, since clicks are only
                // delivered later. Every listener gets this activity; all but the subscription
                // redirect also receive the dialog.
                dialog.findViewById(R.id.buyButt).setOnClickListener(new BuyClickListener(this, dialog));
                dialog.findViewById(R.id.subscriptionRedirectButt).setOnClickListener(new SubscriptionRedirectListener(this));
                dialog.findViewById(R.id.promoCodeButt).setOnClickListener(new PromoCodeClickListener(this, dialog));
                dialog.findViewById(R.id.restoreButt).setOnClickListener(new RestoreClickListener(this, dialog));
                dialog.findViewById(R.id.cancelButt).setOnClickListener(new CancelClickListener(this, dialog));
            } else {
                Utils.showNoInternetDialog(getContext());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentView(R.layout.upgrade_layout, R.id.upgradeRootContainer, R.id.footerContainer, false);
        getHeader().setVisibility(View.GONE);
        getTabLayout().setVisibility(View.VISIBLE);

        WebView webview = findViewById(R.id.webViewUpgrade);
        Utils.setWebViewSettings(webview);
        webview.loadUrl("file:///android_asset/html_files/upgrade_standalone.html");
        // Returning true consumes every long press, so the web view gets no default long-press
        // handling such as text selection.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        upgradeButton = findViewById(R.id.upgradeButton);
        upgradeButton.setOnClickListener(this);
        Utils.setOnTouchAlpha(upgradeButton);

        Intent intent = getIntent();
        // The default of 1 applies when the extra is absent. Only the value 74 makes the
        // explanatory dialog appear on top of this screen.
        int from_activity = intent.getIntExtra("request_upgrade", 1);
        if (from_activity == 74)
        {
            Utils.showBasicOkDialog(null, "The requested function is available only in the full version of this guide. Upgrade details can be found on this screen.", this);
        }

        // Purchases are queried on creation, independent of any button press; the outcome is
        // delivered to the listener, which holds this activity.
        final PurchaseQueryListener listener = new PurchaseQueryListener(this, false);
        BillingUtils.queryPurchasesList(getActivity(), listener, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on every resume, so returning from another screen re-initialises the tab bar
        // and marks the upgrade tab selected again.
        initializeTabBar(getTabBar());
        setUpgradeSelected();
    }

    @Override
    public <T> void processResponse(T response, int taskCommand) {
        super.processResponse(response, taskCommand);
        // The base class handles the response first. Only a BaseResponse is acted on here; any
        // other response type is ignored.
        if (response != null && response != "" && response instanceof BaseResponse) {
            BaseResponse baseResponse = (BaseResponse) response;
            // Status "1" saves whatever the public promoCode field currently holds, then upgrades
            // and exits. Any other status shows the promo-code-limit toast and leaves the screen
            // open.
            if (baseResponse.getStatus().equals("1")) {
                AppPreferences appPreferences = new AppPreferences(this);
                appPreferences.setPromoCode(promoCode);
                upgradeAndExit(this);
            } else {
                Utils.showToast(getContext(), R.string.promocode_limit_is_exceeded);
            }

        }
    }
}
