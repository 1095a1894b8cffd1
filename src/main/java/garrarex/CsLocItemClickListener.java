/*
 * Handles row taps in the custom location management list. The holder supplies the current adapter
 * position, and type 0 opens the tapped sight. Any other type deletes the sight from the tour
 * database and then from the list. A successful delete also flags the city map to refresh and
 * records the removed id for it.
 */
package garrarex;

import android.content.Intent;
import android.view.View;

import app.backup.TourDatabase;

import com.calvaza.android.entity.Sight;
import com.calvaza.android.guide.city.CityOsmMapActivity;
import com.calvaza.android.guide.main.custom_walk.CsLocEditActivity;
import com.calvaza.android.guide.main.custom_walk.CsLocManageActivity;
import com.calvaza.android.guide.main.custom_walk.CsLocViewActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;

public final class CsLocItemClickListener implements View.OnClickListener {
    /**
     * 0 opens the sight; any other value deletes it.
     */
    public final int type;

    public final CsLocManageActivity.SightAdapter.SightViewHolder holder;

    public CsLocItemClickListener(CsLocManageActivity.SightAdapter.SightViewHolder holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                // entity to open is supplied in the intent

                int position = holder.getAbsoluteAdapterPosition();
                // A negative position means the holder no longer maps to an adapter item, so the
                // tap is ignored.
                if (position > -1) {

                    // Edit mode opens the edit screen; otherwise the read-only view screen opens.
                    Intent intent = new Intent(holder.getSightAdapter().activity.getContext(),
                            holder.getSightAdapter().inEditMode ? CsLocEditActivity.class : CsLocViewActivity.class);
                    // Only the sight id is passed, under the key "sightId", so the target screen
                    // must look the sight up by that id.
                    intent.putExtra("sightId", holder.getSightAdapter().activity.sights.get(position).getSightId());

                    holder.getSightAdapter().activity.startActivity(intent);
                }

                break;

            default:
                // remove sight entity
                int removePosition = holder.getAbsoluteAdapterPosition();
                // The same guard as above, written as an early break.
                if (removePosition < 0) {
                    break;
                }
                Sight sightToRemove = holder.getSightAdapter().activity.sights.get(removePosition);
                // The database delete runs first, and the in-memory list changes only if it
                // reports success, so the list never drops a row that is still stored.
                boolean deleted = TourDatabase.getInstance(holder.getSightAdapter().activity.getContext()).deleteCsSight(sightToRemove.getSightId());
                if (deleted) {
                    // remove entity from ArrayList and redraw list
                    holder.getSightAdapter().activity.sights.remove(sightToRemove);
                    // Removing a row shifts the indices after it, so a kept selected index could
                    // point at the wrong sight.
                    holder.getSightAdapter().selectedPosition = -1; // reset selected position
                    holder.getSightAdapter().notifyDataSetChanged();

                    // set refresh to true in CityOsmMapActivity
                    CityOsmMapActivity.needsRefresh = true;

                    // The deleted id is queued for the map screen, to be read when it refreshes.
                    CityOsmMapActivity.PendingState.deletedIds.add(sightToRemove.getSightId());



                } else { // entity can not be deleted
                    // On failure the list is left as is and the user is told the location can't be
                    // removed.
                    Utils.showBasicOkDialog(null,
                            holder.getSightAdapter().activity.getString(R.string.cs_location_cant_be_removed),
                            holder.getSightAdapter().activity.getContext());
                }

                break;

        }
    }
}
