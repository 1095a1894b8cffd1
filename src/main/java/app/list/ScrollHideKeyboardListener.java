/*
 * Hides the soft keyboard for the attractions search field whenever the sight list's scroll state
 * changes, so dragging the list puts the keyboard away.
 */
package app.list;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.android.guide.attractions.AttractionsActivity;
import com.calvaza.android.util.Utils;

public class ScrollHideKeyboardListener extends RecyclerView.OnScrollListener {
    public final AttractionsActivity activity;

    public ScrollHideKeyboardListener(final AttractionsActivity activity) { // attractions listview on scrolling hide
        // keyboard
        super();
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Runs on every state change, including when scrolling settles or goes idle.
        Utils.hideSoftKeyboardIfFocused(this.activity.searchView); // hide keyboard
    }
}
