/*
 * Dialog button handler that only cancels its dialog.
 */
package garrarex;

import android.content.DialogInterface;

public final class DismissDialogListener implements android.content.DialogInterface.OnClickListener {

    /**
     * The class holds no state, so one shared instance serves every dialog.
     */
    public final static DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }
}
