/*
 * Re-enables the activity's options button whenever the dialog this listener is attached to is
 * dismissed, by any means.
 */
package listeners;

import android.content.DialogInterface;

import com.calvaza.android.guide.main.helpers.WalkInfoViewBaseActivity;

public final class ActivityDismissListener implements DialogInterface.OnDismissListener {

	public final WalkInfoViewBaseActivity activity;

	public ActivityDismissListener(WalkInfoViewBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.optionsButton.setEnabled(true);
	}
}
