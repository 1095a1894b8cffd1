/*
 * Bottom-docked action menu for a tour, a sight or a custom location; the layout resource id given
 * to the constructor decides which layout is shown and how clicks are handled. The Tour
 * constructor serves tour_actions_menu, and the Sight constructor serves the sight and
 * custom-location menus. onCreate inflates the chosen layout, routes its controls to this dialog's
 * onClick and sets the icons from the model's current state. onClick closes the menu, then toggles
 * walked, bookmark, like or stamp state through the model's persist methods, or opens editing,
 * translation or deletion. Other screens learn of changes through their static needsRefresh flags.
 */
package com.calvaza.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.backup.AppPreferences;
import app.backup.TourDatabase;

import com.calvaza.android.entity.Sight;
import com.calvaza.android.entity.Tour;
import com.calvaza.android.guide.attractions.AttractionsActivity;
import com.calvaza.android.guide.city.CityOsmMapActivity;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.main.custom_walk.CsLocEditActivity;
import com.calvaza.android.guide.main.custom_walk.CsLocManageActivity;
import com.calvaza.android.guide.main.helpers.WalkInfoViewBaseActivity;
import com.calvaza.android.guide.main.self_guided.SfgSightInfoViewActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;
import com.calvaza.android.web.WebManager;

public class CustomActionsMenuDialog extends Dialog implements View.OnClickListener {

    /**
     * Host context, stored by postInit. onClick casts it to Activity, or to
     * SfgSightInfoViewActivity for translation, so it must be of that kind whenever those branches
     * run.
     */
    private Context context;
    /**
     * Only one of sight and tour is set, depending on which constructor ran, and the other stays
     * null. Each layout's code must therefore touch only the matching model.
     */
    private Sight sight;
    private Tour tour;

    /**
     * Layout resource id chosen by the caller. It selects both the view onCreate inflates and the
     * onClick branch that handles taps.
     */
    private int resourceid;

    public ImageView btnWalked;
    public ImageView btnFeedback;
    public ImageView btnLike;

    public TableRow btnGetDirections;
    public TableRow btnEdit;
    public TableRow btnIncreaseSize;
    public TableRow btnTranslate;
    public TableRow btnAddPhoto;

    public TableRow btBookmark;


    public TableRow btnStamp;

    public TableRow btnDelete;


    public ImageView imgStamp;
    public ImageView imgBookmark;


    /**
     * Use with tour_actions_menu, because that layout's setup and clicks read tour.
     */
    public CustomActionsMenuDialog(Context context, Tour _tour, int resourceid) {
        super(context);
        tour = _tour;
        postInit(context, resourceid);
    }

    /**
     * Use with sight_actions_menu or custom_loc_actions_menu, because their setup and clicks read
     * sight.
     */
    public CustomActionsMenuDialog(Context context, Sight _sight, int resourceid) {
        super(context);
        sight = _sight;
        postInit(context, resourceid);
    }

    /**
     * Builds the like confirmation; setCancelable(false) means only its buttons close it. The
     * positive slot carries btn1Text and only cancels, while the negative slot carries btn2Text
     * and performs the like. The caller passes "Cancel" and "Yes", so "Yes" sits in the negative
     * slot.
     */
    private void ShowLikeDialog(String title, String msg, String btn1Text, String btn2Text,
                                String keyword, final int requestKey) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        builder.setTitle(title).setMessage(msg).setCancelable(false);

