/*
 * Expanding a group hands its position to the main screen's groupClicked, the same call collapsing
 * makes.
 */
package o2;

import android.widget.ExpandableListView;

import com.calvaza.android.guide.main.MainActivity;

public final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    public final MainActivity activity;

    public GroupExpandListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        activity.groupClicked(groupPosition);
    }
}
