/*
 * Receives the outcome of the purchase flow that BuyClickListener launches; a successful or
 * already-owned result shows a toast and then upgrades and exits the activity, and the billing
 * connection is closed afterwards.
 */
package upgrade.listeners;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.calvaza.android.guide.upgrade.UpgradeActivity;
import com.calvaza.android.util.BillingUtils;
import com.calvaza.android.util.Utils;

import java.util.List;

public class PurchaseResultListener implements BillingUtils.inAppPurchaseResult {

    public final UpgradeActivity activity;

    public PurchaseResultListener(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BillingResult billingResult, List<Purchase> purchases) {
        Utils.printMsg("billingResult.getResponseCode()@" + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == 0) {  //Purchase Successful.
            Utils.showToast(this.activity.getContext(), "Purchase successful.");
            UpgradeActivity.upgradeAndExit(this.activity);
        } else if (billingResult.getResponseCode() == 7) {  //Already purchased.
            Utils.showToast(this.activity.getContext(), "Already purchased.");
            UpgradeActivity.upgradeAndExit(this.activity);
        }
        // Any other response code is only logged above and shows no message, yet it still reaches
        // this close, so every result releases the connection.
        BillingUtils.close();
    }

}
