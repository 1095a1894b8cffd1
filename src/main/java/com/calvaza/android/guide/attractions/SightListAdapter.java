/*
 * Binds each Sight in the given list to a row of the configured layout: position number, name,
 * type, thumbnail, must-see marker, stamped icon and distance from the current location. The list
 * is held by reference, so its owner changes it and calls notifyDataSetChanged; the adapter never
 * edits it. Each view holder attaches its own MultiActionClickListener to its row.
 */
package com.calvaza.android.guide.attractions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.android.entity.Sight;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.GeoUtils;
import com.calvaza.android.util.Utils;

import java.util.List;

import app.list.MultiActionClickListener;

public class SightListAdapter extends RecyclerView.Adapter<SightListAdapter.SightViewHolder> {

	public final Context context;
	public final List<Sight> sights;
	public final int layoutResId;
	public OnItemClickListener onItemClickListener;

	public SightListAdapter(Context context, List<Sight> sights, int layoutResId) {
		this.context = context;
		this.sights = sights;
		this.layoutResId = layoutResId;
	}

	@Override
	public int getItemCount() {
		return sights.size();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public void onBindViewHolder(SightViewHolder viewHolder, int position) {
		Sight sight = sights.get(position);

		// Optional view: a layout without R.id.count yields null here and gets no number; numbers
		// start at 1.
		if (viewHolder.countView != null) {
			viewHolder.countView.setText(String.valueOf(position + 1));
		}

		viewHolder.nameView.setText(sight.getName());
		viewHolder.typeView.setText(sight.getType());

		sight.setThumbForImageView(context, viewHolder.imageView);
		// INVISIBLE rather than GONE keeps the row layout the same whether or not the marker
		// shows.
		viewHolder.mustSeeView.setVisibility(sight.isMustSee() ? View.VISIBLE : View.INVISIBLE);

		// Custom sights get an empty type, replacing the text set a few lines above.
		if (!sight.isCustomSight()) {
			viewHolder.typeView.setText(sight.getType());
		} else {
			viewHolder.typeView.setText("");
		}

		if (!sight.isStamped()) {
			// Clearing with 0 removes an icon left from an earlier sight, since holders are reused
			// for other rows.
			viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.visited_confirmed, 0);
		}

		// Placeholder shown until a current location is known; otherwise the distance is
		// recomputed on every bind.
		String dist = "__.__";
		if (Utils.isLocationAssigned()) {
			final double distanceKm = GeoUtils.distanceKm(
					Utils.getCurrentLocation().getLatitude(), Utils.getCurrentLocation().getLongitude(),
					sight.getLocationLat(), sight.getLocationLon());
			dist = Utils.formatDistanceAwayString(distanceKm);
		}
		viewHolder.distanceView.setText(dist);
	}

	@Override
	public SightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(layoutResId, parent, false);
		return new SightViewHolder(v);
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	public class SightViewHolder extends RecyclerView.ViewHolder {

		public final TextView countView;
		public final TextView nameView;
		public final TextView distanceView;
		public final TextView typeView;
		public final ImageView imageView;
		public final ImageView mustSeeView;

		public static final int initialValue = 0;

		public SightViewHolder(View view) {
			super(view);
			countView = view.findViewById(R.id.count);
			nameView = view.findViewById(R.id.attractionName);
			distanceView = view.findViewById(R.id.sightDistance);
			typeView = view.findViewById(R.id.sightType);
			imageView = view.findViewById(R.id.sightImage);
			mustSeeView = view.findViewById(R.id.mustSeeImage);
			view.setOnClickListener(new MultiActionClickListener(this));
		}
	}
}
