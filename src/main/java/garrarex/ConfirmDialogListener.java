/*
 * Handles the Yes and No buttons of the save-changes prompt in the custom walk screen.
 */
package garrarex;

import android.content.DialogInterface;

import com.calvaza.android.guide.main.custom_walk.CWActivity;
import com.calvaza.android.guide.main.helpers.WalkInfoViewBaseActivity;

public final class ConfirmDialogListener implements android.content.DialogInterface.OnClickListener {
    /**
     * 0 saves the tour; any other value leaves without saving.
     */
    public final int type; // selects the action to perform

    public final CWActivity activity;

    public ConfirmDialogListener(CWActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        switch (type) {
            case 0:
                dialog.cancel();

                // The dialog is cancelled first, so it is already gone when saving starts.
                activity.saveTour();

                break;

            default:

                dialog.cancel();

                // The static flags are set before finish(), so screens that read them see the new
                // values once this activity closes.
                CWActivity.saveRequested = true;
                CWActivity.sightsLoaded = true;
                WalkInfoViewBaseActivity.needsRefresh = true;
                activity.finish();

                break;
        }
    }
}
