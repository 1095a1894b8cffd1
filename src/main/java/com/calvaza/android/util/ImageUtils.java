/*
 * Loads, crops, flips, rotates, downsizes and recompresses images held as Android bitmaps and as
 * files. The file-level entry points (checkAndResizeImages, resizeImageIfBiggerOrNotJPG,
 * imageRotateResizeCompress) decode a file, cap its longer side at IMAGE_DIMENSION_MAX and
 * overwrite the same file with JPEG data at IMAGE_COMPRESSION quality. The bitmap helpers return
 * new bitmaps built by Bitmap.createBitmap from a Matrix or a sub-rectangle. The EXIF-driven
 * methods read the orientation tag to choose which helper to apply. Every method is static, and
 * the two constants are the only shared state.
 */
package com.calvaza.android.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import exif.ExifReader;

public class ImageUtils {

	/**
	 * JPEG quality, on the 0 to 100 scale, passed to every Bitmap.compress call here.
	 */
	public static final int IMAGE_COMPRESSION = 75;

	/**
	 * Limit in pixels for the longer side of an image written back to disk.
	 */
	public static final int IMAGE_DIMENSION_MAX = 1920;

	/**
	 * Walks a directory tree depth-first and hands every regular file to
	 * resizeImageIfBiggerOrNotJPG. A plain file given as the root is skipped, because listFiles
	 * returns null for it.
	 */
	public static void checkAndResizeImages(final File file) {
		if (!file.exists()) {
			return;
		}
		final File files[] = file.listFiles();
		// listFiles also returns null when listing fails with an I/O error, so unreadable folders
		// are passed over without notice.
		if (files == null) {
			return;
		}
		for (final File ifile : files) {
			if (ifile.isDirectory()) {
				checkAndResizeImages(ifile);
			} else {
				resizeImageIfBiggerOrNotJPG(ifile);
			}
		}
	}

