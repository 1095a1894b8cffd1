package listeners;

import android.app.Dialog;
import android.view.View;

import com.calvaza.android.guide.city.CityOsmMapActivity;
import com.calvaza.android.util.GeoUtils;

/**
 * "Locate me" of the save-location dialog: drops the new-location pin at the user's position,
 * as a long press does elsewhere on the map.
 */
public final class LocateMeClickListener implements View.OnClickListener {

    public final CityOsmMapActivity activity;
    public final Dialog dialog;

    public LocateMeClickListener(CityOsmMapActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (activity.ensureLocationReady())
            activity.addDummyAnnot(GeoUtils.getCurrentSKCoordinate());
    }
}
