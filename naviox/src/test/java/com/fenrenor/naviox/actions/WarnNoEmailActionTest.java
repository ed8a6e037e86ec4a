/*
 * Checks that WarnNoEmailAction adds the warning id warn_no_email for a blank or null email and
 * adds no warning for a filled-in one.
 */
package com.fenrenor.naviox.actions;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.fenrenor.util.UserInfo;
import org.fenrenor.util.Users;
import org.junit.Test;

public class WarnNoEmailActionTest {

	@Test
	public void warnsOnlyWhenTheCurrentUserHasNoEmail() throws Exception {
		assertEquals(Collections.emptyList(), warningsFor("juan@example.com"));
		// A space-only email is expected to count as missing, the same as null.
		assertEquals(Collections.singletonList("warn_no_email"), warningsFor(" "));
		assertEquals(Collections.singletonList("warn_no_email"), warningsFor(null));
	}

	private Object warningsFor(String email) throws Exception {
		UserInfo userInfo = new UserInfo();
		userInfo.setEmail(email);
		// Set before the action runs, so each run sees this email.
		Users.setCurrentUserInfo(userInfo);
		WarnNoEmailAction action = new WarnNoEmailAction();
		action.execute();
		return action.getWarnings();
	}

}
