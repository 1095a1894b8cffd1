/*
 * Dialog button handler that cancels the dialog it belongs to.
 */
package garrarex;

import android.content.DialogInterface;

import android.app.Activity;

public class CancelDialogListener implements android.content.DialogInterface.OnClickListener {

    /**
     * The activity argument is accepted but not stored or used.
     */
    public CancelDialogListener(Activity activity) {}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
