/*
 * Shows one custom-walk location with its name, description, distance from the user, a swipeable
 * pager of its photos and a small map with one marker. onCreate reads the sight id from the intent
 * and calls reloadSight. reloadSight loads the sight and its photos from TourDatabase and builds
 * the index-aligned photos and photoPaths lists, then posts the pager setup task. The map is
 * prepared in onSurfaceCreated once the holder reports its surface. Photos added through the
 * camera in onActivityResult, or removed through DeletePhotoDialogListener, update both lists, the
 * adapter and the position label, and raise the static refresh flags of other screens.
 */
package com.calvaza.android.guide.main.custom_walk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.backup.AppPreferences;
import app.backup.TourDatabase;

import com.calvaza.android.common.AppCompatActivityLocationBase;
import com.calvaza.android.entity.CustomAnnotation;
import com.calvaza.android.entity.Photo;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.guide.main.helpers.CameraActivity;
import com.calvaza.android.guide.main.helpers.WalkInfoViewBaseActivity;
import com.calvaza.android.guide.main.self_guided.SfgMapViewActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.ui.CustomActionsMenuDialog;
import com.calvaza.android.util.GeoUtils;
import com.calvaza.android.util.ImageUtils;
import com.calvaza.android.util.MapUtils;
import com.calvaza.android.util.Utils;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.map.maplistener.SKMapSurfaceCreatedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tasks.ActivityPhotoInitTask;

public class CsLocViewActivity extends AppCompatActivityLocationBase implements SKMapSurfaceCreatedListener {
    public int sightId;
    public Sight sight;
    /**
     * Static flag read in onResume: when set, the sight is reloaded once and the flag is cleared,
     * so another screen can request a reload before this one resumes.
     */
    public static boolean forceRefresh = false;
    public AppPreferences preferences;

    //photo pager
    public ViewPager2 photoPager;
    /**
     * Image file names kept in the same order as photos; the adapter counts and loads pages from
     * this list.
     */
    public List<String> photoPaths = new ArrayList<String>();
    public TextView positionText;
    /**
     * Photo records matching photoPaths index for index, passed to the delete dialog for the page
     * being shown.
     */
    public List<Photo> photos = new ArrayList<Photo>();
    public PhotoPagerAdapter pagerAdapter;

    //sight map location
    public ImageView optionsButton;
    public SKMapViewHolder mapHolder;
    public SKMapSurfaceView mapView;

    /**
     * Whether the description uses the large size; read from preferences in onResume and flipped
     * from the actions menu.
     */
    public boolean textLarge = false;

    /**
     * Pager adapter that shows one cropped photo per page, with a delete button and tap-to-zoom.
     */
    public class PhotoPagerAdapter extends RecyclerView.Adapter<PhotoPagerAdapter.PhotoViewHolder> {
        public int width;
        public int height;
        public LayoutInflater inflater;

        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            public final ImageView sightImage;
            public final ImageView deleteSightImg;

            public PhotoViewHolder(final View itemView) {
                super(itemView);
                sightImage = itemView.findViewById(R.id.sight_image);
                deleteSightImg = itemView.findViewById(R.id.deleteSightImg);
            }

        }

