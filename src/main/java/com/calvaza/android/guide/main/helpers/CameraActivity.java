/*
 * Takes one photo with the device's camera app and hands its location back to the caller. onCreate
 * checks for a camera and the needed permissions and requests any that are missing. takePhoto then
 * points the camera at a file in the app's external files folder through a FileProvider URI, and
 * onActivityResult returns that URI as the "imageUri" result extra. The outcome lives in static
 * fields, so a later call to imageUriProcess copies the shot into the custom images folder,
 * rotates, resizes and compresses it, and records the final path and name.
 */
package com.calvaza.android.guide.main.helpers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.calvaza.android.common.AppCompatActivityBase;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.ImageUtils;
import com.calvaza.android.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CameraActivity extends AppCompatActivityBase {
	// API 33+ grants no storage permission; the shot goes to the app's own files, so the camera is enough there
	public final String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[] {Manifest.permission.CAMERA} : new String[] {
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
	};

	/**
	 * Content URI the camera writes to; set by takePhoto and reset to null whenever the attempt or
	 * later processing fails.
	 */
	public static Uri imageUri;
	/**
	 * Milliseconds when takePhoto ran; imageUriProcess uses it to name the copied file.
	 */
	public static long timeTaken;
	/**
	 * Set once the camera app is launched and cleared on failure or processing, so a second
	 * takePhoto during one attempt ends the activity instead.
	 */
	public static boolean takingPhoto;
	public static String resImagePath;
	public static String resImageName;
	
	public static boolean imageUriExists() {
		return imageUri != null;
	}

	/**
	 * Returns false at once when there is no URI. Otherwise it copies the camera's output into
	 * "<timeTaken>.jpg" under the custom images folder, creating the folder if needed; a timeTaken
	 * of 1234 gives "1234.jpg". The file is then rotated, resized and compressed in place, and its
	 * path and name are stored for the caller. Any exception clears imageUri, so imageUriExists is
	 * false afterwards, and the call returns false.
	 */
	public static boolean imageUriProcess(Context context) {
		if (!imageUriExists()) return false;
		takingPhoto = false;
		try {
			String imagePath = Utils.ImagesCustomPath + File.separator;
			File path = new File(imagePath);
			if (!path.exists()) path.mkdirs();
			File file = new File(imagePath + timeTaken + ".jpg");
			InputStream inputStream =  context.getContentResolver().openInputStream(imageUri);
			Utils.copyStream(inputStream, new FileOutputStream(file));
			ImageUtils.imageRotateResizeCompress(file);
			resImagePath = file.getPath();
			resImageName = new File(resImagePath).getName();
			Utils.printMsg("CameraActivity.resImagePath: " + resImagePath);
			Utils.showToast(context, "New photo added");
			return true;
		} catch (Exception exception) {
			imageUri = null;
			Utils.showToast(context, "Failed to process photo");
			exception.printStackTrace();
		}
		return false;
	}

	@Override
	@SuppressLint("InlinedApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) return; // made again while the camera app is open: its result comes here
		// Clears any URI from an earlier attempt so only this run's photo counts.
		imageUri = null;
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
			Utils.showToast(this, "No camera found on this device");
			finish(); return;
		}
		boolean granted = true;
		// Checks every listed permission; the camera opens right away only if all of them are
		// held.
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
				granted = false; break;
			}
		}
		if (granted) {
			Utils.showToastDebug("onCreate.takePhoto()");
			takePhoto(); return;
		}
		Utils.showToastDebug("Asking permissions for taking photo");
		List<String> list = new ArrayList<>();
		// Only the permissions not yet held are requested, under request code 6, which
		// onRequestPermissionsResult matches.
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) 
				list.add(p);
		}
		if (list.size() > 0) ActivityCompat.requestPermissions(this, list.toArray(new String[list.size()]), 6);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Utils.printMsg("CameraActivity.onRequestPermissionsResult()@" + requestCode);
		if (requestCode == 6) {
			// A single denial shows a dialog whose action closes the activity, then returns so the
			// camera is not opened. With an empty result array the loop finds no denial and the
			// camera opens.
			for (int gr : grantResults) {
					if (gr != PackageManager.PERMISSION_GRANTED) {
						Runnable runnableNegative = new Runnable() {
							@Override
							public void run() {
								Utils.showToastDebug("Closing activity");
								finish();
							}
						};
						String title = getString(R.string.permission_needed);
						String msg = getString(R.string.image_permission_denied);
						Utils.showBasicOkDialog(title, msg, this, runnableNegative);
						return;
					}
			}
			Utils.showToastDebug("onRequestPermissionsResult.takePhoto()");
			takePhoto();
		}
	}

	public void takePhoto() {
		if (takingPhoto) {
			Utils.showToastDebug("CameraActivity.takePhoto()@ duplicate run");
			finish(); return;
		}

		timeTaken = System.currentTimeMillis();
		Utils.printMsg("CameraActivity.takePhoto().timeTaken@" + timeTaken);
		// Locale.US keeps the formatted name in Western digits regardless of the device language.
		SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.image_file_name_format), Locale.US);
		imageFileName = sdf.format(new Date(timeTaken)) + ".jpg";
		photoPath = getExternalFilesDir(null).getAbsolutePath()
				+ File.separator + imageFileName;
		File photo = new File(photoPath);
		Uri.fromFile(photo);
		Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The authority string must match a FileProvider declared in the app manifest, and the
		// write grant lets the camera app store the picture through this URI.
		imageUri = FileProvider.getUriForFile(this, "com.calvaza.android.u102", photo);
		cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(cameraIntent, 18);
		// Set only after the camera activity is started, for the duplicate guard at the top of
		// this method.
		takingPhoto = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Utils.showToastDebug("CameraActivity.onActivityResult()@" + requestCode);
		
		// Only a successful result for request 18 returns the URI; a cancel or any other code
		// clears the static state. Both paths finish and return to the caller.
		if (resultCode == Activity.RESULT_OK && requestCode == 18) {
			Intent res = new Intent();
			res.putExtra("imageUri", imageUri.toString());
			setResult(RESULT_OK, res);
		} else {
			imageUri = null;
			takingPhoto = false;
			Utils.showToast(this, "Unable to process photo");
		}
		finish();
	}

	@Override
	public void onNewIntent(Intent intent) {
		Utils.showToastDebug("onNewIntent()");
		super.onNewIntent(intent);
	}

	@Override
	public void onDestroy() {
		Utils.showToastDebug("onDestroy()");
		super.onDestroy();
	}

	@Override
	public void onResume() {
		Utils.showToastDebug("onResume()");
		super.onResume();
	}

	/**
	 * Both are set by takePhoto from the name format resource and the external files folder.
	 */
	public static String imageFileName, photoPath;
}
