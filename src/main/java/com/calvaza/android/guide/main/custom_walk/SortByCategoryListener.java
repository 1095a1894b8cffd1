/*
 * Closes the sort dialog and refilters with the current search text, keeping the activity's
 * sortMode. It passes 6 where the name and distance listeners pass 4 and 5.
 */
package com.calvaza.android.guide.main.custom_walk;

import android.view.View;

public class SortByCategoryListener implements View.OnClickListener {
	public final CWSelectAttractionsActivity activity;

	public SortByCategoryListener(CWSelectAttractionsActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.sortListDialog.dismiss();
		CWSelectAttractionsActivity.SightListAdapter.filterAndSort(activity.sightAdapter, activity.searchView.getQuery().toString(), this.activity.sortMode, 6);
	}
}
