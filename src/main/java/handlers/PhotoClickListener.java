package handlers;

import android.content.Intent;
import android.view.View;

import com.calvaza.android.guide.main.helpers.GalleryViewActivity;
import com.calvaza.android.guide.main.self_guided.SfgSightInfoViewActivity;

import java.util.ArrayList;

/**
 * Opens the sight's photos in the gallery at the tapped photo.
 */
public final class PhotoClickListener implements View.OnClickListener {

    public final SfgSightInfoViewActivity.PhotoAdapter adapter;
    public final int position;

    public PhotoClickListener(SfgSightInfoViewActivity.PhotoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        SfgSightInfoViewActivity activity = (SfgSightInfoViewActivity) adapter.inflater.getContext();
        // a copy: the gallery clears its list when it is next filled
        GalleryViewActivity.setImageList(new ArrayList<>(activity.photoUris));
        activity.startActivity(new Intent(activity, GalleryViewActivity.class).putExtra("index", position));
    }
}
