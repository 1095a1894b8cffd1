/*
 * Static helpers shared across the app, with process-wide state kept in static fields: the
 * application context, paths under the app's files folder, screen metrics, and the current city
 * and location. initAppSettings must run before the path fields, getAppRootFolder or the distance
 * formatting are used, since all of them read the context it stores. getCurrentLocation asks
 * GeoUtils for a location from the current city until a fix is set. The rest wraps platform calls
 * for files, hashing, formatting, connectivity, dialogs, toasts and starting screens.
 */
package com.calvaza.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.calvaza.android.common.AppCompatActivityLocationBase;
import com.calvaza.android.entity.City;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.main.helpers.GalleryViewActivity;
import com.calvaza.android.guide.upgrade.UpgradeActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.ui.CustomDialogView;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.Priority;

import app.backup.AppPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * App-wide helpers: paths, current city and location, dialogs and toasts, device checks,
 * navigation and formatting
 */
public class Utils {

	/**
	 * This is the log tag used by printMsg, and so by showToastDebug.
	 */
	private static final String TAG = "CalvaZa";

	public static final String TermsAndCondUrl = "https://www.tourguide.example/terms.html";
	public static final String UserAccountDirUrl = "https://www.tourguide.example/user/";

	/**
	 * Every path field below stays null until initAppSettings builds it.
	 */
	public static String ImagesBasePath;
	public static String ImagesCustomPath;
	/** ends with a separator */
	public static String BackupBaseDir;
	/** ends with a separator */
	public static String RetrieveBaseDir;
	/**
	 * RetrieveBaseDir already ends with a separator, so plain concatenation gives, for example,
	 * <root>/retrieve/retrieve.zip.
	 */
	public static String RetrieveItemZipPath;
	public static String RetrieveImagePath;
	public static String RetrieveJsonFilePath;

	/**
	 * Keeps the default of 1 until initAppSettings reads the display metrics; ScreenWidth is in
	 * pixels.
	 */
	public static float ScreenDensity = 1f;
	public static int ScreenWidth;
	/**
	 * False both when no sensor service is returned and when the device has no magnetic field
	 * sensor.
	 */
	public static boolean isMagnetometerPresent;

	/**
	 * Holds the application context, so this static field does not keep an activity alive.
	 */
	private static Context appContext;
	private static City currentCity;
	private static Location currentLocation;

	public static void initAppSettings(final Context context) {
		// The context must be stored first, because getAppRootFolder below reads appContext.
		setAppContext(context);
		final DisplayMetrics dm = context.getResources().getDisplayMetrics();
		ScreenDensity = dm.density;
		ScreenWidth = dm.widthPixels;
		final SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		isMagnetometerPresent = sm != null && sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;

		// root ends with a separator. A root of /x/files gives ImagesBasePath /x/files/images and
		// BackupBaseDir /x/files/backup/.
		final String root = getAppRootFolder() + File.separator;
		ImagesBasePath = root + "images";
		ImagesCustomPath = root + "photos";
		BackupBaseDir = root + "backup" + File.separator;
		RetrieveBaseDir = root + "retrieve" + File.separator;
		RetrieveItemZipPath = RetrieveBaseDir + "retrieve.zip";
		RetrieveImagePath = RetrieveBaseDir + "images";
		RetrieveJsonFilePath = RetrieveBaseDir + "json.txt";
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void setAppContext(final Context context) {
		appContext = context.getApplicationContext();
	}

	public static String getAppRootFolder() {
		// getExternalFilesDir returns null when shared storage is unavailable, and the internal
		// files folder is used then, so the root can differ between runs.
		final File dir = appContext.getExternalFilesDir(null);
		return (dir != null ? dir : appContext.getFilesDir()).getAbsolutePath();
	}

	public static City getCurrentCity() {
		return currentCity;
	}

	public static void setCurrentCity(final City city) {
		currentCity = city;
	}

	/**
	 * The last fix, or the city centre until the first fix
	 */
	public static Location getCurrentLocation() {
		// When no fix is stored and a city is set, GeoUtils is first asked to set a location from
		// that city. With no city the result can be null.
		if (currentLocation == null && currentCity != null) {
			GeoUtils.setCurrentLocationByCity(currentCity);
		}
		return currentLocation;
	}

	public static void setCurrentLocation(final Location location) {
		currentLocation = location;
	}

	/**
	 * True only once a real fix has arrived (the city centre does not count)
	 */
	public static boolean isLocationAssigned() {
		// Reads the location base activity's static flag, not currentLocation, which may hold only
		// the city centre.
		return AppCompatActivityLocationBase.isLocationAssigned();
	}

	public static LocationRequest navigationConfiguration() {
		// Asks for high accuracy with a 1000 ms interval, about one update a second.
		return new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1000).build();
	}

	// ---------- files

	public static String getImagePath(final String imageName) {
		// Resolves against ImagesCustomPath, the photos folder, not ImagesBasePath.
		return new File(ImagesCustomPath, imageName).getPath();
	}

