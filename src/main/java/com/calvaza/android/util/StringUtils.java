/*
 * Treats null and zero-length strings alike as empty; whitespace alone is not empty.
 */
package com.calvaza.android.util;

public class StringUtils {

	public static boolean isEmpty(final String value) {
		return value == null || value.isEmpty();
	}

}
