/*
 * Dialog handler that deletes one photo from TourDatabase and then updates the owning
 * CsLocViewActivity's lists, pager and position label, and marks other screens for refresh.
 */
package com.calvaza.android.guide.main.custom_walk;

import android.content.DialogInterface;

import app.backup.TourDatabase;

import com.calvaza.android.entity.Photo;
import com.calvaza.android.guide.main.helpers.WalkInfoViewBaseActivity;

public class DeletePhotoDialogListener implements DialogInterface.OnClickListener {
	public final CsLocViewActivity activity;
	public final Photo photo;

	public DeletePhotoDialogListener(final CsLocViewActivity activity, final Photo photo) {
		this.activity = activity;
		this.photo = photo;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The dialog is closed first, even when there is no photo to delete.
		dialog.cancel();
		if (photo == null) {
			return;
		}
		TourDatabase db = TourDatabase.getInstance(activity.getContext());
		db.deletePhoto(photo);
		CsLocManageActivity.needsRefresh = true;
		WalkInfoViewBaseActivity.needsRefresh = true;
		int currentPosition = activity.photoPager.getCurrentItem();
		// The path is removed by the pager's current item, while the Photo record is removed by
		// identity.
		activity.photoPaths.remove(currentPosition);
		activity.photos.remove(photo);
		activity.pagerAdapter.notifyDataSetChanged();
		// Moves to the previous page, or stays at 0 when the first page was deleted.
		activity.photoPager.setCurrentItem((currentPosition > 0)?(currentPosition - 1):0);
		activity.togglePosition();
	}
}
