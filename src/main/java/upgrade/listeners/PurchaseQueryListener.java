/*
 * Handles the result of the purchase-list query that RestoreClickListener starts: a successful
 * restore upgrades and exits the activity, otherwise an optional toast explains the failure, and
 * the billing connection is closed in every branch.
 */
package upgrade.listeners;

import app.backup.DbDefaults;

import com.android.billingclient.api.Purchase;
import com.calvaza.android.guide.upgrade.UpgradeActivity;
import com.calvaza.android.util.BillingUtils;
import com.calvaza.android.util.Utils;

import java.util.List;

public class PurchaseQueryListener implements BillingUtils.inAppListResult {

    public final UpgradeActivity activity;

    /**
     * When false, both failure cases end silently with no toast.
     */
    public final boolean showErrors;

    public PurchaseQueryListener(UpgradeActivity activity, boolean showErrors) {
        this.activity = activity;
        this.showErrors = showErrors;
    }

    @Override
    public void onResult(List<Purchase> purchases) {
        if (purchases.size() > 0) {
            Utils.printMsg("BillingUtils.inAppListResult.size(): " + purchases.size());
            // A non-empty list does not upgrade on its own; BillingUtils.hasPurchase must also
            // hold for DbDefaults.currentDatabase.
            if (BillingUtils.hasPurchase(DbDefaults.currentDatabase)) {
                UpgradeActivity.upgradeAndExit(this.activity);
            } else {
                if (this.showErrors) Utils.showToast(this.activity.getContext(), "Unable to restore.");
            }
        } else {
            if (this.showErrors) Utils.showToast(this.activity.getContext(), "Purchases not found.");
        }
        BillingUtils.close();
    }

}