	/**
	 * Loads an image shipped with the guide; the uri's path is relative to ImagesBasePath
	 */
	public static Bitmap getBitmapFromSDCard(final Uri uri) {
		// Uses plain concatenation, so uri.getPath() must start with a separator: a path of /a.jpg
		// gives <root>/images/a.jpg.
		return uri == null ? null : ImageUtils.getBitmapFromFile(ImagesBasePath + uri.getPath());
	}

	public static Uri getUriFromResource(final Context context, final int resId) {
		return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId);
	}

	/**
	 * Copies in to out and closes both
	 */
	public static void copyStream(final InputStream in, final OutputStream out) throws IOException {
		try {
			// Copies in 8 KB chunks. read returns -1 only at the end of the stream, and a short
			// read writes just the bytes it got.
			final byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.flush();
		} finally {
			in.close();
			out.close();
		}
	}

	public static void copyDirectory(final File source, final File target) throws IOException {
		// Recurses over each child, creating target folders on the way. A file is copied through
		// copyStream, and FileOutputStream overwrites any existing target file.
		if (source.isDirectory()) {
			target.mkdirs();
			final String[] children = source.list();
			// list() returns null on an I/O error, which is treated here like an empty folder.
			if (children != null) {
				for (final String child : children) {
					copyDirectory(new File(source, child), new File(target, child));
				}
			}
		} else {
			copyStream(new FileInputStream(source), new FileOutputStream(target));
		}
	}

	public static boolean deleteDir(final File dir) {
		// Children are deleted first because File.delete fails on a non-empty folder. For a plain
		// file listFiles is null, so only the file itself is deleted. The result reports only the
		// final delete.
		final File[] children = dir.listFiles();
		if (children != null) {
			for (final File child : children) {
				deleteDir(child);
			}
		}
		return dir.delete();
	}

	public static String getFileSize(final double bytes) {
		// For example, 512000 bytes gives 500 KB, which is below 1024 and prints as 500 KB.
		// 5242880 bytes gives 5120 KB, which prints as 5.0 MB. Locale.US keeps a dot as the
		// decimal mark.
		final double kb = bytes / 1024;
		return kb < 1024 ? String.format(Locale.US, "%.0f KB", kb) : String.format(Locale.US, "%.1f MB", kb / 1024);
	}

	public static long getUnixTime() {
		// Seconds since the epoch, with the remainder dropped.
		return System.currentTimeMillis() / 1000;
	}

	public static String makeSHA1Hash(final String input) throws NoSuchAlgorithmException {
		// The UTF-8 bytes are hashed, and each of the 20 digest bytes becomes two lowercase hex
		// digits, for 40 characters in all.
		final byte[] digest = MessageDigest.getInstance("SHA-1").digest(input.getBytes(StandardCharsets.UTF_8));
		final StringBuilder hex = new StringBuilder();
		for (final byte b : digest) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	// ---------- formatting

	public static double convertMToKm(final double meters) {
		return meters / 1000.0;
	}

	public static double round(final double value, final int places) {
		final double scale = Math.pow(10, places);
		// round(2.345, 1) uses scale 10, Math.round(23.45) gives 23, and the result is 2.3.
		return Math.round(value * scale) / scale;
	}

	/**
	 * Distance in km shown in km or miles, as the settings say
	 */
	public static String formatDistanceString(final double km) {
		// Reads the unit setting afresh on each call through appContext.
		if (new AppPreferences(appContext).isKmModeOn()) {
			return String.format(Locale.US, "%.2f km", km);
		}
		// 5 km becomes 5 × 0.621371 = 3.106855, which prints as "3.11 mi".
		return String.format(Locale.US, "%.2f mi", km * 0.621371);
	}

	public static String formatDistanceAwayString(final double km) {
		return formatDistanceString(km) + " away";
	}

	public static String formatDurationString(final double minutes) {
		// Rounds to whole minutes first: 125.4 becomes 125, shown as "2 h 5 min", and 59.6 becomes
		// 60, shown as "1 h 0 min".
		final long total = Math.round(minutes);
		return total >= 60 ? (total / 60) + " h " + (total % 60) + " min" : total + " min";
	}

	/**
	 * Walking time in hours: 4 km/h plus a quarter of an hour at each sight
	 */
	public static double getGarraRexDurationHrs(final double distanceMeters, final int sights) {
		// 6000 m with 4 sights gives 1.5 + 1.0 = 2.5 h.
		return distanceMeters / 4000.0 + sights * 0.25;
	}

	public static Spanned HtmlToSpanned(final String html) {
		return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
	}

	// ---------- device

	public static boolean isNetworkAvailable(final Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and a null active network both count as offline.
		final NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isGpsModuleExists(final Context context) {
		final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Checks only that the GPS provider exists, whether or not it is switched on (isGpsEnabled
		// checks that).
		return lm != null && lm.getAllProviders().contains(LocationManager.GPS_PROVIDER);
	}

	public static boolean isGpsEnabled(final Context context) {
		final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static int getCurrentAppVersion(final Context context) {
		try {
			// Returns versionCode; any failure is printed and reported as 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (final Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	// ---------- views

	public static Drawable getDrawable(final Context context, final int resId) {
		return ContextCompat.getDrawable(context, resId);
	}

	public static void hideSoftKeyboard(final Activity activity) {
		// Changes the window's soft-input mode instead of calling the input method manager on a
		// view.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public static void hideSoftKeyboardIfFocused(final View view) {
		// Does nothing unless the view holds focus; focus is cleared after the keyboard is hidden.
		if (view != null && view.hasFocus()) {
			final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			view.clearFocus();
		}
	}

	/**
	 * Dims the view while it is pressed; clicks still go through
	 */
	public static void setOnTouchAlpha(final View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setAlpha(0.5f);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setAlpha(1f);
				}
				// Returning false leaves the event unconsumed, so the view's own click handling
				// still runs.
				return false;
			}
		});
	}

	public static void setWebViewSettings(final WebView webView) {
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setBuiltInZoomControls(false);
		webView.setVerticalScrollBarEnabled(false);
	}

	public static void loadHtmlFromAssets(final WebView webView, final String assetPath) {
		setWebViewSettings(webView);
		webView.loadUrl("file:///android_asset/" + assetPath);
	}

	// ---------- messages

	public static void printMsg(final String msg) {
		// String.valueOf turns a null message into "null", because Log.d would fail on null.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void showToast(final Context context, final String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(final Context context, final int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Logs the message; shows it as a toast only in development
	 */
	public static void showToastDebug(final String msg) {
		printMsg(msg);
		// Skipped while appContext is unset, so this can be called before initAppSettings.
		if (LogUtils.isInDevelopment && appContext != null) {
			showToast(appContext, msg);
		}
	}

	public static void showBasicOkDialog(final String title, final String msg, final Context context) {
		showBasicOkDialog(title, msg, context, null);
	}

	/**
	 * @param onOk run when OK is pressed, may be null
	 */
	public static void showBasicOkDialog(final String title, final String msg, final Context context, final Runnable onOk) {
		// The dialog is cancelable only when there is no onOk, so back or an outside tap cannot
		// skip the callback.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg).setCancelable(onOk == null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (onOk != null) {
							onOk.run();
						}
					}
				});
		if (title != null) {
			builder.setTitle(title);
		}
		builder.show();
	}

	public static void showAlertDialog(final Context context, final String msg) {
		showBasicOkDialog(null, msg, context);
	}

	public static void showDialog(final Context context, final String title, final String msg, final String positive,
			final DialogInterface.OnClickListener listener, final String negative) {
		// A null listener on the negative button still closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(positive, listener)
				.setNegativeButton(negative, null).show();
	}

	public static void ShowCustomDialog(final Context context, final String msg, final int layoutResId) {
		final CustomDialogView dialog = new CustomDialogView(context, msg, layoutResId);
		// Only the top-slider layout is pinned to the top of the window; every other layout keeps
		// the dialog's default gravity.
		if (layoutResId == R.layout.dialog_top_slider_msg) {
			dialog.getWindow().setGravity(Gravity.TOP);
		}
		dialog.show();
	}

	public static void showSlidingDialog(final Activity activity, final String msg) {
		ShowCustomDialog(activity, msg, R.layout.dialog_top_slider_msg);
	}

	public static void showNoInternetDialog(final Context context) {
		showBasicOkDialog(null, context.getString(R.string.no_internet_connection), context);
	}

	public static void showNoGpsDialog(final Context context) {
		showDialog(context, "GPS is off", "Turn on GPS to see your location.", "Settings",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}, "Cancel");
	}

	public static void showLocationUnknownDialog(final Context context) {
		showBasicOkDialog(null, "Your location is not known yet. Please wait for a GPS fix.", context);
	}

	public static void showOutOfMapDialog(final Context context) {
		showBasicOkDialog(null, "Your location is outside the city map.", context);
	}

	// ---------- navigation

	public static void openMainActivity(final Context context) {
		final Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity, closing the screens above
		// it and delivering the intent to that instance instead of recreating it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/**
	 * @param locked true when a locked function sent the user here (the screen then says so)
	 */
	public static void openUpgradeActivity(final Context context, final boolean locked) {
		final Intent intent = new Intent(context, UpgradeActivity.class);
		// Without locked the intent carries no extra at all.
		if (locked) {
			intent.putExtra("request_upgrade", 74);
		}
		context.startActivity(intent);
	}

	public static void openZoomPictureActivity(final Context context, final String author, final String imagePath) {
		// The photo and its author go in as parallel one-entry lists through the static setter
		// before the screen starts, not as intent extras.
		final ArrayList<String> paths = new ArrayList<String>();
		final ArrayList<String> authors = new ArrayList<String>();
		paths.add(imagePath);
		authors.add(author);
		GalleryViewActivity.setImageList(paths, authors);
		context.startActivity(new Intent(context, GalleryViewActivity.class));
	}

	public static void openAppRating(final Context context) {
		final String pkg = context.getPackageName();
		try {
			// Tries the store app's market scheme first; when no app handles it, opens the web
			// page for the same package.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
		} catch (final ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
		}
	}
}
