/*
 * Handles the buttons on the attraction selection screen, picking the action from a fixed type
 * code. Type 0 opens a filter or sort dialog. Which dialog opens depends on whether the view
 * switcher is showing the pinned sight list or the map. Type 1 switches the user's location on or
 * off. Any other code moves on to start-point selection once the tour holds at least two sights.
 */
package garrarex;

import android.content.Intent;
import android.view.View;

import com.calvaza.android.guide.main.custom_walk.CWActivity;
import com.calvaza.android.guide.main.custom_walk.CWSelectAttractionsActivity;
import com.calvaza.android.guide.main.custom_walk.CWSelectStartPointActivity;
import com.calvaza.android.guide.main.custom_walk.ShowAllSightsListener;
import com.calvaza.android.guide.main.custom_walk.ShowMustSeeListener;
import com.calvaza.android.guide.main.custom_walk.SortByCategoryListener;
import com.calvaza.android.guide.main.custom_walk.SortByDistanceListener;
import com.calvaza.android.guide.main.custom_walk.SortByNameListener;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;

import de.halfbit.pinnedsection.PinnedSectionListView;

public final class AttractionsClickListener implements View.OnClickListener {
    /**
     * 0 opens the filter or sort dialog, 1 toggles location, and any other value continues to
     * start-point selection.
     */
    public final int type;
    public final CWSelectAttractionsActivity activity;

    public AttractionsClickListener(CWSelectAttractionsActivity activity, int type) {
        this.type = type;
        this.activity = activity;

    }

    @Override
    public final void onClick(final View v) {
        switch (type) {
            case 0:
                // Both popups are closed before either dialog opens, so only the new one is on
                // screen.
                activity.dismissPopups(true, true);

                // A PinnedSectionListView as the current view means the list is shown; otherwise
                // the map is.
                if (activity.viewSwitcher.getCurrentView() instanceof PinnedSectionListView) {

                    // sightListView is shown, set listeners for sight options
                    activity.showAllSightsRadio.setOnClickListener(new ShowAllSightsListener(activity));
                    // The radio listeners are rebuilt on each click and bound to the same
                    // activity, replacing whatever listeners those buttons held before.
                    activity.showMustSeeRadio.setOnClickListener(new ShowMustSeeListener(activity));
                    activity.sortByNameRadio.setOnClickListener(new SortByNameListener(activity));
                    activity.sortByDistanceRadio.setOnClickListener(new SortByDistanceListener(activity));
                    activity.sortByCategoryRadio.setOnClickListener(new SortByCategoryListener(activity));
                    activity.cancelListRadio.setOnClickListener(new DismissSortListDialogListener(activity));

                    // The dialog is shown only after all its radios are wired, so no button reacts
                    // without a handler.
                    activity.sortListDialog.show();
                } else {

                    // Map mode offers filters by all, must-see, bookmarked and personal sights
                    // instead of sort orders.
                    activity.displayAllSightsRadio.setOnClickListener(new SearchAllClickListener(activity));
                    activity.displayMustSeeRadio.setOnClickListener(new SearchMustSeeClickListener(activity));
                    activity.displayBookmarkedRadio.setOnClickListener(new SearchBookmarkedClickListener(activity));
                    activity.displayPersonalRadio.setOnClickListener(new SearchPersonalClickListener(activity));
                    activity.cancelMapRadio.setOnClickListener(new DismissSortMapDialogListener(activity));

                    activity.sortMapDialog.show();
                }

                break;

            case 1:
                // The activity's locationEnabled flag picks the direction of the toggle.
                if (activity.locationEnabled) activity.disableMyLocationOnMap();
                else activity.enableMyLocation();
                break;

            default:
                // With 0 or 1 sights the user only gets a message; 2 or more is needed to go on.
                if (CWActivity.customTour.getTourSights().size() < 2) Utils.showBasicOkDialog(null,
                        activity.getString(R.string.cs_minimum_num_sights),
                        activity);
                else {
                    // Request code 0 lets the activity match the result from start-point
                    // selection.
                    activity.startActivityForResult(new Intent(activity, CWSelectStartPointActivity.class), 0);
                }

                break;
        }
    }
}
