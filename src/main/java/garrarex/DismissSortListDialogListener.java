/*
 * Closes the activity's sort-list dialog and does nothing else, so the list stays as it was.
 */
package garrarex;

import android.view.View;

import com.calvaza.android.guide.main.custom_walk.CWSelectAttractionsActivity;

public class DismissSortListDialogListener implements android.view.View.OnClickListener {
    public final CWSelectAttractionsActivity activity;

    public DismissSortListDialogListener(CWSelectAttractionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.sortListDialog.dismiss();
    }
}
