/*
 * Starts editing a tour from the actions menu. It closes the menu, puts CWActivity's static state
 * into edit mode with a custom tour, and then opens the naming screen.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import com.calvaza.android.entity.Tour;
import com.calvaza.android.guide.main.custom_walk.CWActivity;
import com.calvaza.android.guide.main.custom_walk.CWNameActivity;
import com.calvaza.android.guide.main.helpers.WalkInfoViewBaseActivity;
import com.calvaza.android.ui.CustomActionsMenuDialog;

public final class CustomTourEditClickListener implements View.OnClickListener {

	public final WalkInfoViewBaseActivity activity;
	public final CustomActionsMenuDialog menuDialog;
	public final Tour tour;

	public CustomTourEditClickListener(WalkInfoViewBaseActivity activity, CustomActionsMenuDialog menuDialog, Tour tour) {
		this.activity = activity;
		this.menuDialog = menuDialog;
		this.tour = tour;
	}

	@Override
	public final void onClick(View v) {
		menuDialog.dismiss();
		final Intent intent = new Intent(activity, CWNameActivity.class);
		// The static state is set before the launch, so it is already in place when the screen opens.
		CWActivity.setCustomTourInEditMode(true);
		// A custom tour is passed on as it is. Any other tour becomes a new Tour that carries only
		// its name and its sights list, so edits go to that new object and not to the original
		// Tour.
		if (tour.isCustomTour()) {
			CWActivity.setCustomTour(tour);
		} else {
			final Tour derivedCustomTour = new Tour();
			derivedCustomTour.setTourName(tour.getTourName());
			derivedCustomTour.setTourSights(tour.getTourSights());
			CWActivity.setCustomTour(derivedCustomTour);
		}
		// Request code 1 identifies this launch in the activity's result handling.
		activity.startActivityForResult(intent, 1);
	}
}
