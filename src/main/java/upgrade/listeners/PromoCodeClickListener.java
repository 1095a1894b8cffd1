/*
 * Swaps the current dialog for a promo-code entry dialog. The old dialog is dismissed and the new
 * one is shown. Its submit button hands the entry to PromoCodeSubmitListener, and its cancel
 * button just closes it.
 */
package upgrade.listeners;

import android.app.Dialog;
import android.view.View;

import com.calvaza.android.guide.upgrade.UpgradeActivity;
import com.calvaza.android.u102.R;

public class PromoCodeClickListener implements View.OnClickListener {

    public final UpgradeActivity activity;

    public final Dialog dialog;

	public PromoCodeClickListener(UpgradeActivity activity, Dialog dialog) { 
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v){
        dialog.dismiss();
        final Dialog promoCodeDialog = new Dialog(this.activity, R.style.CustomDialogTheme);
        promoCodeDialog.setContentView(R.layout.dialog_promo_code);
        promoCodeDialog.show();
        
        // The buttons are looked up only after setContentView, so that findViewById searches the
        // layout that has just been set.
        View submitBtn = promoCodeDialog.findViewById(R.id.doneButt);
        submitBtn.setOnClickListener(new PromoCodeSubmitListener(this.activity, promoCodeDialog));
        View cancelBtn = promoCodeDialog.findViewById(R.id.cancelButt);
        cancelBtn.setOnClickListener(new DismissDialogListener(this.activity, promoCodeDialog));
    }
	
}
