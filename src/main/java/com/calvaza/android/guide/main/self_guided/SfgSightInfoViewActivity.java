/*
 * Shows one sight's name, category, description, distance from the current location, a swipeable
 * photo pager and a small map with the sight's marker. onCreate loads the sight from TourDatabase
 * and fills two lists, photos and photoUris, whose entries match index for index: the sight's own
 * image comes first with id 0, then its stored photos. It then posts ActivityPhotoInitTask to the
 * pager, and the map is set up later in onSurfaceCreated. The options menu starts CameraActivity,
 * and onActivityResult stores the new photo and appends it to both lists; deletion goes through
 * PhotoDeleteConfirmListener. Other classes read and change fields such as viewPager, photoAdapter
 * and both lists directly, so every change must keep the two lists the same length and order.
 */
package com.calvaza.android.guide.main.self_guided;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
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

import com.calvaza.android.common.AppCompatActivityLocationBase;
import com.calvaza.android.entity.CustomAnnotation;
import com.calvaza.android.entity.Photo;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.guide.main.helpers.CameraActivity;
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

import handlers.PhotoClickListener;
import garrarex.CancelDialogListener;
import listeners.PhotoPageChangeListener;
import tasks.ActivityPhotoInitTask;

public class SfgSightInfoViewActivity extends AppCompatActivityLocationBase implements SKMapSurfaceCreatedListener {

    /**
     * Pager page used after adding a photo when the list holds only one entry.
     */
    public static final int DEFAULT_POSITION = 0;
    public TextView positionView;
    public ImageView optionsButton;
    public int sightId;
    public AppPreferences preferences;
    /**
     * File names or URIs, one for each entry of photos at the same index. The adapter's item count
     * is this list's size, and onCreate replaces it with a new empty list.
     */
    public List<String> photoUris = new ArrayList<>();
    /**
     * An id of 0 marks the sight's built-in image, which gets no delete button. Stored photos
     * carry their database id.
     */
    public final List<Photo> photos = new ArrayList<>();
    public Sight sight;
    /**
     * 0 selects the base sight text. Codes 1 to 4 are set by showLanguageDialog and saved under
     * "LngCode".
     */
    public int languageCode = 0;
    public SKMapViewHolder mapViewHolder;
    public ViewPager2 viewPager;
    public SKMapSurfaceView mapSurfaceView;
    public PhotoAdapter photoAdapter;
    /**
     * Saved under "isTextSizeLarge". When true the description uses 21sp, otherwise 18sp.
     */
    public boolean largeText = false;
    /**
     * Names of the translations available for this sight. It is loaded only when the sight is
     * found.
     */
    public List<String> languages;
    /**
     * Shared by the back button, the map area and the options button, and dispatched by view id. A
     * tap on the map area opens the map without navigation.
     */
    public final View.OnClickListener actionsClickListener = new View.OnClickListener() {

        public void onClick(View view) {
            if (view.getId() == R.id.ivback) {
                onBackPressed();
            } else if (view.getId() == R.id.mapUpperLayout) {
                showAttractionOnMap(false);
            } else if(view.getId() == R.id.iv_options) {
                ShowActionsMenu(sight);
            }
        }
    };

    /**
     * Binds pager pages by position, reading the delete state from photos and the image from
     * photoUris. Each bitmap is cropped to the pager's size.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        public LayoutInflater inflater;

        /**
         * Read once in the constructor. A pager read before layout reports 0 for both, so the
         * adapter should be built after the pager is laid out.
         */
        public int itemWidth;
        public int itemHeight;

        public class PhotoViewHolder extends RecyclerView.ViewHolder {

            public final ImageView photoView;
            public final ImageView deleteButton;

            public PhotoViewHolder(@NonNull final View itemView) {
                super(itemView);

                photoView = itemView.findViewById(R.id.sight_image);
                deleteButton = itemView.findViewById(R.id.deleteSightImg);
            }
        }

        public PhotoAdapter() {
            inflater = (LayoutInflater) viewPager.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemWidth = viewPager.getWidth();
            itemHeight = viewPager.getHeight();
        }

