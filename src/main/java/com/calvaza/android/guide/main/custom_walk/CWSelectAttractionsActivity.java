/*
 * Lets the user pick which sights belong to a custom tour, showing the same sights both as map
 * markers and as a two-section list (personal places, then the rest), with a ViewSwitcher toggling
 * between the two. onCreate wraps every sight from the shared CWActivity.sights in a
 * CustomAnnotation and splits them into personal and regular lists, which the list adapter then
 * uses. Markers are added only once the map surface reports that it has been created. Typing in
 * the search view resets the map filter to all sights, redraws the matching markers and runs the
 * adapter's Filter, whose results overwrite the split lists in place. Selection is stored on each
 * Sight, so markers, callouts and list rows all read and show the same flag.
 */
package com.calvaza.android.guide.main.custom_walk;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.SearchView;

import com.calvaza.android.common.AppCompatActivityLocationBase;
import com.calvaza.android.entity.CustomAnnotation;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.u102.R;
import com.calvaza.android.ui.compass.Compass;
import com.calvaza.android.util.GeoUtils;
import com.calvaza.android.util.MapUtils;
import com.calvaza.android.util.Utils;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKAnnotationView;
import com.zentatec.ngx.map.SKCalloutView;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.map.SKScreenPoint;
import com.zentatec.ngx.map.maplistener.SKAnnotationListener;
import com.zentatec.ngx.map.maplistener.SKMapSurfaceCreatedListener;
import com.zentatec.ngx.map.maplistener.SKMapTapListener;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garrarex.AnnotationCheckedListener;
import garrarex.AttractionsClickListener;
import garrarex.SightCheckedListener;
import listeners.SightRowClickListener;
import app.list.SightFieldExtractor;
import app.list.SortComparator;

/**
 * Implements the map surface, annotation and tap callbacks itself, so the holder registered in
 * onCreate (or in applySettingsOnMapView) reports straight back to this activity.
 */
public class CWSelectAttractionsActivity extends CWActivity implements SKMapSurfaceCreatedListener, SKAnnotationListener, SKMapTapListener {

    /**
     * Shared starting value for filterMode and sortMode; filterAnnotations treats 0 as showing
     * every sight.
     */
    public static final int DEFAULT_MODE = 0;
    /**
     * Every sight wrapped in onCreate, in the order set there; the source for map markers and for
     * the list filter when the search is empty.
     */
    public final List<CustomAnnotation> allAnnotations = new ArrayList<CustomAnnotation>();
    /**
     * Personal (custom) sights; the adapter holds this same list object, and its filter clears and
     * refills it with each search result.
     */
    public final List<CustomAnnotation> personalAnnotations = new ArrayList<CustomAnnotation>();
    /**
     * Non-personal sights; shared with the adapter in the same way as personalAnnotations.
     */
    public final List<CustomAnnotation> regularAnnotations = new ArrayList<CustomAnnotation>();

    public SKMapViewHolder mapViewHolder;
    public SKMapSurfaceView mapSurfaceView;
    public Compass compass;
    /**
     * Marker whose callout is open; onAnnotationSelected uses it to ignore repeat taps, and
     * dismissPopups clears it when the callout hides.
     */
    public SKAnnotation selectedAnnotation;
    public SKCalloutView calloutView;

    public SearchView searchView;
    public ImageButton toggleButton;
    public ViewSwitcher viewSwitcher;

    /**
     * Whether the my-location display should be on; read again in onSurfaceCreated so the setting
     * carries over to a new map surface.
     */
    public boolean locationEnabled;
    public ImageButton myLocationButton;

    public PinnedSectionListView listView;
    public SightListAdapter sightAdapter;

    /**
     * Current map filter (0 all, 1 must-see, 2 bookmarked, 3 personal, see filterAnnotations);
     * lets filterAnnotations skip the redraw when the mode is unchanged.
     */
    public int filterMode = DEFAULT_MODE;
    public int sortMode = DEFAULT_MODE;

    //sort dialog
    public Dialog sortMapDialog;
    /**
     * Both dialogs are built once in onCreate and reused; their radio buttons are kept as fields
     * so the search listener can reset them to the "all" choice.
     */
    public Dialog sortListDialog;

