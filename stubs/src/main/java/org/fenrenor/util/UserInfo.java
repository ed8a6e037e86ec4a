package org.fenrenor.util;

/**
 * Stand-in for the outside framework's information about the signed-in user.
 */
public class UserInfo {

	private String email;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
