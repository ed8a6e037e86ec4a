/*
 * Holds a role's name and its permissions map as plain properties for concrete roles. The map is
 * stored and returned as passed, without a copy.
 */
package com.fenrenor.security.base;

import java.util.Map;

import com.fenrenor.security.Role;

public abstract class RoleAbstract implements Role {

	private String rolename;
	private Map<String, String> permissions;

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public Map<String, String> getPermissions() {
		return permissions;
	}

	public void setPermissions(Map<String, String> permissions) {
		this.permissions = permissions;
	}

}
