/*
 * Tests the naviox entities against the database through XPersistence, committing after each step,
 * and checks how Configuration turns its lock session setting into milliseconds.
 */
package com.fenrenor.naviox.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.fenrenor.jpa.XPersistence;
import org.junit.Test;

public class ModelTest {

	@Test
	public void storedUserIsFoundChangedAndFoundAgain() {
		User user = new User();
		user.setName("modeltest");
		user.setPassword("modeltest");
		// merge rather than persist, so a row left over from an earlier run is updated instead of
		// clashing on the key.
		XPersistence.getManager().merge(user);
		XPersistence.commit();

		user = User.find("modeltest");
		assertTrue(user.isActive());
		// The found user is managed by the EntityManager that found it, so the commit below writes
		// these changes without another merge.
		user.setActive(false);
		user.setLastLoginDate(new Date());
		XPersistence.commit();

		assertFalse(User.find("modeltest").isActive());
		// remove takes a managed instance, hence the fresh find.
		XPersistence.getManager().remove(User.find("modeltest"));
		XPersistence.commit();
		assertNull(User.find("modeltest"));
		XPersistence.commit();
	}

	@Test
	public void selfSignUpRoleIsFound() {
		Role role = new Role();
		role.setName("self sign up");
		XPersistence.getManager().merge(role);
		XPersistence.commit();
		assertNotNull(Role.findSelfSignUpRole());
		XPersistence.commit();
	}

	@Test
	public void lockSessionIsSecondsWhenNegativeAndMinutesOtherwise() {
		Configuration configuration = new Configuration();
		configuration.setLockSessionMinutes(-11);
		assertEquals(11000, configuration.getLockSessionMilliseconds());
		configuration.setLockSessionMinutes(11);
		assertEquals(660000, configuration.getLockSessionMilliseconds());
	}

}
