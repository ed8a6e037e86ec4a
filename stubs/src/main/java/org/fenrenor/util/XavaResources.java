package org.fenrenor.util;

import java.text.MessageFormat;
import java.util.Map;

/**
 * Stand-in for the outside framework's messages: the message id's text with its arguments.
 */
public class XavaResources {

	private static final Map<String, String> messages = Map.of("must_not_exist", "{0} must not exist");

	public static String getString(String id, Object... arguments) {
		return MessageFormat.format(messages.getOrDefault(id, id), arguments);
	}

}
