/*
 * Toggles a list row's sight in or out of the shared custom tour, with the same 15-sight limit as
 * the map annotation toggle. After a change it restyles the matching item and updates it on the
 * map, so the list and map stay in step.
 */
package garrarex;

import android.widget.CompoundButton;

import com.calvaza.android.entity.Sight;
import com.calvaza.android.guide.main.custom_walk.CWActivity;
import com.calvaza.android.guide.main.custom_walk.CWSelectAttractionsActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;

public final class SightCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final CWSelectAttractionsActivity.SightListAdapter adapter;
    public final Sight sight;
    /**
     * The adapter position captured when the listener was made, used to look up the item to
     * restyle.
     */
    public final int position;

    public SightCheckedListener(CWSelectAttractionsActivity.SightListAdapter adapter, Sight sight, int position) {
        this.adapter = adapter;
        this.sight = sight;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The sight's selected flag decides the branch, not isChecked.
        if (sight.getSelected()) {
            sight.setSelected(false);
            CWActivity.customTour.getTourSights().remove(sight);
            // The item at the stored position is restyled and updated on the map.
            adapter.getOuterActivity().styleAnnotation(adapter.getItem(position));
            adapter.getOuterActivity().mapSurfaceView.updateAnnotation(adapter.getItem(position));
        } else {
            // With 15 sights already in the tour the add is refused.
            if (CWActivity.customTour.getTourSights().size() < 15) {
                sight.setSelected(true);
                CWActivity.customTour.addTourSight(sight);
                adapter.getOuterActivity().styleAnnotation(adapter.getItem(position));
                adapter.getOuterActivity().mapSurfaceView.updateAnnotation(adapter.getItem(position));
            } else {
                // Unlike the annotation toggle, a refused add leaves the map untouched and only
                // resets the box and shows the limit message.
                buttonView.setChecked(false);
                Utils.showBasicOkDialog(null,
                        adapter.getOuterActivity().getString(R.string.cs_tour_limit_of_sights),
                        adapter.getOuterActivity().getActivity());
            }
        }


    }
}
