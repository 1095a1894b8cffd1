/*
 * Map filter option that closes the filter dialog and shows all sights again.
 */
package garrarex;

import android.view.View;

import com.calvaza.android.guide.main.custom_walk.CWSelectAttractionsActivity;

public class SearchAllClickListener implements android.view.View.OnClickListener {
    public final CWSelectAttractionsActivity activity;

    public SearchAllClickListener(CWSelectAttractionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.sortMapDialog.dismiss();
        // The current search text is passed along, so the query entered by the user still narrows
        // the result under the default mode.
        CWSelectAttractionsActivity.filterAnnotations(activity, CWSelectAttractionsActivity.DEFAULT_MODE, activity.searchView.getQuery().toString());
    }
}
