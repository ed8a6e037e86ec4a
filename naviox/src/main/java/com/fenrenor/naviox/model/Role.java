package com.fenrenor.naviox.model;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import org.fenrenor.jpa.XPersistence;

/**
 * A role that users are given; the one named "self sign up" goes to the users that sign up.
 */
@Entity
@Table(name = "OXRoles")
public class Role {

	private static final String SELF_SIGN_UP = "self sign up";

	@Id
	private String name;

	public static Role findSelfSignUpRole() {
		return XPersistence.getManager().find(Role.class, SELF_SIGN_UP);
	}

	public void setName(String name) {
		this.name = name;
	}

}
