/*
 * Click handler that closes the dialog it was built with; PromoCodeClickListener attaches it to
 * the promo-code dialog's cancel button.
 */
package upgrade.listeners;

import android.app.Dialog;
import android.view.View;

import com.calvaza.android.guide.upgrade.UpgradeActivity;

public class DismissDialogListener implements View.OnClickListener {

    public final Dialog dialog;

	public DismissDialogListener(UpgradeActivity activity, Dialog dialog) { 
        this.dialog = dialog; 
    }

    public void onClick(View v){
        dialog.dismiss();
    }
	
}
