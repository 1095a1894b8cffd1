/*
 * Shows one discovery walk: its name, description, a swipeable pager of its gallery photos with an
 * "n / m" counter, and a map preview of its route. onCreate reads the "tourId" extra, binds the
 * views and calls initWalkInfo, which loads the tour and gallery from TourDatabase and closes the
 * screen when no tour is found. The map surface reports back through onSurfaceCreated, which draws
 * the route or falls back to the current city. The description's text size is a stored preference
 * that the actions menu flips and onResume reapplies. Tapping the map, or choosing directions in
 * the menu, opens the full map screen only when the guide is unlocked.
 */
package com.calvaza.android.guide.main.discovery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.backup.AppPreferences;
import app.backup.TourDatabase;
import listeners.PhotoClickListener;
import tasks.ActivityPhotoInitTask;

import com.calvaza.android.common.AppCompatActivityLocationBase;
import com.calvaza.android.entity.City;
import com.calvaza.android.entity.DiscoveryAnnotation;
import com.calvaza.android.entity.Tour;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.u102.R;
import com.calvaza.android.ui.CustomActionsMenuDialog;
import com.calvaza.android.util.ImageUtils;
import com.calvaza.android.util.MapUtils;
import com.calvaza.android.util.Utils;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.map.maplistener.SKMapSurfaceCreatedListener;

import java.util.ArrayList;
import java.util.List;

