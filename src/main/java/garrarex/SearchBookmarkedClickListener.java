/*
 * Closes the sort-map dialog, then refilters the activity's map annotations with mode 2 and the
 * current search text. The must-see and personal listeners pass 1 and 3.
 */
package garrarex;

import android.view.View;

import com.calvaza.android.guide.main.custom_walk.CWSelectAttractionsActivity;

public class SearchBookmarkedClickListener implements android.view.View.OnClickListener {
    public final CWSelectAttractionsActivity activity;

    public SearchBookmarkedClickListener(CWSelectAttractionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.sortMapDialog.dismiss();
        CWSelectAttractionsActivity.filterAnnotations(activity, 2, activity.searchView.getQuery().toString());
    }
}
