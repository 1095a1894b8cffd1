/*
 * Adds a header bar to an existing screen. The constructor inflates the header layout into itself
 * and then inserts itself at index 0 of the given content view, which must be a LinearLayout, so
 * the header sits above the existing children.
 */
package com.calvaza.android.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvaza.android.u102.R;

/**
 * 
 * convenience class for adding a header to an activity.
 * 
 *
 */
public class Header extends LinearLayout {

	/**
	 * Root view.
	 */
	private final View headerView;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            context to be used.
	 * @param contentView
	 *            the view to add the header to.
	 */
	public Header(Context context, View contentView) {
		super(context);
		// With this as root, inflate attaches the layout to the Header and returns the Header
		// itself, so the lookups below search its children.
		headerView = LinearLayout.inflate(context, R.layout.header,
				Header.this);
		((LinearLayout) contentView).addView(Header.this, 0);
	}

	/**
	 * @return the view used for the header.
	 */
	public View getHeaderView() {
		return headerView.findViewById(R.id.topTabsContainer);
	}

	/**
	 * @return  the text view showing the header title.
	 */
	public TextView getTitleView() {
		return headerView.findViewById(R.id.headerText);
	}
	
	public void setTitle(String headerTitle) {
		((TextView) headerView.findViewById(R.id.headerText)).setText(headerTitle);
	}
}
