/*
 * Restore button handler: it closes the dialog and queries existing purchases, with
 * PurchaseQueryListener set to show error toasts so the user is told when nothing could be
 * restored.
 */
package upgrade.listeners;

import android.app.Dialog;
import android.view.View;

import com.calvaza.android.guide.upgrade.UpgradeActivity;
import com.calvaza.android.util.BillingUtils;

public class RestoreClickListener implements View.OnClickListener {

    public final UpgradeActivity activity;

    public final Dialog dialog;

	public RestoreClickListener(UpgradeActivity activity, Dialog dialog) { 
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v){
        dialog.dismiss();
        PurchaseQueryListener resultHandler = new PurchaseQueryListener(this.activity, true);
        BillingUtils.queryPurchasesList(this.activity.getActivity(), resultHandler, 2);
    }
	
}
