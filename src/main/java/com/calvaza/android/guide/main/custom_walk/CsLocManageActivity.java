/*
 * Lists the user's custom sights from TourDatabase.getCsSights in a RecyclerView. Each row shows
 * the name, thumbnail, a visited mark for stamped sights and the distance from the current
 * location. Other screens set the static needsRefresh, and onResume then reloads the list.
 * Location updates that GeoUtils.isLocationMoved accepts rebind all rows so the distances refresh.
 * In edit mode, set through setInEditMode, each row shows a delete checkbox. Toggling it reveals a
 * delete button on that row only. Row clicks and delete clicks go to CsLocItemClickListener with
 * action codes 0 and 1.
 */
package com.calvaza.android.guide.main.custom_walk;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.TourDatabase;
import app.list.MultiActionClickListener;
import garrarex.CsLocItemClickListener;
import garrarex.ManageEditModeListener;

import com.calvaza.android.common.AppCompatActivityLocationBase;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.GeoUtils;
import com.calvaza.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CsLocManageActivity extends AppCompatActivityLocationBase {

	public CsLocManageActivity.SightAdapter adapter;
	/**
	 * Replaced wholesale by loadSights. The adapter reads this field on every bind, so reassigning
	 * it and calling notifyDataSetChanged is enough to show new data.
	 */
	public List<Sight> sights = new ArrayList<>();

	/**
	 * Static, so CsLocEditActivity can set it after a save. It is consumed and reset in onResume.
	 */
	public static boolean needsRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initContentView(R.layout.custom_loc_manage_screen, R.id.editPoiRootContainer, R.id.footerContainer, false);
		getHeader().setVisibility(View.GONE);


		// Loaded before the adapter is created, so the first layout already has data.
		loadSights();
		Utils.printMsg("allAttractions.size()#" + sights.size());

		ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
		ToggleButton editButton = (ToggleButton) findViewById(R.id.editButton);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

		backButton.setOnClickListener(new MultiActionClickListener(CsLocManageActivity.this));
		adapter = new SightAdapter();

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		recyclerView.setAdapter(adapter);
		editButton.setOnCheckedChangeListener(new ManageEditModeListener(CsLocManageActivity.this));
	}

	public final void loadSights() {
		sights = TourDatabase.getInstance(this).getCsSights();
		Utils.printMsg("allAttractions.size()#" + sights.size());
	}

	@Override
	public void onResume() {
		super.onResume();

		// adapter exists here because onCreate creates it before the first onResume.
		if (needsRefresh) {
			Utils.showToastDebug(getLocalClassName() + ".forceRefresh");
			needsRefresh = false;
			loadSights();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		super.onLocationChanged(location);
		// This guards against a location update arriving before onCreate has created the adapter.
		if (adapter != null) {
			if(GeoUtils.isLocationMoved(location)) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public class SightAdapter extends RecyclerView.Adapter<CsLocManageActivity.SightAdapter.SightViewHolder> {
		public final CsLocManageActivity activity = CsLocManageActivity.this;
		public boolean inEditMode;
		/**
		 * -1 means no row shows its delete button.
		 */
		public int selectedPosition = -1;

		@Override
		public SightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view =
				LayoutInflater.from(getContext()).inflate(R.layout.custom_loc_manage_list_item, parent, false);
			return new CsLocManageActivity.SightAdapter.SightViewHolder(view);
		}

		public void setInEditMode(boolean value) {
			inEditMode = value;
		}

		@Override
		public void onBindViewHolder(CsLocManageActivity.SightAdapter.SightViewHolder viewHolder, int position) {
			final Sight sight = sights.get(position);

			viewHolder.deleteCheckBox.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
			// Only the row at selectedPosition shows its delete button, so at most one is visible
			// after a rebind.
			viewHolder.deleteButton.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);

			viewHolder.nameView.setText(sight.getName());
			viewHolder.typeView.setText(sight.getType());

			sight.setThumbForImageView(getContext(), viewHolder.imageView);

			// This overwrites the type set above: custom sights get an empty type.
			if(sight.isCustomSight() == false)
				viewHolder.typeView.setText(sight.getType());
			else
				viewHolder.typeView.setText("");

			if( sight.isStamped() == false)
				viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			else
				viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.visited_confirmed, 0);

			// "__.__" is a placeholder kept until a location fix exists.
			String distance = "__.__";
			if(Utils.isLocationAssigned())
				distance = Utils.formatDistanceAwayString(
					GeoUtils.distanceKm(Utils.getCurrentLocation().getLatitude(),
						Utils.getCurrentLocation().getLongitude(),
						sight.getLocationLat(), sight.getLocationLon()));

			viewHolder.distanceView.setText(distance);
		}

		@Override
		public int getItemCount() {
			return sights.size();
		}

		@Override
		public int getItemViewType(int position) {
			// Each position gets its own view type, so RecyclerView never reuses a row view for a
			// different position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			// Item ids are simply the positions.
			return position;
		}

		public class SightViewHolder extends RecyclerView.ViewHolder {
			public final TextView nameView;
			public final TextView distanceView;
			public final TextView typeView;
			public final ImageView imageView;
			public final CheckBox deleteCheckBox;
			public final Button deleteButton;

			public SightViewHolder(View v) {
				super(v);

				nameView = (TextView) v.findViewById(R.id.attractionName);
				distanceView = (TextView) v.findViewById(R.id.sightDistance);
				typeView = (TextView) v.findViewById(R.id.sightType);
				imageView = (ImageView) v.findViewById(R.id.sightImage);
				ImageView mustSeeView = (ImageView) v.findViewById(R.id.mustSeeImage);
				deleteCheckBox = (CheckBox) v.findViewById(R.id.deleteIcon);
				deleteButton = (Button) v.findViewById(R.id.deleteButton);
				mustSeeView.setVisibility(View.GONE);

				// Action code 0 marks a row click; the delete button below uses 1.
				v.setOnClickListener(new CsLocItemClickListener(this, 0));
				deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
						// When this row's delete button is showing, toggling the checkbox hides it
						// and clears selectedPosition. Otherwise this row becomes the selected
						// one, and a full rebind hides the button on every other row.
						if(deleteButton.getVisibility() == View.VISIBLE) {
							deleteButton.setVisibility(View.GONE);
							getSightAdapter().selectedPosition = -1;
						} else {
							getSightAdapter().selectedPosition = getAbsoluteAdapterPosition();
							notifyDataSetChanged();
						}
					}
				});
				deleteButton.setOnClickListener(new CsLocItemClickListener(this, 1));
			}

			/**
			 * Inside the anonymous listener, this refers to the listener itself, so this accessor
			 * reaches the enclosing adapter.
			 */
			public CsLocManageActivity.SightAdapter getSightAdapter() {
				return SightAdapter.this;
			}

		}
	}
}
