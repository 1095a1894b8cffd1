/*
 * Handles the two buttons of the start-point screen. Type 0 opens the walk route view. Any other
 * type toggles drag-to-reorder mode and updates the button label and list to match.
 */
package garrarex;

import android.content.Intent;
import android.view.View;

import com.calvaza.android.guide.main.custom_walk.CWSelectStartPointActivity;
import com.calvaza.android.guide.main.custom_walk.CWViewWalkRouteActivity;

public final class StartPointClickListener implements View.OnClickListener {
    public final int type;
    public final CWSelectStartPointActivity activity;

    public StartPointClickListener(CWSelectStartPointActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                // Request code 0 is used for the route screen's result.
                activity.startActivityForResult(new Intent(activity, CWViewWalkRouteActivity.class), 0);
                break;

            default:
                // The sortMode flag switches between reorder mode and normal mode on each press.
                if (activity.sortMode) {

                    activity.sortMode = false;
                    activity.editButton.setText("Edit");
                    // Dragging is off outside sort mode, so rows can't be moved by accident.
                    activity.sightListView.setDragEnabled(false);
                    // Rows are redrawn because their look depends on sortMode.
                    activity.sightAdapter.notifyDataSetChanged();
                } else {

                    activity.sortMode = true;
                    activity.editButton.setText("Done");
                    activity.sightListView.setDragEnabled(true);
                    activity.sightAdapter.notifyDataSetChanged();
                }

                break;

        }
    }
}
