/*
 * Submit handler for the promo-code dialog: it reads the typed code and stores it on the activity,
 * then either sends it with WebManager's upgrade request or shows a toast asking for a code.
 */
package upgrade.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.calvaza.android.guide.upgrade.UpgradeActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;
import com.calvaza.android.web.WebManager;

public class PromoCodeSubmitListener implements View.OnClickListener {

    public final UpgradeActivity activity;

    public final Dialog dialog;

	public PromoCodeSubmitListener(UpgradeActivity activity, Dialog dialog) { 
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v){
        dialog.dismiss();
        EditText promoCodeText = (EditText) dialog.findViewById(R.id.promoCodeEditText);
        // Trimming makes input of only spaces count as empty, so "  " leads to the toast, while "
        // AB12 " is stored and sent as "AB12".
        activity.promoCode = promoCodeText.getText().toString().trim();
        if(activity.promoCode != null && !activity.promoCode.isEmpty()) {
            WebManager.getInstance().upgradeApp(this.activity.getContext(), 0, false, activity.promoCode);
        } else {
            Utils.showToast(this.activity.getContext(), R.string.enter_promo_code);
        }
    }
	
}
