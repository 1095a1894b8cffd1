/*
 * Shows a walking tour's detail screen: the tour is loaded from TourDatabase by the "tourId"
 * extra, then its name, a sight-count/duration/distance line, its description and a list of its
 * sights are filled in. The route and numbered markers are drawn only once the map surface reports
 * it was created. If the tour had no stored distance, the calculated route result is saved back to
 * the database. For non-custom tours the description is cut to a few lines with a clickable
 * expand/collapse label; makeTextViewResizable and the span built by
 * addClickablePartTextViewResizable call each other and share the collapsed, collapsedLineCount,
 * expandLabel and text view fields. The static needsRefresh flag lets other screens request a
 * reload on the next onResume.
 */
package com.calvaza.android.guide.main.helpers;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.AppPreferences;
import app.backup.TourDatabase;
import app.list.SightItemClickListener;

import com.calvaza.android.common.AppCompatActivityLocationBase;
import com.calvaza.android.entity.CustomAnnotation;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.entity.Tour;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.main.custom_walk.CWActivity;
import com.calvaza.android.guide.main.custom_walk.CsLocViewActivity;
import com.calvaza.android.guide.main.custom_walk.CsWalkInfoViewActivity;
import com.calvaza.android.guide.main.self_guided.SfgMapViewActivity;
import com.calvaza.android.guide.main.self_guided.SfgSightInfoViewActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.ui.CustomActionsMenuDialog;
import com.calvaza.android.ui.InterstitialAdMob;
import com.calvaza.android.util.GeoUtils;
import com.calvaza.android.util.MapUtils;
import com.calvaza.android.util.Utils;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.map.maplistener.SKMapSurfaceCreatedListener;
import com.zentatec.ngx.routing.SKRouteInfo;
import com.zentatec.ngx.routing.SKRouteJsonAnswer;
import com.zentatec.ngx.routing.SKRouteListener;
import com.zentatec.ngx.routing.SKViaPoint;

import java.util.ArrayList;
import java.util.List;

import listeners.ActivityDismissListener;
import listeners.CustomTourEditClickListener;
import listeners.SightRowClickListener;

