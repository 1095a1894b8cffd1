/*
 * Backs an ExpandableListView of tours grouped under colored category headers. Groups are read by
 * position from an ordered GroupHeader list, and each group's tours come from a map keyed by those
 * same header objects. Group views are reused through a holder stored in the view tag. Child rows
 * are inflated fresh on every call, choosing one of three layouts by the tour's flags. Both data
 * sources can be swapped through the setters. Ids are plain positions.
 */
package listing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvaza.android.entity.Tour;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;

import java.util.HashMap;
import java.util.List;

import solver.TextBuilders;

public class ExpandableTourAdapter extends BaseExpandableListAdapter {
   public HashMap<GroupHeader, List<Tour>> children;
   public Context context;
   public List<GroupHeader> groups;
   public LayoutInflater inflater;

   /**
    * The last int parameter is not read. The context must supply the layout inflater service,
    * which every row below relies on.
    */
   public ExpandableTourAdapter(Context context, List<GroupHeader> groups, HashMap<GroupHeader, List<Tour>> children, int ignored) {
      this.context = context;
      this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.setListDataHeader(groups);
      this.setListDataChild(children);
   }

   @Override
   public Tour getChild(int groupPosition, int childPosition) {
      // Throws NullPointerException when the group has no map entry, whereas getChildrenCount
      // treats that case as zero.
      return this.children.get(this.getGroup(groupPosition)).get(childPosition);
   }

   @Override
   public long getChildId(int groupPosition, int childPosition) {
      return childPosition;
   }

   @Override
   public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
      Tour tour = this.getChild(groupPosition, childPosition);
      // Track tours flagged as headers get the fixed info layout, with no data bound.
      if(tour.isTrack() && tour.getIsHeader() == 1) {
         return this.inflater.inflate(R.layout.track_list_info, null);
      } else {
         // convertView is not reused, so each call builds a new row and a holder that lives only
         // for this call.
         ExpandableTourAdapter.TourRowHolder holder = new ExpandableTourAdapter.TourRowHolder();
         View rowView = this.inflater.inflate(R.layout.tour_list_row, null);
         holder.walkedView = rowView.findViewById(R.id.tourIsWalked);
         holder.nameView = rowView.findViewById(R.id.tourname);
         holder.paramsView = rowView.findViewById(R.id.tourParams);
         holder.imageView = rowView.findViewById(R.id.standardtourimage);
         holder.mainContainer = rowView.findViewById(R.id.maincontainer);
         // Non-track header tours swap in the expandable layout, so none of the holder's views are
         // filled.
         if(tour.getIsHeader() == 1) {
            rowView = this.inflater.inflate(R.layout.tour_list_exp, null);
         } else {
            if(tour.getTourName() != null) {
               holder.nameView.setText(tour.getTourName());
            }

            // Standard tours load their image from storage and use the custom icon when there is
            // no uri. A load failure is only logged and leaves the layout's default image. Custom
            // tours clear the image container background and always show the custom icon.
            if(!tour.isCustomTour()) {
               if(tour.getImageUri() != null) {
                  try {
                     holder.imageView.setImageBitmap(Utils.getBitmapFromSDCard(tour.getImageUri()));
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               } else {
                  holder.imageView.setImageResource(R.drawable.custom_tour_icon);
               }
            } else {
               rowView.findViewById(R.id.imagecontainer).setBackgroundResource(0);
               holder.imageView.setImageDrawable(Utils.getDrawable(this.context, R.drawable.custom_tour_icon));
            }

            // The walked label shows only for walked tours.
            int visibility;
            if(tour.isWalked()) {
               visibility = View.VISIBLE;
            } else {
               visibility = View.GONE;
            }

            holder.walkedView.setVisibility(visibility);
            // Plain tours combine the sight count with duration and the distance converted to km.
            // At zero or negative distance they show only the count, for example "5 sights".
            if(!tour.isDiscovery() && !tour.isTrack()) {
               String params;
               if(tour.getDistanceInMeters() > 0.0D) {
                  params = TextBuilders.newBuilder(tour.getTourSights().size() + " sights", " / ").append(Utils.formatDurationString(tour.getDurationInMinutes())).append(" / ").append(Utils.formatDistanceString(Utils.convertMToKm(tour.getDistanceInMeters()))).toString();
               } else {
                  params = tour.getTourSights().size() + " sights";
               }

               holder.paramsView.setText(params);
            } else {
               // Discovery and track tours show only the distance, converted to km, after "distance: ".
               holder.paramsView.setText(new StringBuilder("distance: ")
                       .append(Utils.formatDistanceString(Utils.convertMToKm(tour.getDistanceInMeters()))).toString());
            }

            holder.mainContainer.setBackground(Utils.getDrawable(this.context, R.drawable.list_selector_flatcolor));
         }

         return rowView;
      }
   }

