/*
 * Buy button handler for the upgrade dialog: it closes the dialog, then starts a billing purchase
 * for the current database, and the outcome goes to a PurchaseResultListener bound to the same
 * activity.
 */
package upgrade.listeners;

import android.app.Dialog;
import android.view.View;

import app.backup.DbDefaults;

import com.calvaza.android.guide.upgrade.UpgradeActivity;
import com.calvaza.android.util.BillingUtils;

public class BuyClickListener implements View.OnClickListener {

    public final UpgradeActivity activity;

    public final Dialog dialog;

	public BuyClickListener(UpgradeActivity activity, Dialog dialog) { 
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v){
        dialog.dismiss();
        PurchaseResultListener resultHandler = new PurchaseResultListener(this.activity);
        BillingUtils.launchPurchase(this.activity.getActivity(), resultHandler, DbDefaults.currentDatabase, 2);
    }
	
}
