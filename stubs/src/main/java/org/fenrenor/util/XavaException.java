package org.fenrenor.util;

/**
 * Stand-in for the outside framework's unchecked exception.
 */
public class XavaException extends RuntimeException {

	public XavaException(String message) {
		super(message);
	}

}
