/*
 * Click handler whose only action is to close the dialog it was built with.
 */
package upgrade.listeners;

import android.app.Dialog;
import android.view.View;

import android.app.Activity;

public class CancelClickListener implements View.OnClickListener {

    public final Dialog dialog;

	public CancelClickListener(Activity activity, Dialog dialog) { 
        this.dialog = dialog;
    }

    public void onClick(View v){
        dialog.dismiss();
    }
	
}
