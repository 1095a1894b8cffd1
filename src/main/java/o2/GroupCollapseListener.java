package o2;

import android.widget.ExpandableListView;

import com.calvaza.android.guide.main.MainActivity;

// groups without children (sync data, other guides, no custom walk yet) act on every tap, expanding or collapsing
public final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

    public final MainActivity activity;

    public GroupCollapseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        activity.groupClicked(groupPosition);
    }
}
