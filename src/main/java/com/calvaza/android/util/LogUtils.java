/*
 * Static logging helpers controlled by the shared isLogEnable flag, which is false until
 * setLogEnable changes it. When logging is enabled, streams can be dumped to files in the external
 * storage root, and messages go to Logcat or standard output. debugLog and infoLog have empty
 * bodies.
 */
package com.calvaza.android.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

///////////////////////////////////
// Log utility
///////////////////////////////////

public class LogUtils {

	public static boolean isInDevelopment = false;
	public static boolean isLogEnable;

	/**
	 * Copies the stream in 1 KB chunks to fileName plus .xml in the external storage root,
	 * overwriting any existing file; closing bis also closes in. When logging is off, the stream
	 * is neither read nor closed.
	 */
	public static void convertResponseToFile(InputStream in, String fileName) throws IOException {

		if (isLogEnable) {
			BufferedInputStream bis = new BufferedInputStream(in);
			FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory().toString() + "/" + fileName + ".xml");
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			int d;
			byte[] buffer = new byte[1024];
			while ((d = bis.read(buffer)) != -1) {
				bos.write(buffer, 0, d);

			}
			bos.flush();
			bos.close();
			fos.close();
			bis.close();
		}

	}

	/**
	 * Copies the given stream into a text file on the external storage when logging is enabled.
	 * 
	 * @param in
	 * @param fileName
	 * @throws IOException
	 */
	public static void convertResponseToTextFile(InputStream in, String fileName) throws IOException {

		// Same copy as convertResponseToFile, but with a .txt suffix.
		if (isLogEnable) {
			BufferedInputStream bis = new BufferedInputStream(in);
			FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory().toString() + "/" + fileName + ".txt");
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			int d;
			byte[] buffer = new byte[1024];
			while ((d = bis.read(buffer)) != -1) {
				bos.write(buffer, 0, d);

			}
			bos.flush();
			bos.close();
			fos.close();
			bis.close();
		}

	}

	public static void debugLog(String tag, String msg) {
	}

	/**
	 * Writes the error messages in the {@link android.util.Log}
	 * 
	 * 
	 */
	public static void errorLog(String tag, String msg) {
		if (isLogEnable) {
			if (msg != null) {
				Log.e(tag, msg);
			}
		}
	}

	/**
	 * Joins all lines into one buffer with the line breaks removed, and closes both reader and
	 * stream on success. Returns null for null input, or when reading fails, in which case the
	 * error is logged.
	 */
	public static StringBuffer getDataFromInputStream(final InputStream in) {
		final StringBuffer string = new StringBuffer();

		if (in != null) {
			try {
				final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				String line = "";
				while ((line = reader.readLine()) != null) {
					string.append(line);
				}
				reader.close();
				in.close();
				return string;
			} catch (final Exception ex) {
				errorLog("LogUtils", "Exception occured in getDataFromInputStream(): " + ex.toString());
			}

		}
		return null;
	}

	public static void infoLog(String tag, String msg) {
	}

	/**
	 * Builds the message followed by one stack frame per line. Returns an empty string when the
	 * exception or its message is null, even if a stack trace exists.
	 */
	public static String getExceptionTrace(final Exception ex) {
		if (ex == null || ex.getMessage() == null) {
			return "";
		}

		final StringBuffer st = new StringBuffer(ex.getMessage());

		for (final StackTraceElement element : ex.getStackTrace()) {
			st.append("\n" + element.toString());
		}
		return st.toString();
	}

	/**
	 * Writes the debug messages for developer.
	 * 
	 * 
	 */
	public static void printMessage(String msg) {
		if (isLogEnable) {
			System.out.println(msg);
		}
	}

	public static void setLogEnable(boolean isEnable) {
		isLogEnable = isEnable;
	}

}
