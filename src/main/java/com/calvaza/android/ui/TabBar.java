/*
 * Adds a tab bar to a screen. The constructor inflates the menu tab bar layout into itself and
 * then adds itself as a child of the given parent, which must be a RelativeLayout.
 */
package com.calvaza.android.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.calvaza.android.u102.R;

/**
 * 
 * convenience class for adding a tab bar to a layout.
 * 
 */
public class TabBar extends RelativeLayout {

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            context to be used.
	 * @param parent
	 *            the view to add the tabbar to.
	 */
	public TabBar(Context context, View parent) {
		super(context);

		// With this as root, the inflated views become direct children of the TabBar.
		RelativeLayout.inflate(context, R.layout.menu_tab_bar, this);
		RelativeLayout.LayoutParams layoutParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		((RelativeLayout) parent).addView(this);
	}
}
