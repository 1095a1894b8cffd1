package garrarex;

import android.view.View;

import com.calvaza.android.guide.main.custom_walk.CWSelectAttractionsActivity;

public class SearchQueryClickListener implements android.view.View.OnClickListener {
    public final CWSelectAttractionsActivity activity;

    public SearchQueryClickListener(CWSelectAttractionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.sortMapDialog.dismiss();
        CWSelectAttractionsActivity.filterAnnotations(activity, 2, activity.searchView.getQuery().toString());
    }
}
