/*
 * Base for pager adapters whose data can change. Subclasses supply getCount, and observers
 * registered here go into the shared DataSetObservable, which subclasses can use to notify them.
 * The other hooks return null or do nothing unless overridden.
 */
package adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * This class can be used for showing an observable data in android pager.
 */
public abstract class ObservablePagerAdapter {

	public final DataSetObservable observable = new DataSetObservable();

	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	/**
	 * Forwards to the View overload, so a subclass that overrides only the older variant still
	 * gets the call.
	 */
	public void startUpdate(ViewGroup container) {
		startUpdate((View) container);
	}

	public abstract int getCount();

	@Deprecated
	public void startUpdate(View container) {
	}

	/** Returns the title of the specified page. */
	public CharSequence getPageTitle(int position) {
		return null;
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	public Parcelable saveState() {
		return null;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}
}
