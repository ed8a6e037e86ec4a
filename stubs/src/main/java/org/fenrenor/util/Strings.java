package org.fenrenor.util;

/**
 * Stand-in for the outside framework's string utilities.
 */
public class Strings {

	/**
	 * The string up to its last delimiter, the delimiter kept; the whole string when it has none.
	 */
	public static String noLastToken(String string, String delimiter) {
		int last = string.lastIndexOf(delimiter);
		return last < 0 ? string : string.substring(0, last + delimiter.length());
	}

}
