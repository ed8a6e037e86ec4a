/*
 * Holds a user's type string and its list of roles as plain properties for concrete users. The
 * list is kept as passed, so later changes to it show through getRoles.
 */
package com.fenrenor.security.base;

import java.util.List;

import com.fenrenor.security.Role;
import com.fenrenor.security.UserType;

public abstract class UserAbstract implements UserType {

	private List<Role> roles;
	private String userType;

	public List<Role> getRoles() {
		return roles;
	}

	public void setRoles(List<Role> roles) {
		this.roles = roles;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

}