   @Override
   public int getChildrenCount(int groupPosition) {
      Utils.printMsg("getChildrenCount().groupPosition=" + groupPosition);
      List<Tour> tours = this.children.get(this.getGroup(groupPosition));
      int count;
      if(tours != null) {
         count = tours.size();
      } else {
         count = 0;
      }

      return count;
   }

   @Override
   public GroupHeader getGroup(int groupPosition) {
      return this.groups.get(groupPosition);
   }

   @Override
   public int getGroupCount() {
      return this.groups.size();
   }

   @Override
   public long getGroupId(int groupPosition) {
      return groupPosition;
   }

   @Override
   public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
      GroupHeader header = this.getGroup(groupPosition);
      ExpandableTourAdapter.CategoryHeaderHolder holder;
      // A new view is inflated once and its holder stored in the tag, and recycled views fetch
      // that holder back. This only works if the list hands back views created by this method.
      if(convertView == null) {
         convertView = this.inflater.inflate(R.layout.expandable_list_header, null);
         holder = new ExpandableTourAdapter.CategoryHeaderHolder();
         holder.colorBar = convertView.findViewById(R.id.expendableHeaderColorBar);
         holder.nameView = convertView.findViewById(R.id.tourCategoryName);
         holder.descView = convertView.findViewById(R.id.tourCategoryDesc);
         convertView.setTag(holder);
      } else {
         holder = (ExpandableTourAdapter.CategoryHeaderHolder)convertView.getTag();
      }

      holder.nameView.setText(header.getTourCategoryName());
      holder.descView.setText(header.getTourCategoryDesc());

      // The color string must be one Color.parseColor accepts, such as "#RRGGBB". Any other string
      // throws IllegalArgumentException while this header is drawn.
      ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(this.groups.get(groupPosition).getColor()));
      holder.colorBar.setBackground(colorDrawable);
      return convertView;
   }

   @Override
   public boolean hasStableIds() {
      // Ids equal positions, so they change whenever the data reorders, and are therefore reported
      // as not stable.
      return false;
   }

   @Override
   public boolean isChildSelectable(int groupPosition, int childPosition) {
      return true;
   }

   public void setListDataChild(HashMap<GroupHeader, List<Tour>> children) {
      this.children = children;
   }

   public void setListDataHeader(List<GroupHeader> groups) {
      this.groups = groups;
   }

   public void setSelectedChildIndex(int index) {
      this.notifyDataSetChanged();
   }

   /**
    * Serves as the map key for its group's tours. It overrides neither equals nor hashCode, so a
    * lookup succeeds only with the very instance stored in groups.
    */
   public static class GroupHeader {
      public final int index;
      public String categoryDesc;
      public String categoryName;
      public String color;

      public GroupHeader(int index, String categoryName, String categoryDesc, String color) {
         this.index = index;
         this.categoryName = categoryName;
         this.categoryDesc = categoryDesc;
         this.color = color;
      }

      public String getColor() {
         return this.color;
      }

      public int getIdx() {
         return this.index;
      }

      public String getTourCategoryDesc() {
         return this.categoryDesc;
      }

      public String getTourCategoryName() {
         return this.categoryName;
      }
   }

   public class CategoryHeaderHolder {
      public LinearLayout colorBar;
      public TextView descView;
      public TextView nameView;
   }

   /**
    * Filled afresh for every child row and never stored on the view.
    */
   public class TourRowHolder {
      public RelativeLayout mainContainer;
      public TextView nameView;
      public TextView paramsView;
      public ImageView imageView;
      public TextView walkedView;
   }
}
