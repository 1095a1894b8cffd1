/*
 * Binds each CityCatalog of the list to a row, filling its name and location text views from the
 * item at that position. The constructor keeps the layout resource so getView can inflate new
 * rows, and a recycled convertView is reused instead.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvaza.android.entity.CityCatalog;
import com.calvaza.android.u102.R;

import java.util.List;

/**
 * Rows of the city catalog: guide name and its location
 */
public class CityCatalogAdapter extends ArrayAdapter<CityCatalog> {
    public final int resource;

    public CityCatalogAdapter(Context context, int resource, List<CityCatalog> cities) {
        super(context, resource, cities);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passing parent with false gives the new row its layout params without adding it, since
        // an AdapterView does not support addView.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        CityCatalog catalog = getItem(position);
        ((TextView) row.findViewById(R.id.appName)).setText(catalog.getAppName());
        ((TextView) row.findViewById(R.id.appLocation)).setText(catalog.getAppLocation());
        return row;
    }
}
