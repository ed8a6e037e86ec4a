/*
 * Declares a security service, set up through init with an untyped config, that answers role,
 * module-permission and allowed-module queries per user.
 */
package com.fenrenor.security;

import java.util.List;

public interface SecurityManager {

	void init(Object config) throws SecurityException;

	boolean hasRole(String user, String role);

	boolean hasPermission(String user, String module, String permission);

	boolean hasAnyObject(String user, String ... permissions);

	List<String> getModulesAllowed(String user);
}
