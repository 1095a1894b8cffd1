package listeners;

import com.calvaza.android.entity.CustomAnnotation;
import com.calvaza.android.guide.city.CityOsmMapActivity;
import com.calvaza.android.guide.city.SearchResultAdapter;

import java.util.List;

/**
 * Holds the city map and the search results its list shows; a tapped row is handled by
 * MultiActionClickListener through these.
 */
public final class CityPoiListHolder implements SearchResultAdapter.ItemClickListener {

    public final CityOsmMapActivity target;
    public final List<CustomAnnotation> items;

    public CityPoiListHolder(CityOsmMapActivity target, List<CustomAnnotation> items) {
        this.target = target;
        this.items = items;
    }
}
