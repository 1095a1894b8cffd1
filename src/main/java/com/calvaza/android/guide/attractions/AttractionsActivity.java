/*
 * Shows a searchable, sortable list of distinct sights from TourDatabase and opens a sight's
 * detail screen when one is selected. sights holds the full loaded list and filteredSights the
 * subset shown; the adapter is built over filteredSights itself, so each filter or sort changes
 * that list in place and then notifies the adapter. The sort code last used is saved in
 * AppPreferences and applied again after each filter and on refresh.
 */
package com.calvaza.android.guide.attractions;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.android.common.AppCompatActivityLocationBase;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.guide.main.self_guided.SfgSightInfoViewActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.ui.InterstitialAdMob;
import com.calvaza.android.util.GeoUtils;
import com.calvaza.android.util.Utils;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import app.backup.AppPreferences;
import app.backup.TourDatabase;
import app.list.MultiActionClickListener;
import app.list.ScrollHideKeyboardListener;
import app.list.SightItemClickListener;
import app.list.SightFieldExtractor;
import app.list.SortComparator;

public class AttractionsActivity extends AppCompatActivityLocationBase {

	/**
	 * Static, so shared by every instance; while true, the next onResume reloads sights from the
	 * database and resets it to false.
	 */
	public static boolean needsRefresh;

	public RecyclerView recyclerView;
	public SearchView searchView;
	public List<Sight> sights;
	public List<Sight> filteredSights;
	public boolean mustSeeOnly = false;
	public AppPreferences preferences;
	public SightListAdapter adapter;

	@Override
	public void onBackPressed() {
		Utils.openMainActivity(getContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.attractions_search, R.id.attractionsRootContainer, R.id.footerContainer, true);
		getLayoutInflater().inflate(R.layout.attractions_search_page,
				(ViewGroup) findViewById(R.id.attractions_fragment_container));

		preferences = new AppPreferences(this);
		getHeader().setVisibility(View.GONE);
		getTabLayout().setVisibility(View.VISIBLE);

		recyclerView = findViewById(R.id.recyclerView);
		searchView = findViewById(R.id.searchView);
		ImageButton sortButton = findViewById(R.id.sortButton);

		sights = TourDatabase.getInstance(this).getDistinctSights();
		// A separate copy, so filtering never removes anything from sights.
		filteredSights = new LinkedList<>(sights);
		adapter = new SightListAdapter(this, filteredSights, R.layout.attractions_list_row);
		adapter.setOnItemClickListener(new SightItemClickListener(this));
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		// Must follow adapter creation, since sortSights notifies the adapter; it also saves 1, so
		// opening the screen resets the stored sorting to name order.
		sortSights(1);

		recyclerView.addOnScrollListener(new ScrollHideKeyboardListener(this));
		sortButton.setOnClickListener(new MultiActionClickListener(this));

		SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String query) {
				filterSights(query);
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				Utils.hideSoftKeyboardIfFocused(searchView);
				return true;
			}
		};
		searchView.setOnQueryTextListener(listener);
	}

	@Override
	public void onLocationChanged(Location location) {
		super.onLocationChanged(location);
		if (adapter != null) {
			// Rows are redrawn only when GeoUtils reports real movement, since each bind
			// recomputes the distance text.
			if (GeoUtils.isLocationMoved(location)) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initializeTabBar(getTabBar());
		setAttractionSelected();
		processAdsLayout();
		if (needsRefresh) {
			Utils.showToastDebug(getLocalClassName() + ".forceRefresh");
			sights = TourDatabase.getInstance(this).getDistinctSights();
			// Cleared and refilled rather than replaced, because the adapter holds this same list
			// object. The search text is not applied again here, so all sights show until the
			// query next changes.
			filteredSights.clear();
			filteredSights.addAll(sights);
			sortSights(preferences.getLastSorting());
			adapter.notifyDataSetChanged();
			needsRefresh = false;
		}
	}

	public void setCurrentPosition(int savedState) {
	}

	public void onSightSelected(Sight sight, int sightLink) {
		// sightLink is used only when no Sight object is given.
		int sightId = sight != null ? sight.getSightId() : sightLink;
		final Intent intent = new Intent(this, SfgSightInfoViewActivity.class);
		intent.putExtra("sightId", sightId);
		InterstitialAdMob.startAdBlock(this, intent,  Upgrade.isGuideUnlocked());
	}

	/**
	 * Case-insensitive substring match on the name; an empty query matches every sight. Example:
	 * "cast" keeps "Old Castle". With mustSeeOnly, a sight must also have getMustSee() equal to 1.
	 */
	public final void filterSights(String searchTerm) {
		filteredSights.clear();
		searchTerm = searchTerm.toLowerCase();
		if (mustSeeOnly) {
			for (final Sight sight : sights) {
				if (sight.getMustSee() == 1 && sight.getName().toLowerCase().contains(searchTerm)) {
					filteredSights.add(sight);
				}
			}
		} else {
			for (final Sight sight : sights) {
				if (sight.getName().toLowerCase().contains(searchTerm)) {
					filteredSights.add(sight);
				}
			}
		}
		sortSights(preferences.getLastSorting());
	}

	// 1 sorts by name, 3 by type then name, 5 with the default comparator then name.
	public final void sortSights(int sortingBy) {
		switch (sortingBy) {
			case 1:
				filteredSights.sort(Comparator.comparing(SightFieldExtractor.NAME_OF_SIGHT));
				break;
			case 3:
				filteredSights.sort(Comparator
						.comparing(SightFieldExtractor.TYPE_OF_SIGHT)
						.thenComparing(SightFieldExtractor.NAME_OF_SIGHT_SECOND));
				break;
			case 5:
				filteredSights.sort(defaultComparator.thenComparing(SightFieldExtractor.NAME_OF_SIGHT_THIRD));
				break;
		}
		// Any other code leaves the order unchanged, yet is still saved and the adapter still
		// notified.
		preferences.setLastSorting(sortingBy);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Instance field set during construction, before onCreate runs; only sort code 5 uses it.
	 */
	public final Comparator<Sight> defaultComparator = SortComparator.DISTANCE_SIGHT;

}