    public RadioButton displayAllSightsRadio;
    public RadioButton displayMustSeeRadio;
    public RadioButton displayBookmarkedRadio;
    public RadioButton displayPersonalRadio;
    public RadioButton cancelMapRadio;

    public RadioButton showAllSightsRadio;
    public RadioButton showMustSeeRadio;
    public RadioButton sortByNameRadio;
    public RadioButton sortByDistanceRadio;
    public RadioButton sortByCategoryRadio;
    public RadioButton cancelListRadio;

    /**
     * Map centre and zoom captured in onPause and restored when the surface is created again.
     */
    public SKCoordinateRegion savedRegion;
    /**
     * List scroll position saved while the map is showing: the index of the first visible row and
     * that row's top offset in pixels.
     */
    public int savedFirstVisible;
    public int savedTopOffset;

    /**
     * Event listener for the sort button
     */
    public final View.OnClickListener sortClickListener = new AttractionsClickListener(this, 0);

    public final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Submitting only hides the keyboard, because filtering already happens on every text
            // change.
            Utils.hideSoftKeyboardIfFocused(searchView);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // A new query resets both dialogs to "all sights" so the map and the list show every
            // name match; filterMode must be reset too, or a later choice of mode 0 would be
            // skipped as unchanged.
            filterMode = DEFAULT_MODE;
            displayAllSightsRadio.setChecked(true);
            showAllSightsRadio.setChecked(true);
            // An open callout may belong to a marker that the new query removes, so it is closed
            // first.
            dismissPopups(false, true);
            // Before the map surface exists, onSurfaceCreated adds the markers from the current
            // query text, so in that case only the list needs filtering here.
            if (mapSurfaceView != null) {

                mapSurfaceView.deleteAllAnnotationsAndCustomPOIs();
                addMatchingAnnotations(newText);
            }
            sightAdapter.getFilter().filter(newText);
            return true;
        }
    };

    /**
     * Adds a styled marker for every sight whose name contains the query, ignoring case; an empty
     * query matches all sights. Existing markers are not removed, so callers clear the map first.
     */
    public final void addMatchingAnnotations(String query) {
        query = query.toLowerCase();
        for (CustomAnnotation annot : allAnnotations) {
            if (annot.entity.getName().toLowerCase().contains(query)) {
                styleAnnotation(annot);
                mapSurfaceView.addAnnotation(annot, SKAnimationSettings.ANIMATION_NONE);
            }
        }

    }

    /**
     * Event listener for My location button
     */
    public final View.OnClickListener myLocationClickListener = new AttractionsClickListener(this, 1);

    /**
     * Event listener for List/Map toggle button
     */
    public final View.OnClickListener toggleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismissPopups(true, false);

            // The list is the next view only while the map is showing, so this branch switches
            // from the map to the list.
            if (viewSwitcher.getNextView() instanceof PinnedSectionListView) {
                // show list and restore its scroll position
				viewSwitcher.showNext();
                // The adapter is detached while the map is shown, so it is reattached here before
                // the saved scroll position is restored.
                listView.setAdapter(sightAdapter);
                toggleButton.setImageResource(R.drawable.tb_map);
                listView.setSelectionFromTop(savedFirstVisible, savedTopOffset);

            } else {

                // jump to map
				viewSwitcher.showPrevious();

                // save list scroll position
                savedFirstVisible = listView.getFirstVisiblePosition();
                // The offset is measured from the list's top padding. For example, a first child
                // at top -40 with 8 px of padding saves -48, so setSelectionFromTop puts that row
                // back exactly where it was; an empty list saves 0.
                View firstChild = listView.getChildAt(0);
                savedTopOffset = firstChild == null ? 0 : firstChild.getTop() - listView.getPaddingTop();
                listView.setAdapter(null);

                // switch button icon to list
				toggleButton.setImageResource(R.drawable.tb_list);
            }
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // sort sights and wrap each of them in a map annotation
        CWActivity.sights.sort(Comparator.comparing(SightFieldExtractor.NAME_OF_SIGHT_FOURTH));
        // Marks a sight as selected when the current custom tour already contains it, so choices
        // made earlier reappear. Custom sights go to the personal list and all others to the
        // regular list, and both lists keep the sorted order.
        for (Sight sight : CWActivity.sights) {
            if (CWActivity.customTour.getTourSights().contains(sight)) {
                sight.setSelected(true);
            }
            CustomAnnotation annot = CustomAnnotation.createAnnot(sight);
            // Styling, filtering and the adapter all read the sight through this entity link.
            annot.entity = sight;
            allAnnotations.add(annot);
            if (annot.entity.isCustomSight()) {
                personalAnnotations.add(annot);
                continue;
            }
            regularAnnotations.add(annot);
        }

        // Inflated into the frame supplied by the base class, which also provides the title view
        // and the next button used below.
        View contentView = getLayoutInflater().inflate(R.layout.custom_tour_select_attractions, customTourFrame, true);
        titleView.setText("Select Attractions");
        nextButton.setOnClickListener(new AttractionsClickListener(this, 2));

        // The map surface is created asynchronously; the listeners registered here lead to
        // onSurfaceCreated, where markers are first added.
        mapViewHolder = (SKMapViewHolder) contentView.findViewById(R.id.map_surface_holder);
        mapViewHolder.setMapSurfaceCreatedListener(this);
        mapViewHolder.setMapAnnotationListener(this);
        mapViewHolder.setMapTapListener(this);

        ((ImageButton) contentView.findViewById(R.id.sortButton)).setOnClickListener(sortClickListener);
        toggleButton = (ImageButton) contentView.findViewById(R.id.toggleButton);
        toggleButton.setOnClickListener(toggleClickListener);
        viewSwitcher = (ViewSwitcher) contentView.findViewById(R.id.viewSwitcher);
        searchView = (SearchView) contentView.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(queryListener);

        // The adapter receives the activity's own personal and regular lists, so the two share
        // them rather than holding copies.
        sightAdapter = new SightListAdapter(this, R.layout.custom_tour_select_sight_row, personalAnnotations, regularAnnotations);
        listView = (PinnedSectionListView) contentView.findViewById(R.id.listView);
        // hide keyboard when the list is scrolled
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Utils.hideSoftKeyboardIfFocused(searchView);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        myLocationButton = (ImageButton) contentView.findViewById(R.id.myLocationButt);
        myLocationButton.setOnClickListener(myLocationClickListener);

        // Only the needle is set here; the compass gets its map view later, in onSurfaceCreated.
        compass = new Compass(this);
        compass.needle = contentView.findViewById(R.id.needle);

        // map view sort dialog
        sortMapDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        sortMapDialog.setContentView(R.layout.custom_tour_select_attractions_sort_map_view);
        displayAllSightsRadio = (RadioButton) sortMapDialog.findViewById(R.id.displayAllSights);
        displayMustSeeRadio = (RadioButton) sortMapDialog.findViewById(R.id.displayMustSee);
        displayBookmarkedRadio = (RadioButton) sortMapDialog.findViewById(R.id.displayBookmarked);
        displayPersonalRadio = (RadioButton) sortMapDialog.findViewById(R.id.displayPersonal);
        cancelMapRadio = (RadioButton) sortMapDialog.findViewById(R.id.cancel);

        // list view sort dialog
        sortListDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        sortListDialog.setContentView(R.layout.custom_tour_select_attractions_sort_list_view);
        showAllSightsRadio = (RadioButton) sortListDialog.findViewById(R.id.showAllSights);
        showMustSeeRadio = (RadioButton) sortListDialog.findViewById(R.id.showMustSeeSights);
        sortByNameRadio = (RadioButton) sortListDialog.findViewById(R.id.sortByName);
        sortByDistanceRadio = (RadioButton) sortListDialog.findViewById(R.id.sortByDistance);
        sortByCategoryRadio = (RadioButton) sortListDialog.findViewById(R.id.sortByCategory);
        cancelListRadio = (RadioButton) sortListDialog.findViewById(R.id.cancel);

        // Counts the selected sights only for the log message below.
        int selectedCount = 0;
        for (Sight sight : CWActivity.sights) {
            if (sight.getSelected()) {
                selectedCount++;
            }
        }
        Utils.printMsg("Tour name: " + CWActivity.customTour.getTourName()
                + "\nTotal sights: " + CWActivity.sights.size()
                + "\nSelected sights: " + selectedCount);
    }

    @Override
    public void onSurfaceCreated(SKMapViewHolder mapHolder) {
        try {
            // Any exception during map setup is printed and the remaining steps are skipped, so no
            // markers are added on that surface.
            mapSurfaceView = MapUtils.initMapSurfaceView(mapHolder);
            compass.setMapView(mapSurfaceView);

            applySettingsOnMapView();

            MapUtils.setMaximumZoomLimit(mapSurfaceView, Upgrade.isGuideUnlocked());

            // savedRegion is set only in onPause, so the first creation centres the map on the
            // current city and later ones restore the region the user last viewed.
            if (savedRegion != null) {
                mapSurfaceView.changeMapVisibleRegion(savedRegion, true);
            }  else {
                // set to center of current city
                mapSurfaceView.changeMapVisibleRegion(
                        new SKCoordinateRegion(
                                Utils.getCurrentCity().getSKCoodrninate(),
                                Utils.getCurrentCity().getCenterZoom()),
                        false);
            }

            // get reference to calloutView
            calloutView = mapHolder.getCalloutView();

            // Applies the remembered location setting to the new surface.
            if (locationEnabled) {
                enableMyLocation();
            } else {
                disableMyLocationOnMap();
            }

            // display markers matching the current query
           addMatchingAnnotations(searchView.getQuery().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no holder yet, it looks the holder up and registers this activity's listeners;
     * otherwise it pushes the location setting to the current map surface. Because onCreate always
     * sets the holder, the call from onSurfaceCreated takes the second branch.
     */
    public void applySettingsOnMapView() {
        if (mapViewHolder == null) {
            mapViewHolder = (SKMapViewHolder) findViewById(R.id.map_surface_holder);
            mapViewHolder.setMapSurfaceCreatedListener(this);
            mapViewHolder.setMapAnnotationListener(this);
            mapViewHolder.setMapTapListener(this);
        } else {
            MapUtils.applySettingsOnMapView(mapSurfaceView, locationEnabled);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        GeoUtils.reportCurrentSKPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map holder and the compass follow the activity lifecycle: started here and stopped
        // in onPause.
        mapViewHolder.onResume();
        compass.start();

    }

    @Override
    public void onPause() {
        if (mapSurfaceView != null) {
            // The visible region is saved before the holder pauses, while the surface can still
            // report its centre and zoom.
            savedRegion = new SKCoordinateRegion(mapSurfaceView.getMapCenter(), mapSurfaceView.getZoomLevel());
        }
        mapViewHolder.onPause();
        compass.stop();
        super.onPause();

    }

    /**
     * Turns off the location display on the map
     */
    public void disableMyLocationOnMap() {
        // Clearing the flag means onSurfaceCreated will keep location off on the next surface as
        // well.
        locationEnabled = false;
        myLocationButton.setImageResource(R.drawable.findme_off);
        MapUtils.disableLocationSettingsOnMap(mapSurfaceView);
     }

    /**
     * Turns on the location display on the map when GPS is on and the
     * current position is inside the city
     */
    public final void enableMyLocation() {
        // GPS off turns location off and shows a dialog; no assigned position shows a dialog and
        // changes nothing; a position inside the current city turns location on, and one outside
        // turns it off. If a position is assigned but getCurrentLocation returns null, nothing
        // changes.
        if (!Utils.isGpsEnabled(getContext())) {
            //disable location on the map
            disableMyLocationOnMap();
            Utils.showNoGpsDialog(this);

        } else {

            if (!AppCompatActivityLocationBase.isLocationAssigned()) {
                Utils.showLocationUnknownDialog(this);
                return;
            }

            //we have a position!
            if (Utils.getCurrentLocation() != null) {

                if (MapUtils.insideCity(Utils.getCurrentCity(), Utils.getCurrentLocation())) {

                    //enable location on the map
                    locationEnabled = true;
                    myLocationButton.setImageResource(R.drawable.findme_on);
                    MapUtils.enableLocationSettingsOnMap(mapSurfaceView, true);

                } else {
                    disableMyLocationOnMap();
                    Utils.showOutOfMapDialog(getContext());
                }
            }

        }

    }

    /**
     * Sets the marker image of an annotation according to its state
     */
    public final void styleAnnotation(final CustomAnnotation annot) {
        // A new view is built on every call, so callers restyle a marker after any selection
        // change to refresh its image.
        SKAnnotationView view = new SKAnnotationView();
        ImageView iv = MapUtils.createImageViewForAnnotSmall(CWSelectAttractionsActivity.this);

        //get annotation image
        if (annot.entity.getSelected()) {
            if (annot.mustSee) {
                iv.setImageResource(R.drawable.marker_red_checked);
            } else if (annot.mIsCustomSight) {
                iv.setImageResource(R.drawable.marker_blue_checked);
            } else {
                iv.setImageResource(R.drawable.marker_green_checked);
            }
        } else {
            if (annot.mustSee) {
                iv.setImageResource(R.drawable.marker_red);
            } else if (annot.mIsCustomSight) {
                iv.setImageResource(R.drawable.marker_blue);
            } else {
                iv.setImageResource(R.drawable.marker_green);
            }
        }

        // Put the image into the annotation view
        view.setView(iv);

        // Attach the view to the annotation
        annot.setAnnotationView(view);
    }

    /**
     * Method which dismisses already opened keyboard and callout view
     * <p>
     * Also it resets the selected annotation if exists.
     *
     * @param keyboard - If true and exists, dismisses search input related
     *                 keyboard
     * @param callout  - If true and exists, dismisses callout view
     */
    public final void dismissPopups(boolean keyboard, boolean callout) {
        // hide keyboard only if search filed has focus
        if (keyboard && searchView != null && searchView.hasFocus()) {
            searchView.clearFocus();
        }


        if (callout && calloutView != null && calloutView.getVisibility() == View.VISIBLE) {
            calloutView.hide();
            // The selection is reset together with the callout, so tapping the same marker again
            // opens a fresh callout.
            selectedAnnotation = null;
        }

    }

    /**
     * List adapter for sights
     */
    public class SightListAdapter extends ArrayAdapter<CustomAnnotation> implements PinnedSectionListView.PinnedSectionListAdapter {

        public static final int DEFAULT_VIEW_TYPE = 0;

        public final LayoutInflater inflater;

        /**
         * These are the activity's personalAnnotations and regularAnnotations objects, not copies;
         * the filter rewrites them in place.
         */
        public final List<CustomAnnotation> personalSights;
        public final List<CustomAnnotation> regularSights;

        /**
         * Placeholder items holding empty sights that mark where each section starts. The personal
         * header has sectionPosition 0 and is flagged custom so getView gives it the personal
         * title; the regular header has sectionPosition 1.
         */
        public final CustomAnnotation personalHeader;
        public final CustomAnnotation regularHeader;

        public SightListAdapter(Context context, int resourceId, List<CustomAnnotation> personalSights, List<CustomAnnotation> regularSights) {
            // The row layout id is passed to the base class, but getView inflates its own layouts.
            super(context, resourceId);
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            this.personalSights = personalSights;
            this.regularSights = regularSights;

            // Compose two static header list items
            // <header>
            // items
            // <header>
            // items

            this.personalHeader = new CustomAnnotation(0);
            this.personalHeader.entity = new Sight();
            this.personalHeader.entity.sectionPosition = 0;
            this.personalHeader.entity.setCustomSight(true);

            this.regularHeader = new CustomAnnotation(0);
            this.regularHeader.entity = new Sight();
            this.regularHeader.entity.sectionPosition = 1;

            // Add these annotations to the adapter
            add(this.personalHeader);

            addAll(personalSights);

            add(this.regularHeader);

            addAll(regularSights);
        }

        /**
         * Rebuilds the list with sights matching the keyword, keeping only
         * must-sees among regular sights when showMode is 1, and sorting
         * both sections by the given order
         */
        public static void filterAndSort(SightListAdapter adapter, String keyword, int showMode, int sortOrder) {
            // Reads the adapter's personalSights and regularSights, which after a search hold only
            // that search's matches. Personal sights are filtered by keyword only. For regular
            // sights, showMode 0 keeps every match, 1 keeps only must-sees, and any other value
            // keeps none.
            List<CustomAnnotation> regular = new ArrayList<CustomAnnotation>();
            List<CustomAnnotation> personal = new ArrayList<CustomAnnotation>();
            keyword = keyword.toLowerCase();
            for (CustomAnnotation annot : adapter.personalSights) {
                if (annot.entity.getName().toLowerCase().contains(keyword)) {
                    personal.add(annot);
                }
            }
            for (CustomAnnotation annot : adapter.regularSights) {
                if (annot.entity.getName().toLowerCase().contains(keyword)) {
                    if (showMode == 0) {
                        regular.add(annot);
                        continue;
                    }
                    if (showMode == 1 && annot.entity.isMustSee()) {
                        regular.add(annot);
                    }
                }
            }
            // Order 4 sorts by name, 5 by distance and 6 by type, with a separate comparator for
            // each section; any other value keeps the order of the source lists.
            switch (sortOrder) {
                case 4:
                    Collections.sort(personal, SortComparator.NAME_ANNOTATION);
                    Collections.sort(regular, SortComparator.NAME_ANNOTATION_SECOND);
                    break;
                case 5:
                    Collections.sort(personal, SortComparator.DISTANCE_ANNOTATION);
                    Collections.sort(regular, SortComparator.DISTANCE_ANNOTATION_SECOND);
                    break;
                case 6:
                    Collections.sort(personal, SortComparator.TYPE_ANNOTATION);
                    Collections.sort(regular, SortComparator.TYPE_ANNOTATION_SECOND);
                    break;
            }
            adapter.getOuterActivity().sortMode = showMode;
            // Rebuilds only the adapter's displayed items and leaves personalSights and
            // regularSights untouched, so the next call starts from the same lists.
            adapter.clear();
            adapter.add(adapter.personalHeader);
            adapter.addAll(personal);
            adapter.add(adapter.regularHeader);
            adapter.addAll(regular);
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, matching the two header sectionPositions, 0 and 1.
            return 2;
        }

        @Override
        public int getItemViewType(final int position) {
            final CustomAnnotation item = getItem(position);
            // the section position of the item is used as its view type
            return item.entity.sectionPosition;
        }

        @Override
        public boolean isItemViewTypePinned(int position) {
            // Receives a view type, not a list position, since getView passes sectionPosition. Any
            // value of zero or more counts as a header, so both headers (0 and 1) are pinned and
            // only sights with a negative sectionPosition are drawn as rows.
            return position > -1;
        }

        /**
         * Method to change the view holder's view according to attraction
         * values Also, changes the view according view type
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final Sight sight = getItem(position).entity;
            if (isItemViewTypePinned(sight.sectionPosition)) {
                // Headers are inflated fresh each time and convertView is not reused. Only the
                // personal header changes its layout: it sets its title and shows the
                // add-personal-places hint when there are no personal sights. The regular header
                // keeps the layout's default text.
                convertView = inflater.inflate(R.layout.custom_tour_select_sight_list_header, null);
                if (sight.isCustomSight()) {
                    TextView headerTitle = (TextView) convertView.findViewById(R.id.locationheader);
                    TextView addPersonalPlaces = (TextView) convertView.findViewById(R.id.add_personal_places);
                    headerTitle.setText("Personal Places");
                    if (personalSights.size() == 0) {
                        addPersonalPlaces.setVisibility(TextView.VISIBLE);
                    }
                }
            } else {
                final SightRowHolder holder;
                // reuse views
                if (convertView == null) {
                    // A row is inflated only when there is no view to recycle; its child views are
                    // looked up once and cached in the view's tag.
                    convertView = inflater.inflate(R.layout.custom_tour_select_sight_row, null);
                    // configure view holder
                    holder = new SightRowHolder();
                    holder.rowContainer = (RelativeLayout) convertView.findViewById(R.id.viewRowDescContainer);
                    holder.thumbView = (ImageView) convertView.findViewById(R.id.imageAttraction);
                    holder.nameView = (TextView) convertView.findViewById(R.id.attractionName);
                    holder.distanceView = (TextView) convertView.findViewById(R.id.distancefromCurrentLocation);
                    holder.typeView = (TextView) convertView.findViewById(R.id.attractionType);
                    holder.mustSeeMark = (ImageView) convertView.findViewById(R.id.mustSeesMark);
                    holder.visitedMark = (ImageView) convertView.findViewById(R.id.VisitedSightView);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
                    convertView.setTag(holder);
                } else {
                    holder = (SightRowHolder) convertView.getTag();
                }
                // setup data in holder
                holder.nameView.setText(sight.getName());
                holder.typeView.setText(sight.getType());
                holder.mustSeeMark.setVisibility(sight.isMustSee() ? View.VISIBLE : View.INVISIBLE);
                holder.visitedMark.setVisibility(sight.isStamped() ? View.VISIBLE : View.INVISIBLE);
                holder.checkBox.setOnCheckedChangeListener(null); // the row's former sight keeps its choice
                // Set while no listener is attached, so showing the sight's stored state never
                // reports a change; the listener for this sight is attached further down.
                holder.checkBox.setChecked(sight.getSelected());
                // get distance value to location
                String distance;
                // Without a known position, the distance shows a fixed placeholder instead of a
                // number.
                if (!Utils.isLocationAssigned()) {
                    distance = "__.__";
                } else {
                    // Distance in kilometres from the current position to the sight, then
                    // formatted for display.
                    Double dist = GeoUtils.distanceKm(
                            Utils.getCurrentLocation().getLatitude(),
                            Utils.getCurrentLocation().getLongitude(),
                            sight.getLocationLat(),
                            sight.getLocationLon()
                    );
                   distance = Utils.formatDistanceAwayString(dist);
                }
                holder.distanceView.setText(distance);

                // set sight image thumbnail
                sight.setThumbForImageView(getActivity(), holder.thumbView);

                // selection and row click listeners
                holder.checkBox.setOnCheckedChangeListener(new SightCheckedListener(this, sight, position));
                holder.rowContainer.setOnClickListener(new SightRowClickListener(this, sight));
            }

            return convertView;
        }

        /**
         * Gives static code such as filterAndSort access to the enclosing activity.
         */
        public CWSelectAttractionsActivity getOuterActivity() {
            return CWSelectAttractionsActivity.this;
        }

        // list item holder
        public class SightRowHolder {

            public RelativeLayout rowContainer;
            public ImageView thumbView;
            public TextView nameView;
            public TextView distanceView;
            public TextView typeView;
            public ImageView mustSeeMark;
            public ImageView visitedMark;
            public CheckBox checkBox;
        }

        /**
         * Filters the sights by name according to the search text
         */
        @Override
        public Filter getFilter() {
            // performFiltering keeps sights whose names contain the lowercased text and returns
            // allAnnotations itself when the text is empty. publishResults splits the result by
            // the custom flag into personalSights and regularSights, rebuilds the list with both
            // headers and scrolls to the top. Android runs performFiltering off the main thread
            // and publishResults on it.
            Filter filter = new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    clear();

                    // Because these lists are the activity's own, clearing them also empties
                    // personalAnnotations and regularAnnotations, which filterAndSort later reads.
                    personalSights.clear();
                    regularSights.clear();
                    // repopulate filtered data
                    for (CustomAnnotation item : (List<CustomAnnotation>) results.values) {
                        if (item.entity.isCustomSight()) {
                            personalSights.add(item);
                        } else {
                            regularSights.add(item);
                        }
                    }

					// Recompose headers and contents
                    add(personalHeader);
                    addAll(personalSights);

                    add(regularHeader);
                    addAll(regularSights);

                    // Jumps back to the first item so the new results start at the top.
                    listView.setSelectionAfterHeaderView();
				}

                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    // create the result holder object

                    constraint = constraint.toString().toLowerCase();
                    FilterResults result = new FilterResults();

                    if (constraint.length() > 0) {
                        // set the Filtered result to return
                        List<CustomAnnotation> matches = new ArrayList<CustomAnnotation>();
                        //rebuild filtered data
                        for (CustomAnnotation item : allAnnotations) {
                            if (item.entity.getName().toLowerCase().contains(constraint))
                                matches.add(item);
                        }
                        result.values = matches;
                        result.count = matches.size();
                    } else {
                        // An empty search restores every sight in the order set in onCreate.
                        result.values = allAnnotations;
                        result.count = allAnnotations.size();
                    }

                    return result;
                }
            };
            return filter;
        }

    }

    @Override
    public void onSingleTap(SKScreenPoint point) {
        // A tap on the map outside a marker closes the keyboard and any open callout.
        dismissPopups(true, true);
    }

    @Override
    public void onDoubleTap(SKScreenPoint point) {

    }

    @Override
    public void onLongPress(SKScreenPoint point) {

    }

    @Override
    public void onAnnotationSelected(SKAnnotation annotation) {

        // Tapping the marker whose callout is already open does nothing.
        if (selectedAnnotation == annotation) {
            return;
        }

        // Only the keyboard is dismissed here; the callout is reused and its content replaced
        // below.
        dismissPopups(true, false);

        View calloutContentView = getLayoutInflater().inflate(R.layout.custom_tour_bubble, null, false);

        TextView distanceView = (TextView) calloutContentView.findViewById(R.id.distance);
        TextView nameView = (TextView) calloutContentView.findViewById(R.id.name);
        TextView categoryView = (TextView) calloutContentView.findViewById(R.id.category);
        CheckBox checkBoxView = (CheckBox) calloutContentView.findViewById(R.id.checkbox);

        nameView.setSelected(true);
        categoryView.setSelected(true);

        // show the inflated layout in the callout, offset so that it's not
        // drawn over the annotation
        calloutView.setVerticalOffset(30.0f);
        calloutView.setCustomView(calloutContentView);
        calloutView.showAtLocation(annotation.getLocation(), false);

        // Every marker this activity adds is a CustomAnnotation, so the cast holds for its own
        // markers.
        CustomAnnotation annot = (CustomAnnotation) annotation;

        nameView.setText(annot.mName);
        categoryView.setText(annot.mCategory);

        String distance;
        // Without a known position, the distance shows the same placeholder as the list rows.
        if (!Utils.isLocationAssigned()) {
            distance = "__.__";
        } else {
            distance = annot.getDistanceToCurrentLocationNL();
        }
        distanceView.setText(distance);

        // The checkbox gets the sight's selection before its listener is attached, so this initial
        // state is not reported as a change.
        checkBoxView.setChecked(annot.entity.getSelected());
        // Change annotation style
        styleAnnotation(annot);
        // The marker is restyled and updated on the map so its image matches the current selection
        // flag.
        mapSurfaceView.updateAnnotation(annot);

        selectedAnnotation = annotation;

        checkBoxView.setOnCheckedChangeListener(new AnnotationCheckedListener(this, annot));
    }

    /**
     * Redraws the map markers for a show mode while keeping the keyword match: 0 all, 1 must-see,
     * 2 bookmarked (flag equal to 1), 3 personal. It does nothing when the mode equals filterMode;
     * any other mode clears the map, adds nothing, and is still saved. For example, with
     * filterMode 0, choosing 1 deletes every marker and re-adds the must-sees whose names contain
     * the keyword, and choosing 1 again does nothing.
     */
    public static void filterAnnotations(CWSelectAttractionsActivity activity, int showMode, String keyword) {
        if (activity.filterMode != showMode) {
            keyword = keyword.toLowerCase();

            // first delete all annotations
            activity.mapSurfaceView.deleteAllAnnotationsAndCustomPOIs();

            switch (showMode) {
                case DEFAULT_MODE:
                    // re-add all sights
                    for (CustomAnnotation annot : activity.allAnnotations) {
                        if (annot.entity.getName().toLowerCase().contains(keyword)) {
                            activity.styleAnnotation(annot);
                            activity.mapSurfaceView.addAnnotation(annot, SKAnimationSettings.ANIMATION_NONE);
                        }
                    }
                    break;
                case 1: // Show must-sees
                    // re-add all must sees
                    for (CustomAnnotation annot : activity.allAnnotations) {
                        if (annot.entity.isMustSee() && annot.entity.getName().toLowerCase().contains(keyword)) {
                            activity.styleAnnotation(annot);
                            activity.mapSurfaceView.addAnnotation(annot, SKAnimationSettings.ANIMATION_NONE);
                        }
                    }
                    break;
                case 2: // Show bookmarked
                    // re-add all the bookmarked
                    for (CustomAnnotation annot : activity.allAnnotations) {
                        if (annot.entity.getBookMarked() == 1 && annot.entity.getName().toLowerCase().contains(keyword)) {
                            activity.styleAnnotation(annot);
                            activity.mapSurfaceView.addAnnotation(annot, SKAnimationSettings.ANIMATION_NONE);
                        }
                    }
                    break;
                case 3: // Show personal
                    for (CustomAnnotation annot : activity.allAnnotations) {
                        if ((annot.entity.isCustomSight() && annot.entity.getName().toLowerCase().contains(keyword))) {
                            activity.styleAnnotation(annot);
                            activity.mapSurfaceView.addAnnotation(annot, SKAnimationSettings.ANIMATION_NONE);
                        }
                    }

                    break;

            }

            // save mode for next quick check
            activity.filterMode = showMode;
        }
    }
}
