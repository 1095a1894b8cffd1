/*
 * Handles the Delete button of the photo removal dialog. It closes the dialog, deletes the photo's
 * database row, removes the photo from both of the activity's photo lists, refreshes the pager and
 * steps back one page. A null photo only closes the dialog.
 */
package com.calvaza.android.guide.main.self_guided;

import android.content.DialogInterface;

import app.backup.TourDatabase;

import com.calvaza.android.entity.Photo;

public class PhotoDeleteConfirmListener implements DialogInterface.OnClickListener {

    public final SfgSightInfoViewActivity activity;
    public final Photo photo;

    public PhotoDeleteConfirmListener(final SfgSightInfoViewActivity activity, final Photo photo) {
        this.activity = activity;
        this.photo = photo;
    }

    @Override   
    public void onClick (DialogInterface dialog, int which) {
        dialog.cancel();
        if (photo == null) {
            return;
        }
        TourDatabase.getInstance(activity.getContext()).deletePhoto(photo);
        // The URI is removed at the pager's current page, but the Photo is removed as an object,
        // so both lists stay aligned only if that page shows this photo. After a deletion on page
        // 3 the pager moves to page 2, and page 0 stays at 0.
        int currentPosition = activity.viewPager.getCurrentItem();
        activity.photoUris.remove(currentPosition);
        activity.photos.remove(photo);
        activity.photoAdapter.notifyDataSetChanged();
        activity.viewPager.setCurrentItem(currentPosition > 0 ? currentPosition - 1 : 0);
        activity.togglePosition();
    }
}
