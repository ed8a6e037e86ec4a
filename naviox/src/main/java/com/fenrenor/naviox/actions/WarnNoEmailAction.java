/*
 * Checks the current user's email and adds the warn_no_email warning when that email is empty.
 */
package com.fenrenor.naviox.actions;

import org.fenrenor.actions.BaseAction;
import org.fenrenor.util.Is;
import org.fenrenor.util.Users;

public class WarnNoEmailAction extends BaseAction {
	public void execute() throws Exception {
		if (Is.emptyString(Users.getCurrentUserInfo().getEmail())) addWarning("warn_no_email");
	}
}
