package org.fenrenor.actions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside framework's base action: the host calls execute() and reads back the
 * ids of the warnings that the action added.
 */
public abstract class BaseAction {

	private final List<String> warnings = new ArrayList<>();

	public abstract void execute() throws Exception;

	protected void addWarning(String messageId) {
		warnings.add(messageId);
	}

	public List<String> getWarnings() {
		return warnings;
	}

}