public class WalkInfoViewBaseActivity extends AppCompatActivityLocationBase implements
        SKMapSurfaceCreatedListener,
        SKRouteListener {
    /**
     * Filled by initializeRecyclerView; showSight indexes it by adapter position and
     * showTourDistance counts it, so both need the list loaded first.
     */
    public List<Sight> sights;
    public int tourId;
    public String expandLabel = "";
    public AppPreferences settings;
    public com.calvaza.android.guide.attractions.SightListAdapter sightsAdapter;
    public RecyclerView sightsRecyclerView;
    public Tour tour;
    public SKMapViewHolder mapViewHolder;
    public SKMapSurfaceView mapSurfaceView;
    public TextView tourNameView;
    public TextView tourDurationView;
    public ImageView optionsButton;
    public NestedScrollView scrollView;
    /**
     * Five while collapsed and -1 while expanded; -1 fails the maxLines > 0 test, so the layout
     * listener shows the full text.
     */
    public int collapsedLineCount = 5;
    public boolean collapsed = true;
    public TextView tourDescriptionView;
    public boolean textSizeLarge = false;
    /**
     * Static, so it is shared by every instance; onCreate clears it and onResume clears it after
     * reloading.
     */
    public static boolean needsRefresh;

    /**
     * The pending layout listener reads these fields, not arguments, so a later
     * makeTextViewResizable call before layout overwrites what it uses.
     */
    public int maxLines;
    public String expandText;
    public TextView resizableTextView;
    public TextView clickableTextView;
    /**
     * The first truncation uses the line end as measured; every later truncation cuts four more
     * characters.
     */
    public boolean lineEndAdjusted = false;

    /**
     * Custom tours go through this wrapper, which always passes false to
     * MapUtils.ShowOfflineRoute.
     */
    public void ShowOfflineRouteForTour(SKMapSurfaceView mapSurfaceView, List<SKViaPoint> sightsViaPoints) {
        MapUtils.ShowOfflineRoute(mapSurfaceView, sightsViaPoints, false);
    }

    /**
     * Returns the text as a builder with a ClickableSpan over the first occurrence of
     * spanableText; if the label is absent, the text comes back without a span. viewMore means a
     * tap expands: initWalkInfo passes collapsed (true), so the first tap expands and passes false
     * to the next call, which then collapses.
     */
    public SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, TextView tv, final String spanableText, final boolean viewMore) {

        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        clickableTextView = tv;

        if (str.contains(spanableText)) {           // Make the label clickable to toggle the description
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Resets the view to the whole description from the tour, not the truncated
                    // text, so the next layout measures the full line count.
                    String htmlDescription = tour.getTourDescription().replace(System.lineSeparator(), "<br/>");

                    // Setting the view's own layout params requests a new layout, which fires the
                    // global layout listener added below.
                    clickableTextView.setLayoutParams(clickableTextView.getLayoutParams());
                    clickableTextView.setText(Utils.HtmlToSpanned(htmlDescription), TextView.BufferType.SPANNABLE);


                    resizableTextView.setTag(tour.getTourDescription());
                    clickableTextView.invalidate();
                    if (viewMore) {
                        collapsed = false;
                        collapsedLineCount = -1;
                        expandLabel = getString(R.string.read_less);
                    } else {
                        collapsed = true;
                        collapsedLineCount = 5;
                        expandLabel = getString(R.string.read_more);
                    }

                    makeTextViewResizable(clickableTextView, collapsedLineCount, expandLabel, collapsed);

                    // Collapsing returns to the top so the shortened text is in view; expanding
                    // leaves the scroll position as it is.
                    if (collapsed)
                        scrollView.smoothScrollTo(0, 0);
                    else
                        scrollView.stopNestedScroll();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Overriding without calling super sets only the color, so the default link
                    // underline is not applied.
                    ds.setColor(Color.parseColor("#d5483c"));
                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

        }
        return ssb;

    }

    /**
     * With toggle true the size flips and is written with commit; otherwise the stored value is
     * read, defaulting to false. The result is 21 sp when large, 18 sp otherwise.
     */
    public void applyDescriptionTextSize(boolean toggle) {
        if (toggle) {
            textSizeLarge = !textSizeLarge;
            settings.getEditor().putBoolean("isTextSizeLarge", textSizeLarge).commit();
        } else {
            textSizeLarge = settings.getData().getBoolean("isTextSizeLarge", false);
        }
        tourDescriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeLarge ? 21 : 18);
    }

    /**
     * When the holder is still null this only finds it and registers the surface listener, and
     * applies no settings; settings are applied on a later call once the holder exists.
     */
    public void applySettingsOnMapView() {
        if (mapViewHolder == null) {
            mapViewHolder = (SKMapViewHolder) findViewById(R.id.map_surface_holder);
            setMapActionListeners();
            return;
        }
        MapUtils.applySettingsOnMapSimple(mapSurfaceView);
    }

    /**
     * Pins are numbered in tour order, so the third sight shows 3; the map is then zoomed to fit
     * every added marker.
     */
    public void initMarkers() {
        ArrayList<CustomAnnotation> markers = new ArrayList<>();

        int i = 0;
        List<Sight> sights = tour.getTourSights();
        for (Sight sight : sights) {
            CustomAnnotation markerSight = CustomAnnotation.createAnnot(sight);
            markerSight.numberOnPin = ++i;

            ImageView iv = MapUtils.createImageViewForAnnotSmall(this);
            Drawable annotImage = MapUtils.createDrawableForAnnotSmall(this, markerSight);
            iv.setImageDrawable(annotImage);
            markerSight.setImageView(iv);
            mapSurfaceView.addAnnotation(markerSight, SKAnimationSettings.ANIMATION_NONE);

            markers.add(markerSight);
        }
        MapUtils.fitAllPointsInScreen(mapSurfaceView, markers);
    }

    /**
     * A missing tour shows a toast and finishes the activity before any view is filled.
     */
    public void initWalkInfo() {
        tour = TourDatabase.getInstance(this).getTour(tourId);
        if (tour == null) {
            Utils.showToast(this, R.string.not_found);
            finish();
            return;
        }
        initializeRecyclerView();
        tourNameView.setText(tour.getTourName());
        showTourDistance();

        // An empty description hides the view; otherwise line separators become br tags because
        // the HTML conversion does not keep raw newlines.
        if (!tour.getTourDescription().equals("")) {
            String description = tour.getTourDescription().replace(System.lineSeparator(), "<br/>");
            tourDescriptionView.setText(Utils.HtmlToSpanned(description));
            tourDescriptionView.setVisibility(View.VISIBLE);

            // Custom tours show the whole description with no expand label.
            if (!tour.isCustomTour())
                makeTextViewResizable(tourDescriptionView, collapsedLineCount, expandLabel, collapsed);

        } else {
            tourDescriptionView.setText("");
            tourDescriptionView.setVisibility(View.GONE);
        }
    }

    public void initializeRecyclerView() {
        sights = tour.getTourSights();
        sightsAdapter = new com.calvaza.android.guide.attractions.SightListAdapter(this, sights, R.layout.attractions_list_row);
        sightsAdapter.setOnItemClickListener(new SightItemClickListener(this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        sightsRecyclerView.setLayoutManager(layoutManager);
        sightsRecyclerView.setAdapter(sightsAdapter);
    }

    /**
     * Stores its arguments in fields and waits for the next global layout, because the line count
     * and line ends exist only after the view is measured.
     */
    public void makeTextViewResizable(final TextView tv, final int maxLine, final String label, final boolean viewMore) {

        resizableTextView = tv;
        maxLines = maxLine;
        expandText = label;

        // The tag keeps the first text the view had and is set only once; the click handler later
        // replaces it with the full description.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }

        ViewTreeObserver vto = resizableTextView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so each call truncates once and later layouts do not re-cut the
                // text.
                resizableTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                String text;

                try {
                    // Zero keeps only the first line, minus room for the label.
                    if (maxLines == 0) {  // Truncate to the first line
                        int lineEndIndex = resizableTextView.getLayout().getLineEnd(0);
                        text = resizableTextView.getText().subSequence(0, lineEndIndex - expandText.length()) + "... " + expandText;
                    } else if (maxLines > 0 && resizableTextView.getLineCount() >= maxLines) {  // Truncate to maxLines lines
                        int lineEndIndex = resizableTextView.getLayout().getLineEnd(maxLines - 1);
                        if (!lineEndAdjusted) {
                            lineEndAdjusted = true;
                        } else {
                            lineEndIndex -= 4;
                        }
                        text = resizableTextView.getText().subSequence(0, lineEndIndex - expandText.length()) + "... " + expandText;

                    } else {   // Show the full text
                        int lineEndIndex = resizableTextView.getLayout().getLineEnd(resizableTextView.getLayout().getLineCount() - 1);
                        text = resizableTextView.getText().subSequence(0, lineEndIndex) + "  " + expandText;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    text = "";
                }
                // The result is parsed as HTML again below, so newlines are turned back into br
                // tags.
                text = text.replace(System.lineSeparator(), "<br/>");
                resizableTextView.setText(text);
                // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                resizableTextView.setMovementMethod(LinkMovementMethod.getInstance());

                resizableTextView.setText(
                        addClickablePartTextViewResizable(Utils.HtmlToSpanned(text), resizableTextView, expandText,
                                viewMore), TextView.BufferType.SPANNABLE);

            }
        });

    }

    /**
     * After request code 1, a positive CWActivity.savedTourId closes this screen and opens the
     * custom walk info screen for that saved tour.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (CWActivity.savedTourId > 0) {
                finish();
                startActivity(new Intent(WalkInfoViewBaseActivity.this, CsWalkInfoViewActivity.class).putExtra("tourId", CWActivity.savedTourId));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the map library failed, the method returns before any layout or field is set up.
        if (MapUtils.failedSKMapLibrary(this))     // Map library failed
            return;

        setContentView(R.layout.tour_info);
        settings = new AppPreferences(WalkInfoViewBaseActivity.this);
        needsRefresh = false;
        Intent intent = getIntent();
        // Without the extra, tourId is 0.
        tourId = intent.getIntExtra("tourId", 0);
        Utils.printMsg("tourId#" + tourId);

        expandLabel = getString(R.string.read_more);
        optionsButton = (ImageView) findViewById(R.id.iv_options);
        optionsButton.setOnClickListener(clickListener);
        findViewById(R.id.ivback).setOnClickListener(clickListener);
        findViewById(R.id.mapUpperLayout).setOnClickListener(clickListener);

        scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        tourNameView = (TextView) findViewById(R.id.tvtour_name);
        tourDurationView = (TextView) findViewById(R.id.tvtour_duration);

        sightsRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        tourDescriptionView = (TextView) findViewById(R.id.tourDescription);

        mapViewHolder = (SKMapViewHolder) findViewById(R.id.map_surface_holder);
        mapViewHolder.setOnClickListener(clickListener);

        // The tour is loaded before the surface listener is registered, because onSurfaceCreated
        // reads tour.
        initWalkInfo();
        setMapActionListeners();
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        // The sight rows are redrawn only when GeoUtils reports that the location moved, not on
        // every update.
        if (sightsAdapter != null && GeoUtils.isLocationMoved(location)) {
            sightsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        // The map holder is paused before super and resumed after super, mirroring the activity
        // lifecycle.
        mapViewHolder.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapViewHolder.onResume();
        // Reapplies the stored text size in case it changed while the screen was hidden.
        applyDescriptionTextSize(false);
        if (needsRefresh) {
            Utils.showToastDebug(getLocalClassName() + ".forceRefresh");
            needsRefresh = false;
            initWalkInfo();
        }
    }

    @Override
    public void onAllRoutesCompleted() {
    }

    @Override
    public void onOnlineRouteComputationHanging(int status) {
    }

    @Override
    public void onRouteCalculationCompleted(SKRouteInfo routeInfo) {   // Info: Distance / Time
        // Runs only for tours without a stored distance. The duration comes from distance and
        // sight count in hours, stored as minutes: 1.5 hours becomes 90. The tour is saved and
        // MainActivity is flagged to refresh.
        if (tour.getDistanceInMeters() > 0)
            return;
        double durationInHrs = Utils.getGarraRexDurationHrs(routeInfo.getDistance(), tour.getTourSights().size());
        tour.setDistanceInMeters(routeInfo.getDistance());
        tour.setDurationInMinutes(durationInHrs * 60);

        showTourDistance();

        TourDatabase db = TourDatabase.getInstance(this);
        db.saveTour(tour);
        MainActivity.needsRefresh = true;
    }

    @Override
    public void onRouteCalculationFailed(SKRouteListener.SKRoutingErrorCode errorCode) {
    }


    @Override
    public void onServerLikeRouteCalculationCompleted(SKRouteJsonAnswer routeJsonAnswer) {
    }

    @Override
    public void onSurfaceCreated(SKMapViewHolder mapHolder) {     //SKMapSurfaceView was initialized
        try {
            mapSurfaceView = MapUtils.initMapSurfaceView(mapHolder);

            applySettingsOnMapView();

            // Custom tours are routed through their sight via points; other tours draw their
            // stored route points. Any exception is printed, leaving the map partly drawn.
            if (tour.isCustomTour())
                ShowOfflineRouteForTour(mapSurfaceView, tour.getTourSightsViaPoints());
            else
                MapUtils.drawRoute(mapSurfaceView, tour.getRoutePoints(this));

            initMarkers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Taps on views with other ids, such as the map holder, match no branch and do nothing.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_options) {
                showActionsMenu(tour);
            } else if (v.getId() == R.id.ivback) {
                onBackPressed();
            } else if (v.getId() == R.id.mapUpperLayout) {
                showTourOnMap();
            }
        }
    };

    public void setMapActionListeners() {
        mapViewHolder.setMapSurfaceCreatedListener(this);
    }

    public void showActionsMenu(Tour tour) {
        // Disabled while the dialog is built and shown, so repeated taps do not open more menus.
        optionsButton.setEnabled(false);
        CustomActionsMenuDialog actionsDialog = new CustomActionsMenuDialog(this, tour, R.layout.tour_actions_menu);
        if (!actionsDialog.isShowing())
            actionsDialog.show();

        // The text-size option is only wired for non-custom tours, matching the truncated
        // description shown only for them.
        if (!tour.isCustomTour()) {
            actionsDialog.showDescritpionTextIcon(textSizeLarge);
            actionsDialog.findViewById(R.id.increaseTextContainer).setOnClickListener(new SightRowClickListener(this, actionsDialog, 0));
        }

        actionsDialog.findViewById(R.id.getDirections).setOnClickListener(new SightRowClickListener(this, actionsDialog, 1));
        actionsDialog.findViewById(R.id.editButtContainer).setOnClickListener(new CustomTourEditClickListener(this, actionsDialog, tour));
        actionsDialog.setOnDismissListener(new ActivityDismissListener(this));
    }

    /**
     * The position must match the sights list given to the adapter. Custom sights open
     * CsLocViewActivity, others SfgSightInfoViewActivity, launched through InterstitialAdMob with
     * the unlock state.
     */
    public void showSight(int position) {
        Sight sight = sights.get(position);
        int sightID = sight.getSightId();
        Intent intent;
        if (sight.isCustomSight())
            intent = new Intent(this, CsLocViewActivity.class);
        else
            intent = new Intent(this, SfgSightInfoViewActivity.class);
        intent.putExtra("sightId", sightID);
        InterstitialAdMob.startAdBlock(this, intent, Upgrade.isGuideUnlocked());
    }

    /**
     * Builds "count sights / duration / distance", dividing meters by 1000 for the distance
     * formatter.
     */
    public void showTourDistance() {
        final String separator = " / ";
        String tourInfo = "";

        tourInfo += sights.size() + " sights" + separator;
        tourInfo += Utils.formatDurationString(tour.getDurationInMinutes()) + separator;
        double distanceKm = tour.getDistanceInMeters() / 1000;
        tourInfo += Utils.formatDistanceString(distanceKm);
        tourDurationView.setText(tourInfo);
    }

    /**
     * Without the guide unlocked, the upgrade screen opens instead of the map view.
     */
    public void showTourOnMap() {
        if (Upgrade.isGuideUnlocked()) {
            Intent intent = new Intent(this, SfgMapViewActivity.class);
            intent.putExtra("tourId", tour.getTourId());
            startActivity(intent);
        } else
            Utils.openUpgradeActivity(getContext(), true);
    }

}
