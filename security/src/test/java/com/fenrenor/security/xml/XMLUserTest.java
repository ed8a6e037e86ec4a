/*
 * Checks that an XMLUser keeps its type and its role list as given, and that each role keeps its
 * name and permissions.
 */
package com.fenrenor.security.xml;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import com.fenrenor.security.Role;
import com.fenrenor.security.UserType;

public class XMLUserTest {

	@Test
	public void userHoldsRolesWithTheirPermissions() {
		Role role = new XMLRole();
		role.setRolename("reader");
		role.setPermissions(Collections.singletonMap("Invoice", "read"));
		UserType user = new XMLUser();
		user.setUserType("employee");
		// The same role is added twice. The list keeps duplicates, so the count is 2 and both
		// indexes give that role.
		user.setRoles(Arrays.asList(role, role));

		assertEquals("employee", user.getUserType());
		assertEquals(2, user.getRoles().size());
		assertEquals("reader", user.getRoles().get(1).getRolename());
		assertEquals("read", user.getRoles().get(0).getPermissions().get("Invoice"));
	}

}