	/**
	 * Decodes the whole file at full resolution. Returns null for a null or empty path, a missing
	 * file, or anything BitmapFactory cannot decode; exceptions are only printed.
	 */
	public static Bitmap getBitmapFromFile(final String filePath) {
		Utils.printMsg("ImageUtils.getBitmapFromFile()@" + filePath);
		Bitmap bitmap = null;
		if ((filePath != null) && !filePath.isEmpty()) {
			final File file = new File(filePath);
			if (file.exists()) {
				try {
					final FileInputStream fis = new FileInputStream(file);
					bitmap = BitmapFactory.decodeStream(fis, null, null);
					fis.close();
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Decodes in two passes. The first reads only the bounds, to get the size without allocating
	 * pixels; the second decodes with a power-of-two inSampleSize so the longer side lands near
	 * half the display's longer side.
	 */
	public static Bitmap getBitmapFromFileScaled(final String filePath, final Activity activity) {
		Utils.printMsg("ImageUtils.getBitmapFromFileScaled()@" + filePath);
		Bitmap bitmap = null;
		if ((filePath != null) && !filePath.isEmpty()) {
			final File file = new File(filePath);
			if (file.exists()) {
				try {
					BitmapFactory.Options options;
					// Decode image size
					options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					FileInputStream fis = new FileInputStream(file);
					BitmapFactory.decodeStream(fis, null, options);
					fis.close();

					// Half the longer screen side; for example, a 1080x1920 display gives 960.
					final int maxSize = getMaxDisplaySize(activity) / 2;
					final int imgHeight = options.outHeight;
					final int imgWidth = options.outWidth;
					int sampleSize = 1;
					if ((imgWidth > maxSize) || (imgHeight > maxSize)) {
						final int size = imgWidth > imgHeight ? imgWidth : imgHeight;
						final double scale = (double) maxSize / (double) size;
						// Computes how many halvings reach maxSize, rounded to the nearest whole
						// number. For example, a 4000 px side with maxSize 960 gives scale 0.24,
						// and log(0.24)/log(0.5) ≈ 2.06 rounds to 2.
						sampleSize = (int) Math.round(Math.log(scale) / Math.log(0.5));

						// Turns the halving count into the factor BitmapFactory expects: 2 becomes
						// 4, so the 4000 px side decodes at 1000 px. Because of the rounding, the
						// result can sit slightly above maxSize.
						sampleSize = (int) Math.pow(2, sampleSize);
					}
					Utils.printMsg("ImageUtils.getBitmapFromFileScaled()@.scale@" + sampleSize);
					// Fresh options, so the inJustDecodeBounds flag from the first pass is cleared
					// before the real decode.
					options = new BitmapFactory.Options();
					options.inSampleSize = sampleSize;
					// Reopened because the first decode consumed the stream.
					fis = new FileInputStream(file);
					bitmap = BitmapFactory.decodeStream(fis, null, options);
					fis.close();

				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Maps the EXIF orientation tag to a rotation of 0, 90, 180 or 270 degrees. A missing tag, a
	 * file the reader cannot open, and the mirrored orientations all yield 0.
	 */
	public static int getExifOrientation(final String filename) {
		int degree = 0;
		ExifReader exif = null;
		try {
			exif = new ExifReader(filename);
		} catch (final Exception ex) {
			// the reader may throw an IOException without declaring it; anything else propagates
			if (!(ex instanceof IOException)) {
				throw ex;
			}
			ex.printStackTrace();
		}
		if (exif != null) {
			final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			// -1 is the default for an absent tag, so it can be told apart from real tag values.
			if (orientation != -1) {
				// We only recognize a subset of orientation tag values
				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						degree = 90;
						break;

					case ExifInterface.ORIENTATION_ROTATE_180:
						degree = 180;
						break;

					case ExifInterface.ORIENTATION_ROTATE_270:
						degree = 270;
						break;
				}
			}
		}
		return degree;
	}

	/**
	 * Longer side of the default display in pixels, whichever way the screen is currently turned.
	 */
	public static int getMaxDisplaySize(final Activity activity) {
		final DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int height = dm.heightPixels;
		final int width = dm.widthPixels;
		return (width > height) ? width : height;
	}

	/**
	 * Rewrites the file in place: it decodes at full size, undoes the EXIF rotation, caps the
	 * longer side at IMAGE_DIMENSION_MAX while keeping the aspect ratio, then re-encodes as JPEG.
	 * The rotation must come first so that the width and height compared below are the upright
	 * ones.
	 */
	public static void imageRotateResizeCompress(final File file) throws IOException {

		// SET BITMAP OPTIONS
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		// DECODE THE IMAGE FROM PATH
		Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

		int orientation = getExifOrientation(file.getAbsolutePath());
		Utils.printMsg("options.outMimeType@" + options.outMimeType);
		if (orientation > 0) {
			bm = modifyBitmapRotate(bm, orientation);
		}
		int width = bm.getWidth();
		int height = bm.getHeight();

		Utils.printMsg("imageRotateAndCompress().orientation/width/height@" + orientation + "/" + width + "/" + height);

		// Example: 4000x3000 gives aspectRatio 1.333 and takes the width branch, producing 1920 x
		// floor(1920/1.333) = 1440. A 3000x4000 portrait gives 1440x1920.
		if ((width > IMAGE_DIMENSION_MAX) || (height > IMAGE_DIMENSION_MAX)) {
			final float aspectRatio = (float) width / (float) height;
			Utils.printMsg("imageRotateAndCompress().aspectRatio@" + aspectRatio);
			if (width > height) {
				bm = Bitmap.createScaledBitmap(bm, IMAGE_DIMENSION_MAX, (int) Math.floor(IMAGE_DIMENSION_MAX / aspectRatio), false);
			} else {
				bm = Bitmap.createScaledBitmap(bm, (int) Math.floor(IMAGE_DIMENSION_MAX * aspectRatio), IMAGE_DIMENSION_MAX, false);
			}
		}

		// Compresses into memory first, so the file is opened, and thereby truncated, only after
		// encoding has finished.
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, IMAGE_COMPRESSION, baos);

		final byte[] byteArray = baos.toByteArray();

		OutputStream outStream = new FileOutputStream(file);
		// write the compressed bitmap at the destination specified by filename.
		outStream.write(byteArray);
		outStream.close();
	}

	/**
	 * Cuts the largest centered rectangle with the aspect ratio cropWidth:cropHeight out of the
	 * source, without scaling. The returned size depends on the source, not on the values of
	 * cropWidth and cropHeight.
	 */
	public static Bitmap modifyBitmapCrop(final Bitmap bitmapSource, final int cropWidth, final int cropHeight) {

		Bitmap bitmapCrop = null;

		final int iw = bitmapSource.getWidth();
		final int ih = bitmapSource.getHeight();
		final float ratio = (float) cropWidth / (float) cropHeight;

		Utils.printMsg("current img iw/ih: " + iw + "/" + ih);
		Utils.printMsg("requested img: ratio/width/height: " + ratio + "/" + cropWidth + "/" + cropHeight);

		// The source is wider than the target ratio, so the full height is kept and the sides are
		// trimmed equally. For example, 1000x600 with ratio 1 gives a 600x600 crop starting at x =
		// 200.
		if (((float) ih * ratio) < iw) {
			final int autoWidth = (int) ((float) ih * ratio);
			final int cropX = (int) ((iw - (float) ih * ratio) / 2f);
			bitmapCrop = Bitmap.createBitmap(bitmapSource, cropX, 0, autoWidth, ih, null, false);
		} else {
			final int autoHeight = (int) ((float) iw / ratio);
			final int cropY = (int) ((ih - (float) iw / ratio) / 2f);
			bitmapCrop = Bitmap.createBitmap(bitmapSource, 0, cropY, iw, autoHeight, null, false);
		}
		Utils.printMsg("result img: width/height: " + bitmapCrop.getWidth() + "/" + bitmapCrop.getHeight());

		return bitmapCrop;
	}

	/**
	 * Mirrors the bitmap horizontally, vertically or both by scaling the chosen axes by -1.
	 * createBitmap moves the mirrored result back into positive coordinates, with filtering on.
	 */
	public static Bitmap modifyBitmapFlip(final Bitmap bitmapSource, final boolean flipHorizontal, final boolean flipVertical) {

		final Matrix m = new Matrix();
		final float sx = flipHorizontal ? -1 : 1;
		final float sy = flipVertical ? -1 : 1;
		m.preScale(sx, sy);

		final int width = bitmapSource.getWidth();
		final int height = bitmapSource.getHeight();

		final Bitmap bitmapFlip = Bitmap.createBitmap(bitmapSource, 0, 0, width, height, m, true);

		return bitmapFlip;
	}

	/**
	 * Produces a 120x120 icon. modifyBitmapCrop first takes the centered square, so the later
	 * scaling shrinks the image evenly instead of stretching it.
	 */
	public static Bitmap modifyBitmapForIcon(final Bitmap bitmapSource) {

		int size = 120;

		// crop to make centered square image
		final Bitmap bitmapSquare = modifyBitmapCrop(bitmapSource, size, size);

		// scale to desired icon size requirement
		size = 120;
		final Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmapSquare, size, size, false);

		return bitmapScaled;
	}

	/**
	 * Applies the EXIF orientation of the file at photoPath to an already decoded bitmap, covering
	 * the two mirror values as well as the three rotations. An empty path or any other tag value
	 * returns the source unchanged. Unlike getExifOrientation, this method does not catch
	 * exceptions from ExifReader, and photoPath must not be null.
	 */
	public static Bitmap modifyBitmapOrientation(final Bitmap bitmapSource, final String photoPath) {

		if (photoPath.isEmpty()) {
			return bitmapSource;
		}

		Bitmap bitmapRotated = bitmapSource;

		// Check Exif Orientation (1 = normal)
		final ExifReader exif = new ExifReader(photoPath);
		// A missing tag defaults to NORMAL, which falls through to the default case.
		final int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		switch (exifOrientation) {
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				bitmapRotated = modifyBitmapFlip(bitmapRotated, true, false);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				bitmapRotated = modifyBitmapRotate(bitmapRotated, 180);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				bitmapRotated = modifyBitmapFlip(bitmapRotated, false, true);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				bitmapRotated = modifyBitmapRotate(bitmapRotated, 90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				bitmapRotated = modifyBitmapRotate(bitmapRotated, 270);
				break;
			default:
				break;
		}

		return bitmapRotated;
	}

	/**
	 * Returns a new bitmap rotated by rotationDegree. createBitmap sizes the output to the rotated
	 * bounds, so 90 or 270 swaps width and height.
	 */
	public static Bitmap modifyBitmapRotate(final Bitmap bitmapSource, final float rotationDegree) {

		final Matrix m = new Matrix();
		m.postRotate(rotationDegree);
		final int width = bitmapSource.getWidth();
		final int height = bitmapSource.getHeight();
		final Bitmap bitmapRotated = Bitmap.createBitmap(bitmapSource, 0, 0, width, height, m, true);

		return bitmapRotated;
	}

	/**
	 * Rewrites an image file as JPEG when its longer side exceeds IMAGE_DIMENSION_MAX or its
	 * extension is neither jpg nor jpeg, ignoring case. The file keeps its name, so a .png ends up
	 * holding JPEG data, and files BitmapFactory cannot decode are left untouched.
	 */
	public static void resizeImageIfBiggerOrNotJPG(final File imageFile) {

		// Check if the image is bigger than maximum size
		// Store (tmp) original width and height
		final BitmapFactory.Options opt = new BitmapFactory.Options();
		// inJustDecodeBounds = true skips the decoding step, returns null, but sets the width and height
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opt);
		final int width = opt.outWidth;
		final int height = opt.outHeight;

		// Get extension
		final String fileExt = imageFile.getAbsolutePath().substring(imageFile.getAbsolutePath().lastIndexOf(".") + 1);

		// Check if smaller than maximum size
		if ((width > IMAGE_DIMENSION_MAX) || (height > IMAGE_DIMENSION_MAX) || (!fileExt.equalsIgnoreCase("jpg") && !fileExt.equalsIgnoreCase("jpeg"))) {

			// Create scaled image
			final Bitmap srcBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
			Bitmap destBitmap = null;
			if (srcBitmap == null) { // not an image
				return;
			}

			// Reached for a small image whose extension is not jpg or jpeg; it is re-encoded at
			// its own size.
			if ((width <= IMAGE_DIMENSION_MAX) && (height <= IMAGE_DIMENSION_MAX)) { // small: keep its size
				destBitmap = srcBitmap;
			} else if (width > height) { // scale by width
				// Example: 3000x2000 scales by 1920/3000 = 0.64 to 1920x1280; the int cast
				// truncates any fraction.
				destBitmap = Bitmap.createScaledBitmap(srcBitmap, IMAGE_DIMENSION_MAX, (int) (height * ((float) IMAGE_DIMENSION_MAX / width)), false);
			} else { // scale by height
				destBitmap = Bitmap.createScaledBitmap(srcBitmap, (int) (width * ((float) IMAGE_DIMENSION_MAX / height)), IMAGE_DIMENSION_MAX, false);
			}

			// Store bitmap to file
			try {
				final FileOutputStream out = new FileOutputStream(imageFile);
				destBitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_COMPRESSION, out);
				out.flush();
				out.close();
				// Releases the pixel memory once the JPEG is on disk. Failures are printed, not
				// thrown.
				srcBitmap.recycle();
				destBitmap.recycle();
			} catch (final Exception ex) {
				ex.printStackTrace();
			}
		}

	}

}
