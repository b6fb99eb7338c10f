/*
 * Stand-in for the kernel's string helpers.
 */
package com.tektools.utils;

import java.util.StringTokenizer;

public class StringUtils {
	/** Each ' doubled, "" for null. */
	public static String normalizeString(String s) {
		return s == null ? "" : s.replace("'", "''");
	}

	/** Every occurrence of find, from index from on, replaced by repl. */
	public static String replaceString(String s, String find, String repl, int from) {
		return s.substring(0, from) + s.substring(from).replace(find, repl);
	}

	public static int getNumberOfTokens(String s, String delims) {
		return new StringTokenizer(s, delims).countTokens();
	}
}
