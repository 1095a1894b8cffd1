/*
 * Handles one click by one of three routes, picked by actionType. The first constructor stores an
 * activity and its actions menu for actionType 0 or 1. The second always stores a list adapter and
 * a sight with actionType 2. The untyped target and argument fields are cast back in onClick, so
 * their types must match the branch that the actionType selects.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import com.calvaza.android.entity.Sight;
import com.calvaza.android.guide.main.custom_walk.CWSelectAttractionsActivity;
import com.calvaza.android.guide.main.custom_walk.CsLocViewActivity;
import com.calvaza.android.guide.main.helpers.WalkInfoViewBaseActivity;
import com.calvaza.android.guide.main.self_guided.SfgSightInfoViewActivity;
import com.calvaza.android.ui.CustomActionsMenuDialog;

/**
 * Click listener for the actions menu entries and the sight list rows.
 */
public final class SightRowClickListener implements View.OnClickListener {

	public final Object target;
	public final Object argument;
	public final int actionType;

	public SightRowClickListener(WalkInfoViewBaseActivity activity, CustomActionsMenuDialog menuDialog, int actionType) {
		this.actionType = actionType;
		this.target = activity;
		this.argument = menuDialog;
	}

	public SightRowClickListener(CWSelectAttractionsActivity.SightListAdapter adapter, Sight sight) {
		this.actionType = 2;
		this.target = adapter;
		this.argument = sight;
	}

	@Override
	public final void onClick(View v) {
		// 0 closes the menu and applies the description text size, 1 closes the menu and shows the
		// tour on the map, and any other value opens the sight's detail screen.
		switch (actionType) {
			case 0:
				((CustomActionsMenuDialog) this.argument).dismiss();
				((WalkInfoViewBaseActivity) this.target).applyDescriptionTextSize(true);
				break;

			case 1:
				((CustomActionsMenuDialog) this.argument).dismiss();
				((WalkInfoViewBaseActivity) this.target).showTourOnMap();
				break;

			default:
				final CWSelectAttractionsActivity.SightListAdapter sightListAdapter = (CWSelectAttractionsActivity.SightListAdapter) this.target;
				final Sight sight = (Sight) this.argument;
				// Custom sights open CsLocViewActivity and all others open
				// SfgSightInfoViewActivity. Both get the sight id and flagHideMenu set to true.
				final Intent intent = new Intent(sightListAdapter.getOuterActivity().getActivity(), sight.isCustomSight() ? CsLocViewActivity.class : SfgSightInfoViewActivity.class);
				intent.putExtra("sightId", sight.getSightId());
				intent.putExtra("flagHideMenu", true);
				sightListAdapter.getOuterActivity().getActivity().startActivity(intent);
				break;
		}
	}
}
