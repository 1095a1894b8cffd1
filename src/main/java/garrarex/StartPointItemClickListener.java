/*
 * Makes the tapped sight the walk's first stop and reorders the rest.
 */
package garrarex;

import android.view.View;
import android.widget.AdapterView;

import com.calvaza.android.entity.Sight;
import com.calvaza.android.guide.main.custom_walk.CWSelectStartPointActivity;

public final class StartPointItemClickListener implements AdapterView.OnItemClickListener {
    public final CWSelectStartPointActivity activity;

    public StartPointItemClickListener(CWSelectStartPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, final View v, final int position, final long id) {
        // Position 0 is already the start, so tapping it changes nothing.
        if (position != 0) {

            Sight tmp = activity.sightAdapter.getItem(position); // move chosen sight on position 0
            activity.sightAdapter.remove(tmp);
            // For [A,B,C] with B tapped, the list becomes [B,A,C] before the re-sort.
            activity.sightAdapter.insert(tmp, 0);

            // The other sights are then ordered by distance, which the activity does after the new
            // start is in place.
            activity.sortSightsByDistance();
        }
    }
}
