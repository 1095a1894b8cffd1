/*
 * Shows a help screen for the city map as an untitled, transparent activity with ten category
 * headers and a done button. onCreate inflates the layout and registers this activity as the click
 * listener for every one of those eleven views. Each click arrives in onClick, which branches on
 * the view id. For a header, the current visibility of its sub-section decides the new state, and
 * the view returned by SectionToggle.toggle gets the matching arrow image. No fields are kept:
 * whether a section is open lives only in its view's visibility.
 */
package com.calvaza.android.guide.city;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.calvaza.android.common.AppCompatActivityBase;
import com.calvaza.android.u102.R;
import ui.SectionToggle;

/**
 * Help dialog for the city map, with expandable category sections.
 */
public class CityOsmHelpDialogActivity extends AppCompatActivityBase implements
		View.OnClickListener {

	/**
	 * Every header case follows one pattern: read the sub-section's visibility, pass the opposite
	 * state and the arrow id to SectionToggle.toggle, then set the image on the returned view.
	 * Only View.GONE counts as closed, so a sub-section that is INVISIBLE is treated as open and
	 * goes to GONE. The returned view is cast to ImageView, and the cast throws ClassCastException
	 * if it is anything else.
	 */
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		switch(id){
			
			case R.id.done:
				// No result is set before finishing, so a caller waiting for one receives
				// RESULT_CANCELED.
				finish();
				break;
				
			case R.id.foodAndDrinks:
				// Example: the first tap on foodAndDrinks finds foodAndDrinksSub GONE, asks for
				// VISIBLE and shows shape_horizontal. The next tap finds it visible, asks for GONE
				// and puts back shape_vertical.
				if(findViewById(R.id.foodAndDrinksSub).getVisibility() == View.GONE){
					ImageView img = (ImageView)SectionToggle.toggle(this,R.id.foodAndDrinksSub, View.VISIBLE, R.id.foodAndDrinksArrow);
					img.setImageResource(R.drawable.shape_horizontal);
				}else{
					ImageView img = (ImageView)SectionToggle.toggle(this,R.id.foodAndDrinksSub,View.GONE, R.id.foodAndDrinksArrow);
					img.setImageResource(R.drawable.shape_vertical);
				}
				break;
				
			case R.id.shopping:
				if(findViewById(R.id.shoppingSub).getVisibility() == View.GONE){
					ImageView img = (ImageView)SectionToggle.toggle(this,R.id.shoppingSub, View.VISIBLE, R.id.shoppingArrow);
					img.setImageResource(R.drawable.shape_horizontal);
				}else{
					ImageView img = (ImageView)SectionToggle.toggle(this,R.id.shoppingSub,View.GONE, R.id.shoppingArrow);
					img.setImageResource(R.drawable.shape_vertical);
				}
				break;
				
			case R.id.medical:
				if(findViewById(R.id.medicalSub).getVisibility() == View.GONE){
					ImageView img = (ImageView)SectionToggle.toggle(this,R.id.medicalSub, View.VISIBLE, R.id.medicalArrow);
					img.setImageResource(R.drawable.shape_horizontal);
				}else{
					ImageView img = (ImageView)SectionToggle.toggle(this,R.id.medicalSub,View.GONE, R.id.medicalArrow);
					img.setImageResource(R.drawable.shape_vertical);
				}
				break;
				
			case R.id.recreation:
				if(findViewById(R.id.recreationSub).getVisibility() == View.GONE){
					ImageView img = (ImageView)SectionToggle.toggle(this,R.id.recreationSub, View.VISIBLE, R.id.recreationArrow);
					img.setImageResource(R.drawable.shape_horizontal);
				}else{
					ImageView img = (ImageView)SectionToggle.toggle(this,R.id.recreationSub,View.GONE, R.id.recreationArrow);
					img.setImageResource(R.drawable.shape_vertical);
				}
				break;
				
			case R.id.historical:
				if(findViewById(R.id.historicalSub).getVisibility() == View.GONE){
					ImageView img = (ImageView)SectionToggle.toggle(this,R.id.historicalSub, View.VISIBLE, R.id.historicalArrow);
					img.setImageResource(R.drawable.shape_horizontal);
				}else{
					ImageView img = (ImageView)SectionToggle.toggle(this,R.id.historicalSub,View.GONE, R.id.historicalArrow);
					img.setImageResource(R.drawable.shape_vertical);
				}
				break;
				
			case R.id.publicTransport:
				if(findViewById(R.id.publicTransportSub).getVisibility() == View.GONE){
					ImageView img = (ImageView)SectionToggle.toggle(this,R.id.publicTransportSub, View.VISIBLE, R.id.publicTransportArrow);
					img.setImageResource(R.drawable.shape_horizontal);
				}else{
					ImageView img = (ImageView)SectionToggle.toggle(this,R.id.publicTransportSub,View.GONE, R.id.publicTransportArrow);
					img.setImageResource(R.drawable.shape_vertical);
				}
				break;
				
			case R.id.accomodation:
				if(findViewById(R.id.accomodationSub).getVisibility() == View.GONE){
					ImageView img = (ImageView)SectionToggle.toggle(this,R.id.accomodationSub, View.VISIBLE, R.id.accomodationArrow);
					img.setImageResource(R.drawable.shape_horizontal);
				}else{
					ImageView img = (ImageView)SectionToggle.toggle(this,R.id.accomodationSub,View.GONE, R.id.accomodationArrow);
					img.setImageResource(R.drawable.shape_vertical);
				}
				break;
				
			case R.id.education:
				if(findViewById(R.id.educationSub).getVisibility() == View.GONE){
					ImageView img = (ImageView)SectionToggle.toggle(this,R.id.educationSub, View.VISIBLE, R.id.educationArrow);
					img.setImageResource(R.drawable.shape_horizontal);
				}else{
					ImageView img = (ImageView)SectionToggle.toggle(this,R.id.educationSub,View.GONE, R.id.educationArrow);
					img.setImageResource(R.drawable.shape_vertical);
				}
				break;
				
			case R.id.carRental:
				if(findViewById(R.id.carRentalSub).getVisibility() == View.GONE){
					ImageView img = (ImageView)SectionToggle.toggle(this,R.id.carRentalSub, View.VISIBLE, R.id.carRentalArrow);
					img.setImageResource(R.drawable.shape_horizontal);
				}else{
					ImageView img = (ImageView)SectionToggle.toggle(this,R.id.carRentalSub,View.GONE, R.id.carRentalArrow);
					img.setImageResource(R.drawable.shape_vertical);
				}
				break;
				
			case R.id.publicServices:
				if(findViewById(R.id.publicServicesSub).getVisibility() == View.GONE){
					ImageView img = (ImageView)SectionToggle.toggle(this,R.id.publicServicesSub, View.VISIBLE, R.id.publicServicesArrow);
					img.setImageResource(R.drawable.shape_horizontal);
				}else{
					ImageView img = (ImageView)SectionToggle.toggle(this,R.id.publicServicesSub,View.GONE, R.id.publicServicesArrow);
					img.setImageResource(R.drawable.shape_vertical);
				}
				break;
			
				
			// Any other id is ignored. A new header needs both a case here and a
			// setOnClickListener call in onCreate, or its taps do nothing.
			default:
				break;
			
		}
		
	}//onClick

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android refuses window
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window background is replaced with a fully transparent color, so only the layout's
		// own backgrounds are drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.city_osm_map_help_screen);
		// The ids registered here are exactly the ones onClick handles. findViewById returns null
		// for an id missing from city_osm_map_help_screen, and that would make the matching call
		// throw NullPointerException.
		findViewById(R.id.done).setOnClickListener(this);
		findViewById(R.id.foodAndDrinks).setOnClickListener(this);
		findViewById(R.id.shopping).setOnClickListener(this);
		findViewById(R.id.medical).setOnClickListener(this);
		findViewById(R.id.recreation).setOnClickListener(this);
		findViewById(R.id.historical).setOnClickListener(this);
		findViewById(R.id.publicTransport).setOnClickListener(this);
		findViewById(R.id.accomodation).setOnClickListener(this);
		findViewById(R.id.education).setOnClickListener(this);
		findViewById(R.id.carRental).setOnClickListener(this);
		findViewById(R.id.publicServices).setOnClickListener(this);
	
	}//onCreate

	
}//CityOsmHelpDialogActivity
