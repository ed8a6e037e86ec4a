/*
 * Defines a named role whose permissions are a string-to-string map, both readable and
 * replaceable.
 */
package com.fenrenor.security;

import java.util.Map;

public interface Role {

	String getRolename();
	void setRolename(String rolename);

	Map<String, String> getPermissions();
	void setPermissions(Map<String, String> permissions);

}
