package com.emc.xcp.util;

public class StringUtils {

	/**
	 * Null-safe equality: two null strings are equal.
	 */
	public static boolean isEqual(String first, String second) {
		return first == null ? second == null : first.equals(second);
	}
}
