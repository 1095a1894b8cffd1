/*
 * Feeds a list of City objects to a RecyclerView as checkable rows, keeping the selection on the
 * City objects themselves. Each bound row shows name, data size and check image, and tapping it flips the
 * city's selected flag and check image. getSelectedItems and getSelectedItemIds read those flags
 * back later, the second as a comma-joined id string. The constructor stores the caller's list
 * itself, so later changes to that list show through here.
 */
package listing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.android.entity.City;
import com.calvaza.android.u102.R;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.CityViewHolder> {
   public final List<City> cities;

   public CityListAdapter(List<City> cities) {
      this.cities = cities;
   }

   @Override
   public int getItemCount() {
      return this.cities.size();
   }

   /**
    * Scans in list order, so the result keeps adapter order. It is empty when nothing is selected.
    */
   public ArrayList<City> getSelectedItems() {
      ArrayList<City> selected = new ArrayList<>();

      for(int i = 0; i < this.cities.size(); ++i) {
         City city = this.cities.get(i);
         if(city.isSelected()) {
            selected.add(city);
         }
      }

      return selected;
   }

   /**
    * Joins location ids with commas and no trailing comma. Selected ids 4, 9 and 12 give "4,9,12",
    * one selection gives "4", and none gives an empty builder.
    */
   public StringBuilder getSelectedItemIds() {
      StringBuilder ids = new StringBuilder();
      ArrayList<City> selected = this.getSelectedItems();

      for(int i = 0; i < selected.size(); ++i) {
         City city = selected.get(i);
         if(city.isSelected()) {
            ids.append(Integer.toString(city.getLocationId()));
            if(selected.size() != 1 && i < selected.size() - 1) {
               ids.append(",");
            }
         }
      }

      return ids;
   }

   @Override
   public void onBindViewHolder(CityListAdapter.CityViewHolder holder, int position) {
      City city = this.cities.get(position);
      holder.nameView.setText(city.getLocationName());
      holder.sizeView.setText(city.getData_size());
      holder.checkView.setImageResource(city.isSelected() ? R.drawable.check_on : R.drawable.check_off);
      // The listener captures the position from bind time and looks the city up in the list again
      // when the row is clicked.
      holder.container.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if(CityListAdapter.this.cities.get(position).isSelected()) {
               CityListAdapter.this.cities.get(position).setSelected(false);
               holder.checkView.setImageResource(R.drawable.check_off);
            } else {
               // Reached only when the city is unselected. While city is still the element at
               // position, this sets the flag to true.
               CityListAdapter.this.cities.get(position).setSelected(!city.isSelected());
               holder.checkView.setImageResource(R.drawable.check_on);
            }

         }
      });
   }

   @Override
   public CityListAdapter.CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // attachToRoot must be false here because RecyclerView adds the row to the parent itself.
      return new CityListAdapter.CityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.account_sync_list_row, parent, false));
   }

   /**
    * Looks up the four row views once per inflated row, so binding needs no repeated findViewById.
    */
   public static class CityViewHolder extends RecyclerView.ViewHolder {
      public RelativeLayout container;
      public ImageView checkView;
      public TextView nameView;
      public TextView sizeView;

      public CityViewHolder(View view) {
         super(view);
         this.container = view.findViewById(R.id.mainContainer);
         this.checkView = view.findViewById(R.id.checkedView);
         this.nameView = view.findViewById(R.id.locationName);
         this.sizeView = view.findViewById(R.id.size);
      }
   }
}
