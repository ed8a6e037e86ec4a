/*
 * Builds two roles with their permissions, gives both to one user, and prints the user's type
 * followed by each role's permissions.
 */
package com.fenrenor.security.xml;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import com.fenrenor.security.Role;
import com.fenrenor.security.UserType;

/**
 * Example of the security model: two roles with permissions, a user holding both.
 */
public class SecurityExample {

	public static void main(String[] args) {
		XMLRole admin = new XMLRole();
		admin.setRolename("admin");
		// LinkedHashMap keeps insertion order, so the printed map lists Invoice before User.
		Map<String, String> adminPermissions = new LinkedHashMap<>();
		adminPermissions.put("Invoice", "write");
		adminPermissions.put("User", "write");
		admin.setPermissions(adminPermissions);

		XMLRole reader = new XMLRole();
		reader.setRolename("reader");
		Map<String, String> readerPermissions = new LinkedHashMap<>();
		readerPermissions.put("Invoice", "read");
		reader.setPermissions(readerPermissions);

		UserType user = new XMLUser();
		user.setUserType("employee");
		// The roles go to the user in this order, and the loop below prints them in the same
		// order.
		user.setRoles(Arrays.<Role>asList(admin, reader));

		System.out.println("User type: " + user.getUserType());
		for (Role role : user.getRoles()) {
			System.out.println("Role " + role.getRolename() + ": " + role.getPermissions());
		}
	}

}
