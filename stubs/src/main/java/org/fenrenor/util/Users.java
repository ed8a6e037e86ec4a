package org.fenrenor.util;

/**
 * Stand-in for the outside framework's access to the current user: the host sets the current
 * user's info for its thread, and actions read it.
 */
public class Users {

	private static final ThreadLocal<UserInfo> currentUserInfo = ThreadLocal.withInitial(UserInfo::new);

	public static UserInfo getCurrentUserInfo() {
		return currentUserInfo.get();
	}

	public static void setCurrentUserInfo(UserInfo userInfo) {
		currentUserInfo.set(userInfo);
	}

}
