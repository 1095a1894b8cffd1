/*
 * Custom walk step that shows the chosen sights in a drag-sortable list and lets the user pick the
 * start point. onCreate requires the shared tour to hold at least two sights. It binds the adapter
 * to the list returned by getTourSights, then reorders that list by nearest-neighbour distance.
 * Each row shows its 1-based position, a start flag on the first row only, and the distance from
 * the current location. Drop, item and button events go to separate listener classes that are
 * given this activity.
 */
package com.calvaza.android.guide.main.custom_walk;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvaza.android.entity.Sight;
import com.calvaza.android.u102.R;
import com.mobeta.android.dslv.DragSortListView;
import com.calvaza.android.util.GeoUtils;
import com.calvaza.android.util.Utils;

import java.util.Collections;
import java.util.List;

import garrarex.StartPointClickListener;
import garrarex.StartPointDropListener;
import garrarex.StartPointItemClickListener;

public class CWSelectStartPointActivity extends CWActivity {
    /**
     * Position whose row shows the start flag.
     */
    public static final int DEFAULT_POSITION = 0;
    public List<Sight> tourSights;


    public SightAdapter sightAdapter;
    public DragSortListView sightListView;

    /**
     * Makes each row show the sort icon instead of the arrow; it starts false.
     */
    public boolean sortMode;

    // Orders the sights so that each following one is the nearest to the current one
    public final void sortSightsByDistance() {
        // For each i, the j and k loops act as a selection sort of the later positions by distance
        // from sight i. Whenever sight k is nearer to sight i than sight j is, the two swap, so
        // position i+1 ends up holding the sight nearest to i. The next i then reorders what
        // follows by distance from that sight. The result is a greedy nearest-neighbour chain from
        // the first sight, which never moves, at a cost cubic in the number of sights.
        for(int i = 0; i < tourSights.size(); i++) {
            for(int j = i + 1; j < tourSights.size(); j++) {
                for(int k = j + 1; k < tourSights.size(); k++) {
                    Sight s1 = tourSights.get(i);
                    Sight s2 = tourSights.get(j);
                    Sight s3 = tourSights.get(k);

                    double dist1 = GeoUtils.distanceKm(s1.getLocationLat(), s1.getLocationLon(), s2.getLocationLat(), s2.getLocationLon());
                    double dist2 = GeoUtils.distanceKm(s1.getLocationLat(), s1.getLocationLon(), s3.getLocationLat(), s3.getLocationLon());

                    // Strictly less, so sights at equal distance keep their current order.
                    if(dist2 < dist1) {
                        Utils.printMsg("Switching sights...");
                        Collections.swap(tourSights, j, k);
                    }
                }
            }
        }
    }

    /**
     * Built on tourSights, so that field must be set before construction; later swaps in that list
     * appear at the next redraw, because ArrayAdapter reads the given list directly.
     */
    public class SightAdapter extends ArrayAdapter<Sight> {
        public SightAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId, tourSights);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final Sight sight = getItem(position);
            ViewHolder holder;

            // Rows are recycled, and the holder caches the child views, so findViewById runs only
            // when a row is first inflated.
            if(convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.custom_tour_arrange_sights_row, null);
                holder = new ViewHolder();

                holder.thumbView 		=  convertView.findViewById(R.id.sightImage);
                holder.nameView  		=  convertView.findViewById(R.id.sightName);
                holder.typeView  		=  convertView.findViewById(R.id.sightType);
                holder.distanceView  	=  convertView.findViewById(R.id.sightDistance);
                holder.mustSeeView 		=  convertView.findViewById(R.id.sightMustSee);
                holder.positionView		=  convertView.findViewById(R.id.sightPosition);
                holder.flagView			=  convertView.findViewById(R.id.sightFlag);
                holder.arrowView 		=  convertView.findViewById(R.id.rightArrow);

                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Positions display 1-based: row 0 shows 1.
            holder.positionView.setText(String.valueOf(position + 1));

            holder.nameView.setText(sight.getName());
            holder.typeView.setText(sight.getType());

            // The flag marks the start point, which is whichever sight currently sits at position
            // 0.
            if(position == DEFAULT_POSITION)
                holder.flagView.setVisibility(View.VISIBLE);
            else
                holder.flagView.setVisibility(View.INVISIBLE);

            sight.setThumbForImageView(getActivity(), holder.thumbView);
            if(sight.isMustSee())
                holder.mustSeeView.setVisibility(View.VISIBLE);
            else
                holder.mustSeeView.setVisibility(View.INVISIBLE);

            if(sight.isStamped())
                holder.nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.visited_confirmed, 0);
            else
                holder.nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

            // Without a known current location, the distance field shows a fixed placeholder
            // instead of a number.
            String strDistance = Utils.isLocationAssigned()
                    ? Utils.formatDistanceAwayString(GeoUtils.distanceKm(Utils.getCurrentLocation().getLatitude(),
                    Utils.getCurrentLocation().getLongitude(), sight.getLocationLat(), sight.getLocationLon()))
                    : "__.__";
            holder.distanceView.setText(strDistance);

            if(sortMode)
                holder.arrowView.setImageResource(R.drawable.icon_sort);
            else
                holder.arrowView.setImageResource(R.drawable.menuarrowright);
            return convertView;
        }
        public class ViewHolder {
            public ImageView thumbView;
            public TextView nameView;
            public TextView typeView;
            public TextView distanceView;
            public ImageView mustSeeView;
            public TextView positionView;
            public ImageView flagView;
            public ImageView arrowView;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing tour or fewer than two sights shows a toast and closes the screen; the return
        // keeps the rest of onCreate from running after finish.
        if(CWActivity.customTour == null || CWActivity.customTour.getTourSights().size() < 2) {
            Utils.showToast(this, R.string.cs_minimum_num_sights);
            finish();
            return;
        }
        tourSights = CWActivity.customTour.getTourSights();
        titleView.setText("Select Start Point");
        nextButton.setOnClickListener(new StartPointClickListener(this, 0));

        LayoutInflater inflater = getLayoutInflater();
        View arrangeSights = inflater.inflate(R.layout.custom_tour_arrange_sights_page, customTourFrame, true);
        sightListView = arrangeSights.findViewById(R.id.editableListView);

        sightAdapter = new SightAdapter(this, R.layout.custom_tour_select_sight_row);
        sightListView.setAdapter(sightAdapter);

        sightListView.setDropListener(new StartPointDropListener(this));
        sightListView.setOnItemClickListener( new StartPointItemClickListener(this));

        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(new StartPointClickListener(this,1));

        // Sorting runs after the adapter is set and reorders the same list the adapter reads.
        sortSightsByDistance();

        Utils.printMsg("Tour name: " + CWActivity.customTour.getTourName() + "\nTour sights: " + CWActivity.customTour.getTourSights().size());
    }

}
