/*
 * JPA entity for a user account, kept in table OXUsers and keyed by its name, with the ids of its
 * organizations in the separate collection table OXUsers_organizations. Callers build an instance
 * through its setters and store it through XPersistence's EntityManager; find loads one back by
 * name.
 */
package com.fenrenor.naviox.model;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import jakarta.persistence.CollectionTable;
import jakarta.persistence.ElementCollection;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import org.fenrenor.jpa.XPersistence;

/**
 * A user that signs in, with the ids of the organizations it belongs to.
 */
@Entity
@Table(name = "OXUsers")
public class User {

	@Id
	private String name;

	private String password;

	/**
	 * A new user starts active; ModelTest checks this default after reading a stored user back.
	 */
	private boolean active = true;

	private boolean forceChangePassword;

	@Temporal(TemporalType.TIMESTAMP)
	private Date lastLoginDate;

	@ElementCollection
	@CollectionTable(name = "OXUsers_organizations")
	private Set<String> organizations = new HashSet<>();

	/**
	 * Gives null when no row has that name, as EntityManager.find does; ModelTest relies on this
	 * after the removal.
	 */
	public static User find(String name) {
		return XPersistence.getManager().find(User.class, name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setForceChangePassword(boolean forceChangePassword) {
		this.forceChangePassword = forceChangePassword;
	}

	public void setLastLoginDate(Date lastLoginDate) {
		this.lastLoginDate = lastLoginDate;
	}

	public void setOrganizations(Set<String> organizations) {
		this.organizations = organizations;
	}

}
