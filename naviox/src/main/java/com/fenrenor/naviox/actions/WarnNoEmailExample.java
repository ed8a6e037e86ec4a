package com.fenrenor.naviox.actions;

import org.fenrenor.util.UserInfo;
import org.fenrenor.util.Users;

/**
 * Example of the no-email warning, doing the host's part: it sets the current user's info, runs
 * the action and prints the warnings, for a user with an email and for one without.
 */
public class WarnNoEmailExample {

	public static void main(String[] args) throws Exception {
		for (String email : new String[] { "juan@example.com", "" }) {
			UserInfo userInfo = new UserInfo();
			userInfo.setEmail(email);
			Users.setCurrentUserInfo(userInfo);
			WarnNoEmailAction action = new WarnNoEmailAction();
			action.execute();
			System.out.println("Email '" + email + "': warnings " + action.getWarnings());
		}
	}

}
