package org.fenrenor.util;

/**
 * Stand-in for the outside framework's checks.
 */
public class Is {

	public static boolean emptyString(String value) {
		return value == null || value.trim().isEmpty();
	}

}
