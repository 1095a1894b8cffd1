/*
 * Binds a list of CustomAnnotation search results to RecyclerView rows, each showing the item's
 * name and a category icon. Icons come from a static key-to-drawable map built from two
 * index-matched arrays, and the constructor makes sure the map exists before any row is bound.
 * onBindViewHolder uses the map only for items that are neither "sighttype" nor "Custom".
 * getImageMapItem falls back to the tours icon for unknown or unmapped keys. Row clicks go through
 * a MultiActionClickListener attached to each holder's root view.
 */
package com.calvaza.android.guide.city;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.list.MultiActionClickListener;
import com.calvaza.android.entity.CustomAnnotation;
import com.calvaza.android.u102.R;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter class for RecyclerView to show a list of search results.
 * Should be used with {@link RecyclerView} and {@link #setOnItemClickListener}
 * to set the ItemClickListener.
 * {@link SearchResultViewHolder} doesn't inherit {@link View.OnClickListener} but instead
 * uses a custom solution of Click Event Listening via the {@link MultiActionClickListener}
 */

public class SearchResultAdapter extends
		RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder> { 

	public final List<CustomAnnotation> items;
	/**
	 * Stays null until setOnItemClickListener is called.
	 */
	public ItemClickListener itemClickListener;
	/**
	 * Shared by all adapter instances; initImageMap fills it and getImageMapItem reads it.
	 */
	public static HashMap<String, Integer > imageMap;
	/**
	 * categoryKeys and categoryIcons are matched by index and both hold 65 entries. initImageMap
	 * walks categoryKeys.length and reads categoryIcons[i], so a new key needs an icon at the same
	 * position. Keys are matched as whole strings, so "primary;trunk" is its own entry and is not
	 * split at the semicolon.
	 */
	public static final String[] categoryKeys = { "hospital", "primary;trunk",
		"florist", "trunk", "residential", "tertiary", "bank", "station",
		"fast_food", "fuel", "park", "cafe", "cinema", "college", "common",
		"convenience", "pharmacy", "pub", "hotel", "supermarket", "primary",
		"school", "atm", "information", "path", "bus_station", "restaurant",
		"unclassified", "secondary", "service", "place_of_worship",
		"university", "playground", "museum", "nightclub", "outdoor",
		"parking", "road", "library", "secondary_link", "primary_link",
		"police", "post_office", "pedestrian", "aerodrome", "living_street",
		"attraction", "fire_station", "trunk_link", "subway_entrance",
		"motorway", "primary_link;primary", "post_box", "stadium", "kiosk",
		"motorway_link;motorway", "trunk_link;secondary", "theatre",
		"toilets", "courthouse", "primary;secondary", "memorial",
		"construction", "castle", "footway" };

	// icon for each entry of categoryKeys; 0 means no specific icon
	public static final Integer[] categoryIcons = { R.drawable.category_hospital, 0, 0, 0, 0, 0,
		R.drawable.category_bank, R.drawable.category_station, R.drawable.category_fast_food, R.drawable.category_fuel, R.drawable.category_park, R.drawable.category_cafe, R.drawable.category_cinema, R.drawable.category_college, 0,
		R.drawable.category_convenience, R.drawable.category_pharmacy, R.drawable.category_pub, R.drawable.category_hotel, R.drawable.category_supermarket, 0, 0,
		R.drawable.category_atm, R.drawable.category_info, 0, R.drawable.category_bus_station, R.drawable.category_restaurant, 0, 0,
		0, R.drawable.category_place_of_worship, R.drawable.category_university, 0, R.drawable.category_museum, R.drawable.category_nightclub, 0, R.drawable.category_parking,
		0, R.drawable.category_library, 0, 0, R.drawable.category_police, R.drawable.category_post_office, 0, 0, 
		0, 0, 0, 0, R.drawable.category_subway, 0,
		0, 0, R.drawable.category_stadium, 0, 0, 0,
		R.drawable.category_theater, R.drawable.category_toilets, 0, 0, R.drawable.category_memorial, 0, R.drawable.category_castle, 0};
	

	/**
	 * Builds the map only when it is null or empty, so the first adapter fills it and later
	 * adapters reuse it. A duplicated key would keep the last icon listed.
	 */
	public static void initImageMap(){
		
		if( imageMap == null ||  imageMap.size() < 1){
			 imageMap  = new HashMap<String, Integer>();
			
			for (int i = 0; i < categoryKeys.length; i++) {
				imageMap.put(categoryKeys[i], categoryIcons[i]);
			}
		}
	}

	/**
	 * Expects initImageMap to have run, which the constructor ensures. Example: "park" returns
	 * category_park. "trunk" is stored as 0 and "beach" is absent, so both return
	 * category_show_tours.
	 */
	public static Integer getImageMapItem
			(String key){    
			    if(imageMap.get(key) != null){
			    	if( imageMap.get(key)>0 ){
			    		return  imageMap.get(key).intValue();
			    	} else {
			    		return R.drawable.category_show_tours;
			    	}
			    } else {
			    	return R.drawable.category_show_tours;
			    }		
	    }

	  
	public SearchResultAdapter(List<CustomAnnotation> items) {
		// The caller's list is held as given, not copied, so its contents at bind time are what
		// the rows show.
		this.items = items;
		initImageMap();
	}

	/**
	 * Inner class, so each holder belongs to an adapter instance. icon may be null if
	 * search_list_item has no top_scroll_icon, which is why onBindViewHolder checks it.
	 */
	public class SearchResultViewHolder extends RecyclerView.ViewHolder {
		public static final int ITEM_TYPE = 0;
		public final ImageView icon;
		public final TextView label;

		public SearchResultViewHolder(View view) {
			super(view);
			icon = (ImageView) view.findViewById(R.id.top_scroll_icon);
			label = (TextView) view.findViewById(R.id.text1);
			
			// make the whole view clickable
			view.setOnClickListener(new MultiActionClickListener(this));
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Each position reports its own view type, so RecyclerView reuses a holder only for the
		// same position. onCreateViewHolder ignores viewType and inflates search_list_item for
		// every type.
		return position;
	}

	@Override
	public SearchResultViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.search_list_item, parent, false);
		return new SearchResultViewHolder(view);
	}

	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void onBindViewHolder(SearchResultViewHolder holder, int position) {
		final CustomAnnotation item = items.get(position);
		holder.label.setText(item.mName);
		if (holder.icon != null) {
			
				
			// The checks run in order: "sighttype" first, then "Custom", and only other items look
			// up mType in the map. The icon is set as the view's background, not its image
			// drawable.
			if (item.matchType("sighttype")){
				holder.icon.setBackgroundResource(R.drawable.category_show_tours);	// set tour icon
			} else if (item.matchType("Custom")) {
				holder.icon.setBackgroundResource(R.drawable.img_no_photo_icon);	// set icon
			} else {
				holder.icon.setBackgroundResource(getImageMapItem(item.mType));		// set icon
			}		
			
		} 
	
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it identifies a row slot rather than a particular annotation.
		return position;
	}

	public interface ItemClickListener {
	}

}//SearchResultAdapter
