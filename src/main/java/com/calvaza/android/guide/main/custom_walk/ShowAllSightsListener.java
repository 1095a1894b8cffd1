/*
 * Closes the sort dialog and refilters the sight adapter with the current search text. It passes a
 * fixed 0 instead of the activity's sortMode, and 4 as the last argument.
 */
package com.calvaza.android.guide.main.custom_walk;

import android.view.View;

public class ShowAllSightsListener implements View.OnClickListener {
	public final CWSelectAttractionsActivity activity;

	public ShowAllSightsListener(CWSelectAttractionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.sortListDialog.dismiss();
		CWSelectAttractionsActivity.SightListAdapter
				.filterAndSort(activity.sightAdapter, activity.searchView
						.getQuery().toString(), 0, 4);
	}
}