        @Override
        public int getItemCount() {
            return photoUris.size();
        }

        @NonNull
        @Override
        public PhotoViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            final View view = inflater.inflate(R.layout.sight_images_frame_view, parent, false);
            return new PhotoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final PhotoViewHolder holder, final int position) {

            // Only user-added photos (non-zero id) can be deleted
            if (photos.get(holder.getAbsoluteAdapterPosition()).getId() != 0) {

                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        try {
                            Utils.printMsg("position@" + holder.getAbsoluteAdapterPosition());
                            final Photo photo = photos.get(holder.getAbsoluteAdapterPosition());
                            final AlertDialog.Builder builder = new AlertDialog.Builder(SfgSightInfoViewActivity.this, R.style.DialogTheme);
                            // The dialog cannot be closed with back or an outside tap. The button
                            // labelled Cancel only closes it through CancelDialogListener, while
                            // the Delete button passes the chosen Photo to
                            // PhotoDeleteConfirmListener.
                            builder.setTitle(null).setMessage("Are you sure to remove this photo?").setCancelable(false)
                                    .setPositiveButton("Cancel", new CancelDialogListener(SfgSightInfoViewActivity.this))
                                    .setNegativeButton("Delete",
                                            new PhotoDeleteConfirmListener(SfgSightInfoViewActivity.this, photo));
                            builder.create().show();
                        } catch(IndexOutOfBoundsException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }

            // Page 0 is parsed as a URI and read with getBitmapFromSDCard; on any failure the
            // error is printed and the page keeps no new image. Other pages turn the stored name
            // into a path with Utils.getImagePath, and the page stays unchanged when the bitmap is
            // null.
            if (position == 0) {
                try {
                    final Uri uri = Uri.parse(photoUris.get(position));
                    final Bitmap bmpImg = Utils.getBitmapFromSDCard(uri);
                    holder.photoView.setImageBitmap(ImageUtils.modifyBitmapCrop(bmpImg, itemWidth, itemHeight));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Bitmap bitmapFromAssets = ImageUtils.getBitmapFromFile(Utils
                        .getImagePath(photoUris.get(position)));
                if (bitmapFromAssets != null) {
                    holder.photoView.setImageBitmap(ImageUtils.modifyBitmapCrop(
                            bitmapFromAssets, itemWidth, itemHeight));
                }
            }
            // The click listener receives the adapter and the position as it was at bind time.
            holder.photoView.setOnClickListener(new PhotoClickListener(this, position));
        }
    }

    /**
     * Disables the options button while the menu is open, and onDismiss enables it again, so
     * repeated taps cannot stack menus. The translate row appears only when languages is not
     * empty. Add photo starts CameraActivity with request code 18, which onActivityResult matches.
     */
    public void ShowActionsMenu(Sight sight) {

        optionsButton.setEnabled(false);
        final CustomActionsMenuDialog dialog = new CustomActionsMenuDialog(this, sight, R.layout.sight_actions_menu);
        if (!dialog.isShowing()) dialog.show();
        dialog.showDescritpionTextIcon(largeText);
        dialog.findViewById(R.id.increaseTextContainer).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                dialog.dismiss();
                toggleTextSize(true);
            }
        });
        if (languages.size() != 0) {
            dialog.findViewById(R.id.translateButt).setVisibility(View.VISIBLE);

        }
        dialog.findViewById(R.id.getDirections).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                dialog.dismiss();
                showAttractionOnMap(true);
            }
        });
        dialog.findViewById(R.id.addPhotoButt).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.addPhotoButt).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                dialog.dismiss();
                Intent intent = new Intent(getContext(), CameraActivity.class);
                startActivityForResult(intent, 18);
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
     * When no holder is stored yet, it looks one up and registers for surface creation. Otherwise
     * it applies the simple map settings to the surface. Because onCreate already stores the
     * holder, the call from onSurfaceCreated takes the settings branch.
     */
    public void applySettingsOnMapView() {
        if(mapViewHolder == null) {
            mapViewHolder = findViewById(R.id.map_surface_holder);
            mapViewHolder.setMapSurfaceCreatedListener(this);
        }
        else {
            MapUtils.applySettingsOnMapSimple(mapSurfaceView);
        }
    }

    @Override
    public void onSurfaceCreated(SKMapViewHolder skMapViewHolder) {
        // Centers the map on the sight at zoom 17 when the guide is unlocked and 16 otherwise,
        // then adds its marker. Any exception, including one from a null sight, is printed and the
        // map keeps its default view.
        try {
            mapSurfaceView = MapUtils.initMapSurfaceView(skMapViewHolder);
            applySettingsOnMapView();

            final SKCoordinate sightCoordinate = new SKCoordinate(sight.getLocationLat(), sight.getLocationLon());
            SKCoordinateRegion region = new SKCoordinateRegion(
                    sightCoordinate,
                        Upgrade.isGuideUnlocked() ? 17 : 16);
            mapSurfaceView.changeMapVisibleRegion(region, false);
            initMarkers();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With true, it flips the setting and commits it at once. With false, it reloads the saved
     * value, defaulting to normal size; onResume uses this to reapply the size.
     */
    public final void toggleTextSize(boolean changeSize) {
        if(changeSize) {
            largeText = !largeText;
            preferences.getEditor().putBoolean("isTextSizeLarge", largeText).commit();
        } else {
            largeText = preferences.getData().getBoolean("isTextSizeLarge", false);
        }
        final TextView tvSightDescription = findViewById(R.id.tvSightDescription);
        tvSightDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeText ? 21.f : 18.0f);
    }

    /**
     * Shows "__.__" when no location has been assigned or the sight is not loaded. Only the first
     * branch reads the location argument.
     */
    public final void updateDistance(final Location location) {
        String distance;
        if (Utils.isLocationAssigned() && sight != null) {
            distance = Utils.formatDistanceAwayString(GeoUtils.distanceKm(location.getLatitude(), location.getLongitude(), sight.getLocationLat(), sight.getLocationLon()));
        } else {
            distance = "__.__";
        }
        ((TextView) findViewById(R.id.sight_distance)).setText(distance);
    }

    /**
     * For a non-zero code, it fetches the translated sight and falls back to the base sight when
     * none exists. The lite description is used only for the base language while the guide is
     * locked, so translations always show the full text.
     */
    public final void refreshSightText() {
        Utils.printMsg("LngCode#" + languageCode);
        Sight translatedSight;
        if (languageCode == 0)
            translatedSight = sight;
        else {
            translatedSight = TourDatabase.getInstance(this).getSightDetailsForTranslation(sightId, languageCode);
            if(translatedSight == null) {
                translatedSight = sight;
            }
        }
        String sightDescription;
        if(!Upgrade.isGuideUnlocked() && languageCode == 0) {
            sightDescription = translatedSight.getSightDescAsLite();
        } else {
            sightDescription = translatedSight.getSightDesc();
        }
        ((TextView) findViewById(R.id.tvSightName)).setText(translatedSight.getName());
        ((TextView) findViewById(R.id.tvSightDescription)).setText(sightDescription);
    }

    /**
     * Puts the single sight in a one-element list. Each annotation gets a small image view holding
     * its marker drawable before it is added to the map without animation.
     */
    public final void initMarkers() {
        final List<Sight> sights = new ArrayList<>();
        sights.add(sight);
        final List<CustomAnnotation> allAnnotations = new ArrayList<>();
        for (final Sight sight : sights) {
            final CustomAnnotation annotation = CustomAnnotation.createAnnot(sight);
            final ImageView customView = MapUtils.createImageViewForAnnotSmall(this);
            final Drawable drawable = MapUtils.getMarkerDrawable(this, annotation);
            customView.setImageDrawable(drawable);
            annotation.setImageView(customView);
            mapSurfaceView.addAnnotation(annotation, SKAnimationSettings.ANIMATION_NONE);
            allAnnotations.add(annotation);
        }
    }

    /**
     * Request code 18 comes from the Add photo action. The database row stores the image name and
     * the file size from File.length, and only a positive id counts as saved. The new photo is
     * appended to both lists at the same index, then the pager jumps to the last page: with 3 URIs
     * that is page 2, and with 1 it is DEFAULT_POSITION.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if (requestCode == 18) {
            if (CameraActivity.imageUriProcess(this)) {
                final int photoId = (int) TourDatabase.getInstance(getActivity()).addPhoto(sight, "",
                        CameraActivity.resImageName, null, new File(CameraActivity.resImagePath).length());
                if(photoId>0) {
                    photoUris.add(CameraActivity.resImageName);

                    final Photo photo = new Photo();
                    photo.setId(photoId);
                    photo.setPhoto_file(CameraActivity.resImageName);
                    photos.add(photo);

                    if (photoAdapter != null) {
                        photoAdapter.notifyDataSetChanged();
                    }

                    viewPager.setCurrentItem(photoUris.size() > 1 ? photoUris.size() - 1 : DEFAULT_POSITION);
                    togglePosition();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before the layout is set when the map library failed, leaving every view field
        // null.
        if (MapUtils.failedSKMapLibrary(this)) {
            return;
        }

        setContentView(R.layout.sight_info);

        // A missing extra gives sight id 0.
        sightId = getIntent().getIntExtra("sightId", 0);
        Utils.printMsg("sightId# " + sightId);
        // When set, the options button and map hint are hidden and the map area ignores taps. The
        // back button is wired in every case.
        boolean flagHideMenu = getIntent().getBooleanExtra("flagHideMenu", false);
        positionView = findViewById(R.id.tvindex);
        optionsButton = findViewById(R.id.iv_options);
        if (!flagHideMenu) {
            optionsButton.setOnClickListener(actionsClickListener);
            findViewById(R.id.mapUpperLayout).setOnClickListener(actionsClickListener);
        } else {
            optionsButton.setVisibility(View.GONE);
            findViewById(R.id.map_hint).setVisibility(View.GONE);
            findViewById(R.id.mapUpperLayout).setOnClickListener(null);
        }
        findViewById(R.id.ivback).setOnClickListener(actionsClickListener);

        mapViewHolder = findViewById(R.id.map_surface_holder);

        preferences = new AppPreferences(this);
         languageCode = preferences.getData().getInt("LngCode",0);
        photoUris = new ArrayList<>();
        viewPager = findViewById(R.id.view_pager);
        // If no sight is found, a toast is shown and finish is called. finish does not stop this
        // method, so the map listener below is still registered.
        sight = TourDatabase.getInstance(this).getSight(sightId);
        if (sight == null) {
            Utils.showToast(this, R.string.not_found);
            finish();
        } else {
            languages=TourDatabase.getInstance(this).loadLanguagesForSight(sightId);
            ((TextView) findViewById(R.id.tvSightName)).setText(sight.getName());
            ((TextView) findViewById(R.id.tvSightCategory)).setText(sight.getType());

            refreshSightText();

            // The built-in image, when present, goes first with id 0 so the adapter hides its
            // delete button. Stored photos follow.
            photos.clear();
            if(sight.getImage2() != null) {
                final String imagePath = sight.getImage2().toString();
                final Photo photo = new Photo();
                photo.setId(0);
                photo.setPhoto_file(imagePath);
                photos.add(photo);
            }
            photos.addAll(sight.loadPhotos());
            // Entries without a file name are dropped from photos and skipped in photoUris. For
            // example, [A, null, B] gives photos [A, B] and photoUris [A, B], and the index is
            // checked again after each removal.
            for(int i=0; i<photos.size();i++) {
                final String pfile = photos.get(i).getPhoto_file();
                Utils.printMsg("i:" + i + " pfile:" + pfile);
                if(pfile!=null) {
                    photoUris.add(pfile);
                } else {
                    photos.remove(i--); // keeps photos and photoUris index for index
                }
            }

            // Posting queues the task to run after onCreate returns, once the pager has been
            // attached, instead of running it now.
            viewPager.post(new ActivityPhotoInitTask(this));
            viewPager.registerOnPageChangeCallback(new PhotoPageChangeListener(this));
        }
        // Registered even when the sight was not found.
        mapViewHolder.setMapSurfaceCreatedListener(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        // Updates the distance only when GeoUtils reports that the location has moved.
        if (GeoUtils.isLocationMoved(location)) {
            updateDistance(location);
        }
    }

    @Override
    public void onPause() {
        // The map is paused before super.onPause, and onResume resumes it after super.onResume, in
        // mirror order.
        mapViewHolder.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapViewHolder.onResume();
        // Reapplies the saved text size, which may have changed on another screen.
        toggleTextSize(false);
        final Location currentLocation = Utils.getCurrentLocation();
        if(currentLocation!=null) {
            updateDistance(currentLocation);
        }
    }

    /**
     * When the guide is unlocked, it opens the map activity with the sight id and a navigation
     * flag: true from Get directions, false from a map tap. Otherwise it opens the upgrade screen.
     */
    public void showAttractionOnMap(final boolean useNavigation) {
        if (Upgrade.isGuideUnlocked()) {
            final Intent intent = new Intent(this, SfgMapViewActivity.class);
            intent.putExtra("sightId", sightId);
            intent.putExtra("initNavigation", useNavigation);
            startActivity(intent);
        } else {
            Utils.openUpgradeActivity(getContext(), true);
        }
    }

    /**
     * English and cancel are always clickable. Each other language row is shown and wired only
     * when its exact name, such as "German", is in languages. Cancel falls to the default case and
     * only closes the dialog. Every choice closes the dialog before applying the code.
     */
    public void showLanguageDialog() {
        final Dialog dialog=new Dialog(this, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_choose_language);
        dialog.show();
        final View.OnClickListener clist = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.english_language:
                        selectLanguage(SfgSightInfoViewActivity.this,0);
                        break;
                    case R.id.german_language:
                        selectLanguage(SfgSightInfoViewActivity.this,1);
                        break;
                    case R.id.french_language:
                        selectLanguage(SfgSightInfoViewActivity.this,2);
                        break;
                    case R.id.spanish_language:
                        selectLanguage(SfgSightInfoViewActivity.this,3);
                        break;
                    case R.id.russian_language:
                        selectLanguage(SfgSightInfoViewActivity.this,4);
                        break;
                    default:
                        break;
                }
            }
        };
        dialog.findViewById(R.id.cancel_dialog).setOnClickListener(clist);
        dialog.findViewById(R.id.english_language).setOnClickListener(clist);


        for(String lang : languages) {

            if( lang.equals("German")) {
                dialog.findViewById(R.id.german_language).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.german_language_seprator).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.german_language).setOnClickListener(clist);
            } else if (lang.equals("French")){
                dialog.findViewById(R.id.french_language).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.french_language_separator).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.french_language).setOnClickListener(clist);
            }
            else if (lang.equals("Spanish")){
                dialog.findViewById(R.id.spanish_language).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.spanish_language_separator).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.spanish_language).setOnClickListener(clist);
            }

            else if (lang.equals("Russian")){
                dialog.findViewById(R.id.russian_language).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.russian_language_separator).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.russian_language).setOnClickListener(clist);
            }
        }
    }

    /**
     * Saves the code under "LngCode", the key onCreate reads on the next start, then redraws the
     * name and description.
     */
    public static void selectLanguage(SfgSightInfoViewActivity activity,int languageCode){
        activity.languageCode = languageCode;
        activity.preferences.getEditor().putInt("LngCode", activity.languageCode).commit();
        activity.refreshSightText();
    }

    /**
     * Shows a one-based counter, so page 2 of 5 reads "3 / 5". The counter is hidden when there
     * are fewer than two photos.
     */
    public void togglePosition() {
        final int i =  viewPager.getCurrentItem();
        int n = photoUris.size();
        if (n > 1) {
            positionView.setText((i + 1) + " / " + n);
            positionView.setVisibility(View.VISIBLE);
        } else {
            positionView.setVisibility(View.GONE);
        }
    }

}
