/*
 * Hands the gallery its photo list through a static setter before starting it, so the list is
 * already in place when the gallery opens at the position carried in the "index" extra.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import com.calvaza.android.guide.main.discovery.DscWalkInfoViewActivity;
import com.calvaza.android.guide.main.helpers.GalleryViewActivity;

/**
 * Opens the discovery walk's photos, with their authors, in the gallery at the tapped photo.
 */
public final class PhotoClickListener implements View.OnClickListener {

    public final DscWalkInfoViewActivity.SightImageAdapter adapter;
    public final int position;

    public PhotoClickListener(DscWalkInfoViewActivity.SightImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The cast holds only while the adapter's inflater was made from the walk screen's own
        // context.
        DscWalkInfoViewActivity activity = (DscWalkInfoViewActivity) adapter.inflater.getContext();
        GalleryViewActivity.setDiscoveryList(activity.discoveryAnnotations);
        activity.startActivity(new Intent(activity, GalleryViewActivity.class).putExtra("index", position));
    }
}
