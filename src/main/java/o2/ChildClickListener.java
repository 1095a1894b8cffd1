/*
 * Routes a tapped row of the main list by the tour's kind: track first, then discovery walk, then
 * the header row, then custom walk, and otherwise a regular tour opened by its id.
 */
package o2;

import android.view.View;
import android.widget.ExpandableListView;

import com.calvaza.android.entity.Tour;
import com.calvaza.android.guide.main.MainActivity;

public final class ChildClickListener implements ExpandableListView.OnChildClickListener {

    public final MainActivity activity;

    public ChildClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Tour tour = activity.expandableAdapter.getChild(groupPosition, childPosition);
        // Order matters: a header row that is also a track is caught and ignored here, before the
        // general header test further down.
        if (tour.isTrack()) {
            if (tour.getIsHeader() != 1)        // the empty-tracks row only explains
                activity.onTrackSelected(tour.getTrackId());
        } else if (tour.isDiscovery()) {
            activity.onDiscoveryWalkSelected(tour.getTourId());
        } else if (tour.getIsHeader() == 1) {   // row below the custom walks: make a new one
            activity.onCustomTourSelected(0);
        } else if (tour.isCustomTour()) {
            activity.onCustomTourSelected(tour.getTourId());
        } else {
            activity.onTourSelected(tour.getTourId());
        }
        // Every click is consumed, ignored rows included.
        return true;
    }
}
