/*
 * One click listener serves five screens or list rows, and the constructor that was called picks
 * the behaviour. Each constructor takes one target type and fixes kind at a value from 0 to 4.
 * onClick switches on kind and casts target back to the matching type. Kind 0 opens the sort
 * dialog on the attractions screen, kind 1 forwards a row click to its adapter's listener, and
 * kind 2 shows the chosen search result alone on the city map. Kind 3 starts the attraction picker
 * for a result, and kind 4 closes the location screen.
 */
package app.list;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvaza.android.entity.CustomAnnotation;
import com.calvaza.android.guide.attractions.AttractionsActivity;
import com.calvaza.android.guide.attractions.SightListAdapter;
import com.calvaza.android.guide.city.CityOsmMapActivity;
import com.calvaza.android.guide.city.SearchResultAdapter;
import com.calvaza.android.guide.main.custom_walk.CWNameActivity;
import com.calvaza.android.guide.main.custom_walk.CWSelectAttractionsActivity;
import com.calvaza.android.guide.main.custom_walk.CsLocManageActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.MapUtils;
import com.calvaza.android.util.Utils;
import com.zentatec.ngx.map.SKAnimationSettings;

import listeners.CityPoiListHolder;

import java.util.List;

public final class MultiActionClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick. Only the constructors set it, so it always matches the
     * runtime type of target.
     */
    public final int kind;
    /**
     * Stored as Object and cast in onClick. The cast is correct only because kind and target are
     * assigned together.
     */
    public final Object target;

    /**
     * Kind 0: clicks from the attractions screen. Only the view with the sortButton id does
     * anything.
     */
    public MultiActionClickListener(final AttractionsActivity target) {
        kind = 0;
        this.target = target;
    }

    /**
     * Kind 1: clicks on a sight row, passed on by adapter position.
     */
    public MultiActionClickListener(final SightListAdapter.SightViewHolder target) {
        kind = 1;
        this.target = target;
    }

    /**
     * Kind 2: clicks on a row in the city map search results.
     */
    public MultiActionClickListener(final SearchResultAdapter.SearchResultViewHolder target) {
        kind = 2;
        this.target = target;
    }

    /**
     * Kind 3: opens the attraction selection screen from the naming screen.
     */
    public MultiActionClickListener(final CWNameActivity target) {
        kind = 3;
        this.target = target;
    }

    /**
     * Kind 4: closes the location management screen.
     */
    public MultiActionClickListener(final CsLocManageActivity target) {
        kind = 4;
        this.target = target;
    }

    @Override
    public final void onClick(final View v) {
        switch (kind) {
            case 0: {
                final AttractionsActivity that = (AttractionsActivity) target;
                // Clicks from any other view routed to this listener are ignored.
                if (v.getId() == R.id.sortButton) {
                    // The keyboard is hidden first so it does not stay open over the dialog.
                    Utils.hideSoftKeyboardIfFocused(that.searchView);
                    // The dialog is local, so each button listener receives it in order to dismiss
                    // it.
                    Dialog dialog = new Dialog(that.getActivity(), R.style.CustomDialogTheme);

                    dialog.setContentView(R.layout.dialog_sort_sights);
                    dialog.show();
                    // The toggle label names what the next press will do. While only must-see
                    // sights are listed it offers all sights, and the reverse. Action 0 of
                    // SortDialogClickListener flips mustSeeOnly.
                    if (that.mustSeeOnly) {
                        //Show all sights
                        ((TextView) dialog.findViewById(R.id.showMustSeesButton))
                                .setText(that.getResources().getString(R.string.show_all_sights));
                    } else {
                        //Show must see sights
                        ((TextView) dialog.findViewById(R.id.showMustSeesButton))
                                .setText(that.getResources().getString(R.string.show_must_see_sights));
                    }
                    //Set onclick listeners for dialog
                    dialog.findViewById(R.id.showMustSeesButton)
                            .setOnClickListener(new SortDialogClickListener(that, dialog, 0));
                    // Actions 1 to 3 lead to sortSights calls in SortDialogClickListener: name
                    // sorts with 1, distance with 5 and category with 3. Cancel's 4 falls to that
                    // class's default branch.
                    dialog.findViewById(R.id.sortByAttractionNameButton)
                            .setOnClickListener(new SortDialogClickListener(that, dialog, 1));
                    dialog.findViewById(R.id.sortByDistance)
                            .setOnClickListener(new SortDialogClickListener(that, dialog, 2));
                    dialog.findViewById(R.id.sortByCategoryName)
                            .setOnClickListener(new SortDialogClickListener(that, dialog, 3));
                    dialog.findViewById(R.id.cancel_dialog)
                            .setOnClickListener(new SortDialogClickListener(that, dialog, 4));
                }
                break;
            }
            case 1: {
                final SightListAdapter.SightViewHolder that = (SightListAdapter.SightViewHolder) target;
                // Returns -1 (NO_POSITION) while the holder is unbound, for example during a
                // layout pass. Such clicks are dropped.
                int position = that.getAbsoluteAdapterPosition();
                if (position > -1) {
                    ((SightListAdapter) that.getBindingAdapter()).onItemClickListener.onItemClick(position);
                }
                break;
            }
            case 2: {
                final SearchResultAdapter.SearchResultViewHolder that = (SearchResultAdapter.SearchResultViewHolder) target;
                int position = that.getAbsoluteAdapterPosition();
                if (position > -1) {
                    // The adapter's listener is cast to CityPoiListHolder to reach the map
                    // activity and its items. position indexes items directly, so that list must
                    // match the adapter's rows.
                    CityPoiListHolder listHolder =
                            (CityPoiListHolder) ((SearchResultAdapter) that.getBindingAdapter()).itemClickListener;
                    CityOsmMapActivity activity = listHolder.target;
                    List<CustomAnnotation> items = listHolder.items;
                    CustomAnnotation annotation = items.get(position);
                    // The search box is hidden and the search view collapsed before the result is
                    // shown on the map.
                    activity.findViewById(R.id.searchBoxContainer).setVisibility(View.GONE);
                    activity.searchView.onActionViewCollapsed();
                    Utils.printMsg("showSearchBoxPoi()");
                    // Resets the previously highlighted marker before a new one is added.
                    activity.makeMarkerNormal();
                    Utils.printMsg("poi.mId@" + annotation.mId);
                    Utils.printMsg("poi.mSightName@" + annotation.mName);
                    Utils.printMsg("poi.mType@" + annotation.mType);
                    ImageView imageView = MapUtils.createImageViewForAnnotBig(activity);
                    // Plain POI types get an icon chosen by type and enlarged by
                    // makeImageAnnotBig. Sight and custom annotations get their own marker
                    // drawable.
                    if (!annotation.matchType("sighttype") && !annotation.matchType("Custom")) {
                        imageView.setAdjustViewBounds(false);
                        imageView.setImageDrawable(Utils.getDrawable(activity.getContext(),
                                SearchResultAdapter.getImageMapItem(annotation.mType)));
                        MapUtils.makeImageAnnotBig(imageView);
                    } else {
                        imageView.setImageDrawable(MapUtils.getMarkerDrawable(activity, annotation));
                    }
                    // The view is attached before addAnnotation so the map draws this image for
                    // the annotation.
                    annotation.setImageView(imageView);
                    // show only the selected search result on the map
                    activity.poiAnnots.clear();
                    activity.poiAnnots.add(annotation);
                    activity.mapSurface.addAnnotation(annotation, SKAnimationSettings.ANIMATION_NONE);
                    // poiAnnots now holds one element, so fitting all points centres the map on
                    // the chosen result.
                    MapUtils.fitAllPointsInScreen(activity.mapSurface, activity.poiAnnots);
                    activity.showSightPopup(annotation);
                    // selectedAnnot and searchAnnot both refer to the same annotation, and the
                    // flag records that the selection came from search.
                    activity.selectedAnnot = activity.searchAnnot = annotation;
                    activity.searchAnnotSelected = true;
                }
                break;
            }
            case 3: {
                final CWNameActivity that = (CWNameActivity) target;
                Intent intent = new Intent(that, CWSelectAttractionsActivity.class);
                // Request code 0 identifies this launch when its result comes back to the naming
                // screen.
                that.startActivityForResult(intent, 0);
                break;
            }
            // kind is set only to values 0 to 4, so this branch runs only for kind 4.
            default: {
                final CsLocManageActivity that = (CsLocManageActivity) target;
                that.finish();
            }
        }
    }
}
