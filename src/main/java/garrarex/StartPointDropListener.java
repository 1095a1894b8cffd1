/*
 * Moves a dragged sight within the start-point list once it is dropped.
 */
package garrarex;

import com.calvaza.android.entity.Sight;
import com.calvaza.android.guide.main.custom_walk.CWSelectStartPointActivity;
import com.mobeta.android.dslv.DragSortListView;

public final class StartPointDropListener implements DragSortListView.DropListener {
    public final CWSelectStartPointActivity activity;

    public StartPointDropListener(CWSelectStartPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void drop(int from, int to) {
        // Dropping a row where it started changes nothing.
        if (from != to) {
            Sight tmp = activity.sightAdapter.getItem(from);
            activity.sightAdapter.remove(tmp);
            // For [A,B,C,D] with from 1 and to 3, removing B gives [A,C,D], and inserting at 3
            // gives [A,C,D,B].
            activity.sightAdapter.insert(tmp, to);
        }
    }
}
