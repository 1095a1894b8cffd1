/*
 * Handles the option buttons of the custom walk screen, picking the action from a type code. Type
 * 0 leaves at once, type 1 asks whether to save, and type 2 opens help. Any other code saves the
 * tour directly.
 */
package garrarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.calvaza.android.guide.main.custom_walk.CWActivity;
import com.calvaza.android.guide.main.custom_walk.WalkHelpActivity;
import com.calvaza.android.u102.R;

public final class WalkOptionClickListener implements View.OnClickListener {
    public final int type;

    public final CWActivity activity;

    public WalkOptionClickListener(CWActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                // The flag is cleared before finishing, so closing this screen does not trigger a
                // save.
                CWActivity.saveRequested = false; // we want to leave anyways
                activity.finish();
                break;

            case 1:
                Activity dialogActivity = activity.getActivity();
                // The dialog is built on the activity returned by getActivity(), using the
                // DialogTheme style.
                AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(dialogActivity, R.style.DialogTheme);

                // The dialog can't be dismissed from outside; Yes and No use ConfirmDialogListener
                // types 0 and 1, and Cancel only closes it.
                confirmBuilder.setTitle(null)
                        .setMessage("Do you want to save your changes ?").setCancelable(false)
                        .setPositiveButton("Yes", new ConfirmDialogListener(activity, 0))
                        .setNegativeButton("No", new ConfirmDialogListener(activity, 1))
                        .setNeutralButton("Cancel", DismissDialogListener.INSTANCE);

                AlertDialog confirmDialog = confirmBuilder.create();
                confirmDialog.show();

                break;

            case 2:
                activity.startActivity(new Intent(activity, WalkHelpActivity.class));
                break;

            default:
                // Saves without asking first.
                activity.saveTour();
                break;
        }
    }
}
