/*
 * Switches the custom location list between edit and view mode when the mode toggle changes.
 */
package garrarex;

import android.widget.CompoundButton;

import com.calvaza.android.guide.main.custom_walk.CsLocManageActivity;

public final class ManageEditModeListener implements CompoundButton.OnCheckedChangeListener {
    public final CsLocManageActivity activity;

    public ManageEditModeListener(CsLocManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.adapter.setInEditMode(isChecked);
        // The selection is cleared so no highlight carries over between modes.
        this.activity.adapter.selectedPosition = -1;
        // Each row is redrawn, because row layout and tap targets depend on the mode.
        this.activity.adapter.notifyDataSetChanged();
    }
}
