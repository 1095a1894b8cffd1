/*
 * Closes the sort dialog and refilters the sight adapter with the current search text. It passes a
 * fixed 1 instead of sortMode, and 4 as the last argument.
 */
package com.calvaza.android.guide.main.custom_walk;

import android.view.View;

public class ShowMustSeeListener implements View.OnClickListener {
	public final CWSelectAttractionsActivity activity;

	public ShowMustSeeListener(CWSelectAttractionsActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.sortListDialog.dismiss();
		CWSelectAttractionsActivity.SightListAdapter
				.filterAndSort(activity.sightAdapter, activity.searchView
						.getQuery().toString(), 1, 4);
	}
}
