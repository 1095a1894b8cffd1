/*
 * Handles one button of the sort dialog that MultiActionClickListener builds, with the button
 * chosen by action at construction. Every branch dismisses the dialog first. It then toggles the
 * must-see filter, asks the activity to sort with a code, or on cancel clears focus from the
 * search field.
 */
package app.list;

import android.app.Dialog;
import android.view.View;

import com.calvaza.android.guide.attractions.AttractionsActivity;

public final class SortDialogClickListener implements View.OnClickListener {
    /**
     * 0 toggles must-see, 1 sorts by name, 2 by distance, 3 by category, and any other value
     * cancels.
     */
    public final int action;

    public final AttractionsActivity activity;

    public final Dialog dialog;

    public SortDialogClickListener(final AttractionsActivity activity, final Dialog dialog,
                                   final int action) {
        this.action = action;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {

        switch (action) {
            case 0: {
                // toggle between must-see and all sights, then re-apply the current query
                dialog.dismiss();
                activity.mustSeeOnly = !activity.mustSeeOnly;
                // The filter is applied again with the text already in the search field, so the
                // user's query is kept.
                activity.filterSights(activity.searchView.getQuery().toString());
                break;
            }

            case 1: {
                dialog.dismiss();
                // The name sort is skipped when the stored last sorting is already 1.
                if (activity.preferences.getLastSorting() != 1) {
                    activity.sortSights(1);
                }

                break;
            }
            case 2: {
                dialog.dismiss();
                // Code 5 is not checked against the last sorting, so every press sorts again.
                activity.sortSights(5);

                break;
            }
            case 3: {
                dialog.dismiss();
                if (activity.preferences.getLastSorting() != 3) {
                    activity.sortSights(3);
                }

                break;
            }

            // Cancel sends 4, which lands here. Focus is cleared only if the search field holds
            // it.
            default: {
                dialog.dismiss();
                if (activity.searchView.hasFocus()) {
                    activity.searchView.clearFocus();
                }
                break;
            }
        }

    }
}