        builder.setPositiveButton(btn1Text, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.setNegativeButton(btn2Text, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Only requestKey 122 triggers the like. The liked flag is persisted locally and
                // the icon redrawn before the AsyncTask starts the server call.
                if (requestKey == 122) {
                    tour.persistLiked(true);
                    showLikedIcon();

                    // The background step does nothing, so the work happens on the main thread.
                    // onPreExecute authenticates when getPersistSid() returns an empty string.
                    // onPostExecute then sends the like with the tour id and requestKey, passing
                    // "5" for discovery tours and "1" otherwise.
                    class LikeTask extends AsyncTask<Void, Void, Void> {
                        @Override
                        public void onPreExecute() {
                            AppPreferences appPreferences = new AppPreferences(context);
                            if (appPreferences.getPersistSid().equals("")) {
                                WebManager.getInstance().authenticate(context, 1);
                            }
                            super.onPreExecute();
                        }

                        @Override
                        public void onPostExecute(Void result) {
                            WebManager.getInstance().likeTour(context, tour.getTourId(), requestKey, tour.isDiscovery() ? "5" : "1");
                            super.onPostExecute(result);

                            AppPreferences appPreferences = new AppPreferences(context);
                            // The preference is written before the dialog is shown, so the rating
                            // prompt appears at most once per install, whichever button is
                            // pressed.
                            if (!appPreferences.isRatingPopupShowed()) {
                                appPreferences.setRatingPopupShowed(true);
                                AlertDialog.Builder builder =
                                        new AlertDialog.Builder(context);
                                builder.setTitle("We Need Your Help");
                                builder.setMessage("Please leave us your rating on PlayStore. Nothing"
                                        + " motivates our developers more than a good rating. It "
                                        + "takes only 15 seconds, but it means SO MUCH to us! "
                                        + "Thank you!!!");
                                builder.setPositiveButton("Rate the app", (dialog, which) -> {
                                    dialog.dismiss();
                                    Utils.openAppRating(context);
                                });
                                builder.setNegativeButton("Dismiss", (dialog, which) -> {
                                    dialog.dismiss();
                                });
                                builder.show();
                            }
                        }

                        @Override
                        public Void doInBackground(Void... params) {
                            return null;
                        }
                    }
                    LikeTask like = new LikeTask();
                    like.execute();
                }
            }
        });
        AlertDialog alertDlg = builder.create();
        alertDlg.show();

        return;
    }

    /**
     * With a network only a debug toast appears; without one the no-internet dialog is shown
     * instead.
     */
    private void gotoFeedback() {
        if (Utils.isNetworkAvailable(context)) {
            Utils.showToastDebug("gotoFeedback()");
        } else {
            Utils.showNoInternetDialog(context);
        }
    }

    /**
     * Shared by both constructors. It stores the context and layout id, then styles the window as
     * a full-width panel docked to the bottom with no dimming behind it.
     */
    private void postInit(Context context, int resourceid) {
        this.context = context;
        this.resourceid = resourceid;

        getWindow().setBackgroundDrawableResource(R.color.dialog_background);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Clears just the dim flag and keeps the window's other flags unchanged.
        wmlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setAttributes(wmlp);

        // Sets the animations so the dialog pops from the bottom of the screen
        getWindow().getAttributes().windowAnimations = R.style.CustomActionsMenuDialogAnimation;
    }

    @Override
    public void onClick(View v) {
        // The menu closes before any action, so dialogs or screens opened below appear on their
        // own rather than over it.
        dismiss();

        if (resourceid == R.layout.tour_actions_menu) {
            // Both the icon and its container row are wired in onCreate, so a tap anywhere on the
            // row counts.
            if ((v.getId() == R.id.markAsWalkedButt) || (v.getId() == R.id.markedAsWalkedContainer)) {
                processWalked();
                MainActivity.needsRefresh = true;
            } else if ((v.getId() == R.id.leaveeCommentButt) || (v.getId() == R.id.leaveCommentContainer)) {
                btnFeedback.setImageResource(R.drawable.icon_feedback_on);
                gotoFeedback();
            } else if ((v.getId() == R.id.likeButt) || (v.getId() == R.id.likeButtContainer)) {
                // A tour already voted on only gets a notice. Otherwise a network is required
                // before the confirmation opens, and 122 is the key ShowLikeDialog acts on.
                if (tour.getVoted()) {
                    Utils.showBasicOkDialog(null, "Already liked.", context);
                } else if (Utils.isNetworkAvailable(context)) {
                    ShowLikeDialog(null,
                            "Click 'Yes' to recommend this tour.", "Cancel", "Yes",
                            null, 122);
                } else {
                    Utils.showNoInternetDialog(context);
                }
            } else if (v.getId() == R.id.deleteButtContainer) {
                // Deletion asks first. On success the main list is flagged for refresh and the
                // host activity finishes; if deleteTour returns false, nothing else changes.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Do you want to delete the tour \"" + tour.getTourName() + "\" ?")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dismiss();
                                boolean result = TourDatabase.getInstance(context).deleteTour(tour);
                                if (result) {
                                    MainActivity.needsRefresh = true;
                                    ((Activity) context).finish();
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

        } else if (resourceid == R.layout.sight_actions_menu) {
            if (v.getId() == R.id.stampThisSightButt) {
                showStampDialog();
            } else if (v.getId() == R.id.bookmarkSightButt) {
                processBookmark();
            } else if (v.getId() == R.id.addPhotoButt) {

            } else if (v.getId() == R.id.translateButt) {
                // This cast requires the sight menu to have been opened from
                // SfgSightInfoViewActivity.
                SfgSightInfoViewActivity sightInfoView = (SfgSightInfoViewActivity) context;
                sightInfoView.showLanguageDialog();
            }
        } else if (resourceid == R.layout.custom_loc_actions_menu) {
            if (v.getId() == R.id.stampThisSightButt) {
                showStampDialog();
            } else if (v.getId() == R.id.bookmarkSightButt) {
                processBookmark();
            } else if (v.getId() == R.id.editButt) {
                Intent intent = new Intent(context, CsLocEditActivity.class);
                intent.putExtra("sightId", sight.getSightId());
                context.startActivity(intent);
            } else if (v.getId() == R.id.deleteButt) {
                // On success the manage list and the map are flagged for refresh, and the id is
                // queued in the map's deletedIds before the host finishes. On failure a dialog
                // explains that the location can't be removed.
                TourDatabase tourDatabase = TourDatabase.getInstance(context);
                boolean result = tourDatabase.deleteCsSight(sight.getSightId());

                if (result) {
                    CsLocManageActivity.needsRefresh = true;
                    CityOsmMapActivity.needsRefresh = true;
                    CityOsmMapActivity.PendingState.deletedIds.add(sight.getSightId());
                    ((Activity) context).finish();
                } else {
                    Utils.showBasicOkDialog(null, context.getString(R.string.cs_location_cant_be_removed),
                            context);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView at the end of this method, since Android only accepts
        // window features before content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent; the menu's width comes instead from the LayoutParams passed to
        // setContentView below.
        View v = inflater.inflate(resourceid, null);

        if (resourceid == R.layout.tour_actions_menu) {
            LinearLayout getDirectionsButt = v.findViewById(R.id.getDirections);

            btnWalked = v.findViewById(R.id.markAsWalkedButt);
            btnFeedback = v.findViewById(R.id.leaveeCommentButt);
            btnLike = v.findViewById(R.id.likeButt);

            TextView editTxt = v.findViewById(R.id.editWalk);

            v.findViewById(R.id.markedAsWalkedContainer).setOnClickListener(this);
            v.findViewById(R.id.leaveCommentContainer).setOnClickListener(this);
            v.findViewById(R.id.likeButtContainer).setOnClickListener(this);
            v.findViewById(R.id.editButtContainer).setOnClickListener(this);
            v.findViewById(R.id.deleteButtContainer).setOnClickListener(this);
            v.findViewById(R.id.leaveCommentContainer).setVisibility(View.GONE);
            // Custom tours can be deleted but not liked or resized. Built-in tours can be liked
            // and resized; discovery tours also lose the edit row, while other built-in tours
            // label it for customizing a new walk.
            if (tour.isCustomTour()) {
                v.findViewById(R.id.likeButtContainer).setVisibility(View.GONE);
                v.findViewById(R.id.deleteButtContainer).setVisibility(View.VISIBLE);
                v.findViewById(R.id.increaseTextContainer).setVisibility(View.GONE);
                editTxt.setText(R.string.edit_this_walk);
            } else {
                v.findViewById(R.id.likeButtContainer).setVisibility(View.VISIBLE);
                v.findViewById(R.id.deleteButtContainer).setVisibility(View.GONE);
                v.findViewById(R.id.increaseTextContainer).setVisibility(View.VISIBLE);
                if (tour.isDiscovery()) {
                    v.findViewById(R.id.editButtContainer).setVisibility(View.GONE);
                } else {
                    editTxt.setText(R.string.customize_new_walk);
                }
            }

            getDirectionsButt.setOnClickListener(this);
            btnWalked.setOnClickListener(this);
            btnFeedback.setOnClickListener(this);
            btnLike.setOnClickListener(this);

            showWalkedIcon();
            showLikedIcon();
        } else if (resourceid == R.layout.sight_actions_menu) {
            btnStamp = v.findViewById(R.id.stampThisSightButt);
            btnAddPhoto = v.findViewById(R.id.addPhotoButt);
            btnTranslate = v.findViewById(R.id.translateButt);
            btBookmark = v.findViewById(R.id.bookmarkSightButt);

            btnStamp.setOnClickListener(this);
            btnAddPhoto.setOnClickListener(this);
            btnTranslate.setOnClickListener(this);
            btBookmark.setOnClickListener(this);

            imgStamp = v.findViewById(R.id.imgStamp);
            imgBookmark = v.findViewById(R.id.imgBookmark);

            showBookmarkIcon();
            showStampIcon();
        } else if (resourceid == R.layout.custom_loc_actions_menu) {
            btnStamp = v.findViewById(R.id.stampThisSightButt);
            btnEdit = v.findViewById(R.id.editButt);
            btnDelete = v.findViewById(R.id.deleteButt);
            btBookmark = v.findViewById(R.id.bookmarkSightButt);

            imgStamp = v.findViewById(R.id.imgStamp);
            imgBookmark = v.findViewById(R.id.imgBookmark);

            btnStamp.setOnClickListener(this);
            btnEdit.setOnClickListener(this);
            btnDelete.setOnClickListener(this);
            btBookmark.setOnClickListener(this);

            showBookmarkIcon();
            showStampIcon();
        } else {
            return;
        }

        // Width is fixed to Utils.ScreenWidth rather than taken from a parent; height wraps the
        // inflated menu.
        setContentView(v, new ViewGroup.LayoutParams(Utils.ScreenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Flips the stored bookmark, so a bookmarked sight becomes unbookmarked and vice versa. The
     * icon is then redrawn from the model, which needs imgBookmark bound by onCreate.
     */
    public void processBookmark() {
        sight.persistBookMarked(!sight.isBookMarked());
        showBookmarkIcon();
    }

    /**
     * Flips the walked state the same way, redraws the icon and marks the main screen for refresh.
     */
    public void processWalked() {
        tour.persistWalked(!tour.isWalked());
        showWalkedIcon();

        MainActivity.needsRefresh = true;
    }

    public void showBookmarkIcon() {
        if (sight.isBookMarked()) {
            imgBookmark.setImageResource(R.drawable.icon_bookmark_on);
        } else {
            imgBookmark.setImageResource(R.drawable.icon_bookmark_off);
        }
    }

    /**
     * isIncrease true means the text is currently enlarged, so the row offers "Decrease text
     * size"; false offers "Increase text size". Both views are looked up in this dialog's content,
     * so the call must come after onCreate has set it.
     */
    public void showDescritpionTextIcon(boolean isIncrease) {
        String textStr;
        int imgId;
        if (isIncrease) {
            textStr = "Decrease text size";
            imgId = R.drawable.icon_text_decrease;
        } else {
            textStr = "Increase text size";
            imgId = R.drawable.icon_text_increase;
        }
        TextView textView = findViewById(R.id.increaseTextTxt);
        textView.setText(textStr);
        ((ImageView) findViewById(R.id.increaseTextImg)).setImageResource(imgId);
    }

    public void showLikedIcon() {
        if (tour.getVoted() == true) {
            btnLike.setImageResource(R.drawable.icon_like_on);
        } else {
            btnLike.setImageResource(R.drawable.icon_like_off);
        }
    }

    /**
     * Returns true only when a stamp is recorded. With no current location it returns false
     * without showing anything. An already-stamped sight or one that is too far away gets a dialog
     * and also returns false.
     */
    public boolean showStampDialog() {
        Location currentLocation = Utils.getCurrentLocation();
        if (currentLocation == null) {
            return false;
        }

        if (sight.isStamped()) {
            Utils.showBasicOkDialog(null, "Already stamped.", context);
        } else {
            Location sightLoc = new Location("Z");
            sightLoc.setLatitude(sight.getLocationLat());
            sightLoc.setLongitude(sight.getLocationLon());
            // distanceTo reports metres. For example, 300 exceeds 250 and shows the distance
            // message, while 120 records the stamp.
            float distance = currentLocation.distanceTo(sightLoc);

            // Stamping is only allowed within 250 metres of the sight
            if (distance > 250.0F) {
                int msgID;
                // The message variant follows the km or miles display preference.
                if ((new AppPreferences(context).isKmModeOn()))
                    msgID = R.string.stamp_sight_message_km;
                else
                    msgID = R.string.stamp_sight_message_mi;
                Utils.showBasicOkDialog(null, context.getString(msgID), context);
            } else {
                sight.persistStamped(true);

                showStampIcon();
                Utils.showBasicOkDialog(null, "Stamp successful.", context);

                // Custom sights flag the custom-location list and other sights flag the
                // attractions list; walk info views are flagged in both cases.
                if (sight.isCustomSight())
                    CsLocManageActivity.needsRefresh = true;
                else
                    AttractionsActivity.needsRefresh = true;
                WalkInfoViewBaseActivity.needsRefresh = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Stamping reuses the walked icons, and imgStamp is bound only for the two sight menus.
     */
    public void showStampIcon() {
        if (sight.isStamped()) {
            imgStamp.setImageResource(R.drawable.icon_walked_on);
        } else {
            imgStamp.setImageResource(R.drawable.icon_walked_off);
        }
    }

    /**
     * btnWalked is bound only for tour_actions_menu, so this is valid only in that layout.
     */
    public void showWalkedIcon() {
        if (tour.isWalked() == true) {
            btnWalked.setImageResource(R.drawable.icon_walked_on);
        } else {
            btnWalked.setImageResource(R.drawable.icon_walked_off);
        }
    }
}