public class DscWalkInfoViewActivity extends AppCompatActivityLocationBase 	implements
        SKMapSurfaceCreatedListener {

    public static final int DEFAULT_POSITION = 0;
    /**
     * Read from the "tourId" intent extra in onCreate, 0 when absent; the database queries and the
     * map screen all use it.
     */
    public int tourId;
    public Tour tour;
    /**
     * Gallery entries for the walk; initWalkInfo copies each one's image file into imagePaths in
     * the same order.
     */
    public List<DiscoveryAnnotation> discoveryAnnotations;

    public TextView nameView;
    public TextView descriptionView;
    public TextView indexView;
    public ImageView optionsButton;

    public SKMapViewHolder mapSurfaceHolder;
    public SKMapSurfaceView mapSurfaceView;
    /**
     * Photo locations the pager shows, one per page; togglePosition and SightImageAdapter both
     * read its size.
     */
    public List<String> imagePaths = new ArrayList<>();

    /**
     * Mirrors the "isTextSizeLarge" preference: true means 21sp description text, false means
     * 18sp.
     */
    public boolean textSizeLarge = false;
    public AppPreferences preferences;

    public ViewPager2 viewPager;

    /**
     * Shared by the options button, back button and map overlay, which are told apart by view id;
     * a view with any other id does nothing here.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.iv_options) {
                ShowActionsMenu(tour);
            } else if (viewId == R.id.ivback) {
                onBackPressed();
            } else if (viewId == R.id.mapUpperLayout) {
                showTourOnMap();
            }
        }

    };

    /**
     * Disables the options button while the dialog is up so a second tap can't open another copy;
     * the dismiss listener turns it back on, whichever action closed the dialog.
     */
    public void ShowActionsMenu(Tour currentTour) {
        optionsButton.setEnabled(false);
        final CustomActionsMenuDialog dialog = new CustomActionsMenuDialog(this, currentTour, R.layout.tour_actions_menu);
        if (!dialog.isShowing())
            dialog.show();
        dialog.showDescritpionTextIcon(textSizeLarge);

        View tempView = dialog.findViewById(R.id.increaseTextContainer);
        tempView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first also fires the dismiss listener, which re-enables the options
                // button before the text size changes.
                dialog.dismiss();
                toggleTextSize(true);
            }
        });

        tempView = dialog.findViewById(R.id.getDirections);
        tempView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showTourOnMap();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                optionsButton.setEnabled(true);
            }
        });
    }

    /**
     * On first use it looks up the holder and waits for the surface callback; once the holder
     * exists it applies the simple map settings to the current surface. onSurfaceCreated calls it
     * after assigning mapSurfaceView, and because onCreate has already set the holder, that call
     * takes the settings branch.
     */
    public void applySettingsOnMapView() {
        if (mapSurfaceHolder == null) {
            mapSurfaceHolder = findViewById(R.id.map_surface_holder);
            mapSurfaceHolder.setMapSurfaceCreatedListener(this);
        } else
            MapUtils.applySettingsOnMapSimple(mapSurfaceView);
    }

    /**
     * With true it flips the size and stores it with commit, which writes synchronously; with
     * false it only reloads the stored value, defaulting to normal size. Either way the
     * description is then set to 21sp or 18sp, so onResume, which passes false, restores the
     * stored choice.
     */
    public final void toggleTextSize(boolean isChangeRequest) {
        if (isChangeRequest) {
            textSizeLarge = !textSizeLarge;
            preferences.getEditor().putBoolean("isTextSizeLarge", textSizeLarge).commit();

        } else textSizeLarge = preferences.getData().getBoolean("isTextSizeLarge", false);

        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeLarge ? 21 : 18);
    }

    public void initWalkInfo() {
        // Reset so a repeated call doesn't append the same paths twice.
        imagePaths = new ArrayList<>();
        viewPager = findViewById(R.id.view_pager);

        // Both queries use tourId; the gallery is fetched before the null check but used only
        // after it.
        tour = TourDatabase.getInstance(this).loadDiscoveryTour(tourId);
        discoveryAnnotations = TourDatabase.getInstance(this).getDiscoveryWalkGallery(tourId);

        // A missing tour ends the screen here with a not-found toast, before any view is filled.
        if (tour == null) {
            Utils.showToast(this, R.string.not_found);
            finish();
            return;
        }
        descriptionView.setText(tour.getTourDescription());
        nameView.setText(tour.getTourName());

        // With no gallery entries the pager gets no init task and no page callback, so the counter
        // stays as the layout set it.
        if (discoveryAnnotations.size() < 1) return;

        for (DiscoveryAnnotation annotation : discoveryAnnotations)
            imagePaths.add(annotation.getG_img_file());

        // deferred until the pager has been laid out
        viewPager.post(new ActivityPhotoInitTask(DscWalkInfoViewActivity.this));

        // Each selected page updates the counter through togglePosition.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                togglePosition(position);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the map library fails to load, the activity returns before setting any layout, so
        // none of the views or fields below are set.
        if (MapUtils.failedSKMapLibrary(this))
            return;

        setContentView(R.layout.discovery_walk_info);

        // Defaults to 0 when the caller gives no id, and that value goes to the database lookups
        // unchanged.
        tourId = getIntent().getIntExtra("tourId", 0);

        Utils.printMsg("tourId#" + tourId);

        optionsButton = findViewById(R.id.iv_options);
        optionsButton.setOnClickListener(clickListener);
        findViewById(R.id.ivback).setOnClickListener(clickListener);
        findViewById(R.id.mapUpperLayout).setOnClickListener(clickListener);
        descriptionView = findViewById(R.id.dsc_info);
        nameView = findViewById(R.id.dsc_name);
        indexView = findViewById(R.id.tvindex);
        mapSurfaceHolder = findViewById(R.id.map_surface_holder);
        mapSurfaceHolder.setOnClickListener(clickListener);
        preferences = new AppPreferences(this);
        // initWalkInfo writes into descriptionView and nameView, so it has to run after they are
        // found.
        initWalkInfo();
        mapSurfaceHolder.setMapSurfaceCreatedListener(this);
    }

    @Override
    public void onPause() {
        // The map holder is paused before the activity and resumed after it.
        mapSurfaceHolder.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapSurfaceHolder.onResume();
        // Reloads the stored text size each time the screen comes back.
        toggleTextSize(false);
    }

    @Override
    public void onSurfaceCreated(SKMapViewHolder mapHolder) {
        // Any failure while building the map is printed and swallowed so the rest of the screen
        // keeps working.
        try {
            mapSurfaceView = MapUtils.initMapSurfaceView(mapHolder);
            applySettingsOnMapView();

            // A walk with route points gets the route drawn and the view fitted to those points;
            // an empty path centres on the current city at its centre zoom instead, without
            // animation.
            if (tour.getPath().size() > 0) {
                MapUtils.drawRoute(mapSurfaceView, tour.getPath());
                MapUtils.fitMapToMarkerList(mapSurfaceView, tour.getPath());
            } else {
                City currentCity = Utils.getCurrentCity();
                mapSurfaceView.changeMapVisibleRegion(new SKCoordinateRegion(currentCity.getSKCoodrninate(),
                        currentCity.getCenterZoom()), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showTourOnMap() {
        // Both the map overlay tap and the menu's directions action come here; locked users are
        // sent to the upgrade screen instead.
        if (Upgrade.isGuideUnlocked()) {
            Intent intent = new Intent(DscWalkInfoViewActivity.this, DscMapViewActivity.class);
            intent.putExtra("tourId", tourId);
            startActivity(intent);
        } else Utils.openUpgradeActivity(getContext(), true);
    }

    /**
     * Pager adapter that reads the activity's imagePaths and viewPager directly rather than
     * holding its own copies.
     */
    public class SightImageAdapter extends RecyclerView.Adapter<SightImageAdapter.SightImageViewHolder> {

        public LayoutInflater inflater;

        public int viewHeight, viewWidth;

        /**
         * Captures the pager's size at construction as the crop target for every page; if the
         * pager has not been laid out yet, both sizes are 0.
         */
        public SightImageAdapter() {
            inflater = (LayoutInflater) viewPager.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (viewWidth == 0) {
                viewWidth = viewPager.getWidth();
                viewHeight = viewPager.getHeight();
            }
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final SightImageViewHolder holder, final int position) {
            Bitmap bitmap;
            // The placeholder goes in first so a recycled page never shows the previous photo when
            // loading fails; the delete icon from the shared layout is always hidden here.
            holder.image.setImageDrawable(Utils.getDrawable(getContext(), R.drawable.img_no_photo_wide));
            holder.deleteImageView.setVisibility(View.INVISIBLE);

            try {
                // The path is parsed as a URI, read, then cropped to the pager's size; any
                // exception leaves the placeholder in place.
                bitmap = Utils.getBitmapFromSDCard(Uri.parse(imagePaths.get(position)));
                bitmap = ImageUtils.modifyBitmapCrop(bitmap, viewWidth, viewHeight);
                holder.image.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each page's tap listener receives this adapter and the page position.
            holder.image.setOnClickListener(new PhotoClickListener(this, position));
        }

        @NonNull
        @Override
        public SightImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.sight_images_frame_view, parent, false);
            return new SightImageViewHolder(view);
        }

        public class SightImageViewHolder extends RecyclerView.ViewHolder {
            public final ImageView image;
            public final ImageView deleteImageView;

            public SightImageViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.sight_image);
                deleteImageView = itemView.findViewById(R.id.deleteSightImg);
            }
        }
    }

    /**
     * Shows the counter only for two or more images, e.g. position 1 of 5 reads "2 / 5"; with zero
     * or one image it is hidden.
     */
    public void togglePosition(int position) {
        int size = imagePaths.size();
        if (size > 1) {
            indexView.setText((position + 1) + " / " + size);
            indexView.setVisibility(View.VISIBLE);
        } else indexView.setVisibility(View.GONE);
    }
}
