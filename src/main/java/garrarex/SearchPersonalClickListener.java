/*
 * Closes the sort-map dialog, then refilters the activity's map annotations with mode 3 and the
 * current search text. The must-see and bookmarked listeners pass 1 and 2.
 */
package garrarex;

import android.view.View;

import com.calvaza.android.guide.main.custom_walk.CWSelectAttractionsActivity;

public class SearchPersonalClickListener implements android.view.View.OnClickListener {
    public final CWSelectAttractionsActivity activity;

    public SearchPersonalClickListener(CWSelectAttractionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.sortMapDialog.dismiss();
        CWSelectAttractionsActivity.filterAnnotations(activity, 3, activity.searchView.getQuery().toString());
    }
}
