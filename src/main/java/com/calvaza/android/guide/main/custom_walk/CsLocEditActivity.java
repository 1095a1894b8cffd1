/*
 * Form for adding or editing one custom location. The static newAnnotation, set before launch,
 * chooses the mode. When it is non-null, the form adds a location at that annotation's coordinates
 * with its name prefilled. When it is null, the form edits the sight whose id comes in the
 * "sightId" extra, and it finishes at once if no sight is found. Save checks that the name is not
 * empty and not a duplicate, then writes a new Sight through saveSight or updateSight. It attaches
 * any photo taken through CameraActivity (request 18), raises refresh flags on other screens, and
 * finishes.
 */
package com.calvaza.android.guide.main.custom_walk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.backup.TourDatabase;

import com.calvaza.android.common.AppCompatActivityBase;
import com.calvaza.android.entity.CustomAnnotation;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.guide.city.CityOsmMapActivity;
import com.calvaza.android.guide.main.helpers.CameraActivity;
import com.calvaza.android.guide.main.helpers.WalkInfoViewBaseActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.ImageUtils;
import com.calvaza.android.util.Utils;

import java.io.File;

public class CsLocEditActivity extends AppCompatActivityBase
		implements View.OnClickListener, View.OnTouchListener {

	public TextView locationNameEditText;
	public TextView locationDescriptionEditText;

	/**
	 * Read from the intent only in edit mode. In add mode it keeps its default of 0, and that 0 is
	 * what the duplicate check receives.
	 */
	public int sightId;
	public Sight sight;

	public ImageView photoImageView;
	public String photoPath;

	/**
	 * Shared across launches and reset to null only on back or after a successful save. While it
	 * is non-null, every new launch opens in add mode.
	 */
	public static CustomAnnotation newAnnotation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custom_loc_edit_screen);

		if (newAnnotation != null) {
			sight = null;
		}
		else {
			// A missing extra gives -1.
			sightId = getIntent().getIntExtra("sightId", -1 );
			sight = TourDatabase.getInstance(this).getSight(sightId);

			if (sight == null) {
				Utils.showToast(this, R.string.not_found);
				finish();
				// The return stops onCreate before the code below dereferences a null sight on a
				// finishing activity.
				return;
			}
		}
		findViewById(R.id.cancelButton).setOnClickListener(this);
		findViewById(R.id.saveButton).setOnClickListener(this);
		findViewById(R.id.cameraButton).setOnClickListener(this);

		locationNameEditText = findViewById(R.id.locationNameEditTextBox);
		locationDescriptionEditText = findViewById(R.id.locationDescriptionEditTextBox);
		TextView headerTextView = findViewById(R.id.headerText);

		if (newAnnotation != null) {
			headerTextView.setText("Add Location");
			// A null annotation name becomes an empty field.
			locationNameEditText.setText(newAnnotation.mName != null? newAnnotation.mName :"");
		}
		else {
			headerTextView.setText("Edit Location");
			locationNameEditText.setText(sight.getName());
			locationDescriptionEditText.setText(sight.getSightDesc());
		}

		photoImageView = findViewById(R.id.photoImageView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 18 matches the request code used by the camera button. resultCode is not checked here;
		// imageUriProcess decides whether a photo exists.
		if (requestCode == 18) {
			onCameraController(data);
		}
	}

	private void onCameraController(Intent data) {
		// When no image is produced, photoPath keeps whatever value it had before.
		if (CameraActivity.imageUriProcess(this) == false)
			return;

		// photoPath is the image name with a leading separator. Utils.getImagePath resolves it for
		// the preview, and the same value is later stored through addPhoto.
		photoPath = File.separator + CameraActivity.resImageName;
			String imagePath = Utils.getImagePath(photoPath);

			Bitmap bitmap =
				ImageUtils.getBitmapFromFileScaled(imagePath, getActivity());

			// A null bitmap leaves the preview unchanged, but photoPath is still set.
			if(bitmap != null)
				photoImageView.setImageBitmap(bitmap);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancel also routes here, so leaving by either path clears the add-mode annotation.
		newAnnotation = null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancelButton) {
			onBackPressed();
		}
		else
		if (v.getId() == R.id.saveButton) {
			// ---------------  save or update --------------//

			String locationName = locationNameEditText.getText().toString().trim();
			if (locationName.isEmpty()) {
				Utils.showToast(this, "Please define location name");
				return;
			}

			// The current sightId is passed along with the name; in add mode it is 0.
			if (TourDatabase.getInstance(this).locationExists(locationName, sightId)) {
				Utils.showBasicOkDialog(null, getString(R.string.cs_location_duplicate_name), this);
				return;
			}


			// A new Sight is built in both modes. In edit mode only the id is copied from the
			// loaded sight, along with the form's name and description.
			Sight location = new Sight();

			location.setCustomSight(true);
			location.setName(locationNameEditText.getText().toString().trim());
			location.setSightDesc(locationDescriptionEditText.getText().toString().trim());

			if (sight == null) {
				// Coordinates are narrowed from double to float.
				location.setLocationLat((float)newAnnotation.getLocation().getLatitude());
				location.setLocationLon((float)newAnnotation.getLocation().getLongitude());

				TourDatabase.getInstance(this).saveSight(location);
			}
			else {
				location.setSightId(sight.getSightId());
				TourDatabase.getInstance(this).updateSight(location);
			}


			Utils.printMsg("location.getSightId()@" + location.getSightId());
			// This relies on saveSight or updateSight leaving a nonzero id on location; an id of 0
			// is reported as a save error.
			if(location.getSightId() != 0) {
				if (photoPath != null                           ) {
					// The photo's size is read from CameraActivity.resImagePath. Resetting
					// photoPath afterwards keeps the same photo from being attached twice.
					TourDatabase.getInstance(getActivity()).addPhoto(location, "", photoPath, null,
							new File(CameraActivity.resImagePath).length());
					photoPath = null;
				}

				newAnnotation = null;
				CityOsmMapActivity.PendingState.sightId = location.getSightId();
				// sightAction is 1 for an added location and 2 for an edited one, and it is paired
				// with the id for CityOsmMapActivity.
				if (sight == null)
					CityOsmMapActivity.PendingState.sightAction = 1;
				else
					CityOsmMapActivity.PendingState.sightAction = 2;

				CsLocViewActivity.forceRefresh = true;
				CsLocManageActivity.needsRefresh = true;
				WalkInfoViewBaseActivity.needsRefresh = true;
			}
			else
				Utils.showToast(this, "Error saving location");

			// The screen closes on both success and error.
			finish();
		}
		else if (v.getId() == R.id.cameraButton){
			startActivityForResult(new Intent(getContext(), CameraActivity.class), 18);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Returning false leaves every touch unconsumed.
		return false;
	}
}
