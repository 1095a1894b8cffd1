/*
 * Typing drives the search, while submitting only hides the keyboard, because results are already
 * shown by then.
 */
package listeners;

import androidx.appcompat.widget.SearchView;

import com.calvaza.android.guide.city.CityOsmMapActivity;
import com.calvaza.android.util.Utils;

/**
 * Searches sights and places of the city map as the query is typed.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {

    public final CityOsmMapActivity activity;

    public SearchQueryListener(CityOsmMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // An empty query, as after clearing the box, removes the list's adapter so old results
        // vanish instead of searching for nothing.
        if (query.length() > 0)
            activity.searchPois(query);
        else
            activity.poiList.setAdapter(null);
        // Returning true tells the SearchView the change is handled.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Utils.hideSoftKeyboardIfFocused(activity.searchView);
        return true;
    }
}
