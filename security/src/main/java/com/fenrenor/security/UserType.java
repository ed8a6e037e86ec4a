/*
 * Defines a user type label that carries a replaceable list of roles.
 */
package com.fenrenor.security;

import java.util.List;

public interface UserType {

	List<Role> getRoles();
	void setRoles(List<Role> roles);

	String getUserType();
	void setUserType(String userType);
}