        @NonNull
        @Override
        public PhotoPagerAdapter.PhotoViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int i) {
            final View view = inflater.inflate(R.layout.sight_images_frame_view, parent, false);
            return new PhotoViewHolder(view);
        }

        /**
         * The pager's width and height are captured once here and reused for every crop, so they
         * are only meaningful if the pager has been laid out by the time the adapter is built.
         */
        public PhotoPagerAdapter() {
            this.width = photoPager.getWidth();
            this.height = photoPager.getHeight();
            this.inflater = (LayoutInflater) photoPager.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void onBindViewHolder(@NonNull final PhotoPagerAdapter.PhotoViewHolder holder, final int position) {
            holder.deleteSightImg.setVisibility(View.VISIBLE);
            // The dialog receives the Photo at this page's position, while the listener removes
            // the path at the pager's current item.
            holder.deleteSightImg.setOnClickListener((v) -> {
                DialogInterface.OnClickListener onClickListener = new DeletePhotoDialogListener(CsLocViewActivity.this, photos.get(position));
                Utils.showDialog(v.getContext(), "Do you really want to delete this picture?", "", "Yes", onClickListener, "No");
            });
            // A null bitmap skips both the crop and the image update.
            Bitmap bmp = ImageUtils.getBitmapFromFile(Utils.getImagePath(photoPaths.get(position)));
            if (null != bmp) {
                bmp = ImageUtils.modifyBitmapCrop(bmp, this.width, this.height);
                holder.sightImage.setImageBitmap(bmp);
            }
            holder.sightImage.setOnClickListener((v) -> Utils.openZoomPictureActivity(getContext(), null, photoPaths.get(position)));
        }

        @Override
        public int getItemCount() {
            return photoPaths.size();
        }
    }

    //set click listener for button clicks
    public final View.OnClickListener optionsClickListener = view -> {
        final int actionId = view.getId();
        if (actionId == R.id.ivback) {
            CsLocViewActivity.this.onBackPressed();
        } else if (actionId == R.id.mapUpperLayout) {
            showAttractionOnMap(false);
        } else if (actionId == R.id.iv_options) {
            ShowActionsMenu(sight);
        }
    };

    /**
     * Opens the actions menu and wires its rows; the options button stays disabled until the
     * dialog's dismiss listener re-enables it, so repeated taps cannot open a second menu.
     */
    public void ShowActionsMenu(final Sight sight) {
        optionsButton.setEnabled(false);
        final CustomActionsMenuDialog dialog = new CustomActionsMenuDialog(this, sight, R.layout.custom_loc_actions_menu);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        TableRow textSizeTableRow = (TableRow) dialog.findViewById(R.id.increaseTextContainer);
        // The text-size row appears only when there is a description; tapping it closes the menu
        // and toggles and saves the size.
        if (this.sight.getSightDesc().length() != 0) {
            //update end icon
            dialog.showDescritpionTextIcon(textLarge);
            textSizeTableRow.setOnClickListener(view -> {
                dialog.dismiss();
                applyTextSize(true);
            });
            textSizeTableRow.setVisibility(View.VISIBLE);
        } else {
            textSizeTableRow.setVisibility(View.GONE);
        }
        //direction click
        dialog.findViewById(R.id.getDirections).setOnClickListener(view -> {
            dialog.dismiss();
            showAttractionOnMap(true);
        });
        //add image click
        dialog.findViewById(R.id.addPhotoButt).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.addPhotoButt).setOnClickListener((view) -> {
            dialog.dismiss();
            final Intent takePictureIntent = new Intent(getContext(), CameraActivity.class);
            // Request code 18 is matched in onActivityResult to pick up the captured image.
            startActivityForResult(takePictureIntent, 18);
        });
        dialog.setOnDismissListener(dialog1 -> optionsButton.setEnabled(true));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //stop if the map library could not be loaded
        if (MapUtils.failedSKMapLibrary(this)) {
            return;
        }
        setContentView(R.layout.custom_loc_info);
        //init fields and params
        sightId = getIntent().getIntExtra("sightId", 0);
        boolean flagHideMenu = getIntent().getBooleanExtra("flagHideMenu", false);
        Utils.printMsg("sightId# " + sightId);
        optionsButton = findViewById(R.id.iv_options);
        positionText = findViewById(R.id.tvindex);
        // With flagHideMenu the options button and map hint are hidden and the map area gets no
        // click handler, leaving only the back button active.
        if (flagHideMenu) {
            optionsButton.setVisibility(View.GONE);
            findViewById(R.id.map_hint).setVisibility(View.GONE);
            findViewById(R.id.mapUpperLayout).setOnClickListener(null);
        } else {
            optionsButton.setOnClickListener(optionsClickListener);
            findViewById(R.id.mapUpperLayout).setOnClickListener(optionsClickListener);
        }
        findViewById(R.id.ivback).setOnClickListener(optionsClickListener);
        mapHolder = findViewById(R.id.map_surface_holder);
        preferences = new AppPreferences(this);
        // The sight is loaded before the surface listener is set, so onSurfaceCreated can read its
        // coordinates.
        reloadSight();
        mapHolder.setMapSurfaceCreatedListener(this);
    }

    @Override
    public void onLocationChanged(final Location location) {
        super.onLocationChanged(location);
        // The distance label is recomputed only when GeoUtils reports that the location has moved.
        if (GeoUtils.isLocationMoved(location)) {
            updateDistance(location);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //resume map
        mapHolder.onResume();
        //apply options if any
        applyTextSize(false);
        Location location = Utils.getCurrentLocation();
        if (null != location) {
            updateDistance(location);
        }
        // The flag is cleared before reloading, so the reload runs once per request.
        if (forceRefresh) {
            Utils.showToastDebug(getLocalClassName() + ".forceRefresh");
            forceRefresh = false;
            reloadSight();
        }
    }

    @Override
    public void onPause() {
        //pause map
        mapHolder.onPause();
        super.onPause();
    }

    /**
     * Update controls with location corrections
     *
     * @param location current location
     */
    public final void updateDistance(final Location location) {
        // Placeholder kept until a location is assigned and the sight is loaded.
        String text = "__.__";
        if (Utils.isLocationAssigned() && sight != null) {
            double dist = GeoUtils.distanceKm(location.getLatitude(), location.getLongitude(),
                    sight.getLocationLat(), sight.getLocationLon());
            text = Utils.formatDistanceAwayString(dist);
        }
        ((TextView) findViewById(R.id.sight_distance)).setText(text);
    }

    /**
     * Load data for sight to get photos and map
     */
    public final void reloadSight() {
        //reset list
        photoPaths = new ArrayList<String>();
        //set pager
        photoPager = findViewById(R.id.view_pager);
        //load data
        sight = TourDatabase.getInstance(this).getSight(sightId);
        if (sight == null) {
            Utils.showToast(this, R.string.not_found);
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tvSightName)).setText(sight.getName());
        //description
        TextView textView = findViewById(R.id.tvSightDescription);
        if (sight.getSightDesc().length() > 0) {
            textView.setText(sight.getSightDesc());
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        //load photo and init pager
        photos = sight.loadPhotos();
        for (int i = 0; i < photos.size(); i++) {
            String filePath = photos.get(i).getPhoto_file();
            if (filePath != null) {
                photoPaths.add(filePath);
            } else {
                // Stepping i back makes the loop re-check the element that shifted into slot i.
                // For files [a, null, b]: at i=1 the null entry is removed, i returns to 1 and
                // checks b, leaving photos and photoPaths as [a, b].
                photos.remove(i--); // keeps photos and photoPaths index for index
            }
        }
        //init pager
        photoPager.post(new ActivityPhotoInitTask(this));
        photoPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Updates the "n / total" label on every swipe.
                togglePosition();
            }
        });
    }

    @Override
    public void onSurfaceCreated(final SKMapViewHolder skMapViewHolder) {
        // Any exception during map setup is caught and printed, so a map failure leaves the map
        // empty instead of ending the screen.
        try {
            //prepare map surface
            mapView = MapUtils.initMapSurfaceView(skMapViewHolder);
            applySettingsOnMapView();
            //create points data
            SKCoordinate coord = new SKCoordinate(sight.getLocationLat(), sight.getLocationLon());
            // Centers on the sight, one zoom level closer (17 instead of 16) when the guide is
            // unlocked.
            SKCoordinateRegion searchPlaceRegion = new SKCoordinateRegion(coord, Upgrade.isGuideUnlocked() ? 17 : 16);
            mapView.changeMapVisibleRegion(searchPlaceRegion, false);
            initMarkers();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With a holder present, simple settings are applied to mapView; if the holder is null, it is
     * looked up and the surface listener is registered again.
     */
    public void applySettingsOnMapView() {
        if (null == mapHolder) {
            mapHolder = findViewById(R.id.map_surface_holder);
            mapHolder.setMapSurfaceCreatedListener(this);
        } else {
            MapUtils.applySettingsOnMapSimple(mapView);
        }
    }

    /**
     * A true argument flips the flag and saves it with commit; false restores the saved value,
     * which defaults to normal. The description is then set to 21 sp when large and 18 sp
     * otherwise.
     */
    public final void applyTextSize(final boolean onClick) {
        if (onClick) {
            textLarge = !textLarge;
            preferences.getEditor().putBoolean("isTextSizeLarge", textLarge).commit();
        } else {
            textLarge = preferences.getData().getBoolean("isTextSizeLarge", false);
        }
        TextView textView = findViewById(R.id.tvSightDescription);
        int newTextSize = textLarge ? 21 : 18;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, newTextSize);
    }

    /**
     * The map screen opens only when the guide is unlocked, otherwise the upgrade screen opens;
     * initNavigation is true from Directions and false from a map tap.
     */
    public void showAttractionOnMap(final boolean initNavigation) {
        if (Upgrade.isGuideUnlocked()) {
            Intent intent = new Intent(this, SfgMapViewActivity.class);
            intent.putExtra("sightId", sightId);
            intent.putExtra("initNavigation", initNavigation);
            startActivity(intent);
        } else {
            Utils.openUpgradeActivity(getContext(), true);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for request 18 and when CameraActivity.imageUriProcess succeeds; the new
        // image's name and path are then read from CameraActivity's static fields.
        if (requestCode == 18 && CameraActivity.imageUriProcess(this)) {
            TourDatabase db = TourDatabase.getInstance(getActivity());
            int photoId = (int) db.addPhoto(sight, "", CameraActivity.resImageName, null, new File(CameraActivity.resImagePath).length());
            // Both lists are extended only when the insert returns a positive id, keeping them
            // aligned with the database.
            if (photoId > 0) {
                photoPaths.add(CameraActivity.resImageName);
                Photo photo = new Photo();
                photo.setId(photoId);
                photo.setPhoto_file(CameraActivity.resImageName);
                photos.add(photo);
                if (null != pagerAdapter) {
                    pagerAdapter.notifyDataSetChanged();
                }
                // Jumps to the newly added last photo; with a single photo this is index 0.
                photoPager.setCurrentItem(photoPaths.size() > 1 ? photoPaths.size() - 1 : 0);
                togglePosition();
                // Marks the manage and walk-info screens to reload their data when they resume.
                CsLocManageActivity.needsRefresh = true;
                WalkInfoViewBaseActivity.needsRefresh = true;
            }
        }
    }

    /**
     * Shows a 1-based index, e.g. item 2 of 5 shows "3 / 5"; hidden when there are zero or one
     * photos.
     */
    public void togglePosition() {
        int currentPosition = photoPager.getCurrentItem();
        int total = photoPaths.size();
        if (total > 1) {
            currentPosition += 1;
            this.positionText.setText(currentPosition + " / " + total);
            this.positionText.setVisibility(View.VISIBLE);
        } else {
            this.positionText.setVisibility(View.GONE);
        }
    }

    /**
     * Places a marker for the current sight only, using a small image view with its drawable from
     * MapUtils, added without animation.
     */
    public final void initMarkers() {
        //add markers on map
        final List<Sight> lstMarkers = new ArrayList<>();
        lstMarkers.add(sight);
        List<CustomAnnotation> annonList = new ArrayList<>();
        for (Sight pointToAdd : lstMarkers) {
            CustomAnnotation poiAnnotation = CustomAnnotation.createAnnot(pointToAdd);
            //get image generated by drawable
            ImageView imageGenerated = MapUtils.createImageViewForAnnotSmall(this);
            imageGenerated.setImageDrawable(MapUtils.getMarkerDrawable(this, poiAnnotation));
            poiAnnotation.setImageView(imageGenerated);
            mapView.addAnnotation(poiAnnotation, SKAnimationSettings.ANIMATION_NONE);
            annonList.add(poiAnnotation);
        }
    }
}
