/*
 * One click handler shared by sight lists in two screens. The constructor that is called records
 * kind 0 for an AttractionsActivity or 1 for a WalkInfoViewBaseActivity, and onItemClick casts
 * target back according to kind.
 */
package app.list;

import com.calvaza.android.entity.Sight;
import com.calvaza.android.guide.attractions.AttractionsActivity;
import com.calvaza.android.guide.attractions.SightListAdapter;
import com.calvaza.android.guide.main.helpers.WalkInfoViewBaseActivity;

public final class SightItemClickListener implements SightListAdapter.OnItemClickListener {
    public final int kind;
    public final Object target;

    public SightItemClickListener(final AttractionsActivity target) {
        kind = 0;
        this.target = target;
    }

    public SightItemClickListener(final WalkInfoViewBaseActivity target) {
        kind = 1;
        this.target = target;
    }

    @Override
    public final void onItemClick(final int position) {
        switch (kind) {
            case 0: {
                AttractionsActivity activity = (AttractionsActivity) target;
                // The sight comes from filteredSights, so position counts rows of the filtered
                // list; the sight and its id are reported before the position is stored.
                Sight sight = activity.filteredSights.get(position);
                activity.onSightSelected(sight, sight.getSightId());
                activity.setCurrentPosition(position);
                break;
            }
            // Any kind other than 0 hands only the bare position to showSight.
            default: {
                ((WalkInfoViewBaseActivity) target).showSight(position);
            }
        }
    }
}
