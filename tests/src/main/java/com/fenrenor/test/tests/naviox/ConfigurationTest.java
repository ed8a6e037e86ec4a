/*
 * Drives the Configuration module through a browser session to check that each saved security
 * setting changes behaviour elsewhere: password rules in the User and ChangePassword modules,
 * session locking, disabling of inactive users, locking after failed logins, and guest sign-up.
 * Each test first asserts the default value, saves a new one as admin, and exercises the affected
 * module. It ends by saving the default back, so later tests find the defaults again. Some steps
 * skip the UI and edit User rows through JPA, committing so the running application sees the
 * change. The helpers visit SignIn and then return to Configuration, so callers keep working in
 * that module.
 */
package com.fenrenor.test.tests.naviox;

import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.fenrenor.naviox.model.Configuration;
import com.fenrenor.naviox.model.User;

import java.util.Date;

import org.fenrenor.jpa.XPersistence;
import org.fenrenor.util.Dates;

public class ConfigurationTest extends NaviOXTestBase {
	
	public ConfigurationTest(String testName) { 
		super(testName, "Configuration");  
	}
	
	public void testPasswordPolicies() throws Exception {

		
		// Initial state
		login("admin", "admin");
		// Defaults are no minimum length and no letter-and-digit rule; the other tests rely on
		// these values, which the end of this test saves back.
		assertValue("passwordMinLength", "0");
		assertValue("forceLetterAndNumbersInPassword", "false");
		
		
		// Test minLength
		setValue("passwordMinLength", "7");
		execute("Configuration.save");
		
		changeModule("User");
		// Ordering by name makes row 1 the account named user, as the next assertion checks.
		execute("List.orderBy", "property=name");
		execute("List.viewDetail", "row=1");
		assertValue("name", "user");
		// "lingot" has 6 characters, one below the minimum of 7, so the save must fail; "lingote"
		// with 7 characters passes.
		setValue("password", "lingot");
		setValue("repeatPassword", "lingot");
		execute("CRUD.save");
		assertError("The minimun lenght for a password is 7");
		setValue("password", "lingote");
		setValue("repeatPassword", "lingote");
		execute("CRUD.save");
		assertMessage("User modified successfully");

		changeModule("Configuration");
		// The minimum goes back to 0 in the same save that turns the letter rule on, so the cases
		// below test only the letter rule.
		setValue("passwordMinLength", "0");
		
		
		// Test forceLetterAndNumbersInPassword
		setValue("forceLetterAndNumbersInPassword", "true");
		execute("Configuration.save");
		
		changeModule("User");
		execute("Mode.list");
		execute("List.viewDetail", "row=1");
		assertValue("name", "user");
		// Three cases: letters only ("saludos") and digits only ("5412") are rejected, while a mix
		// ("salu2") is accepted.
		setValue("password", "saludos");
		setValue("repeatPassword", "saludos");
		execute("CRUD.save");
		assertError("The password must contain letters and numbers");
		setValue("password", "5412");
		setValue("repeatPassword", "5412");
		execute("CRUD.save");
		assertError("The password must contain letters and numbers");
		setValue("password", "salu2");
		setValue("repeatPassword", "salu2");
		execute("CRUD.save");
		assertMessage("User modified successfully");
		
		changeModule("Configuration");
		// Both rules are switched on at once, so one change-password attempt with "user" (4
		// letters, no digit) must report both errors.
		setValue("passwordMinLength", "13");
		setValue("forceLetterAndNumbersInPassword", "true");
		execute("Configuration.save");
		
		
		// Test changePassword
		resetModule();		
		login("user", "salu2");
		changeModule("ChangePassword");
		setValue("currentPassword", "salu2");
		setValue("newPassword", "user");
		setValue("repeatNewPassword", "user");
		execute("ChangePassword.changePassword");
		assertError("The password must contain letters and numbers");
		assertError("The minimun lenght for a password is 13");
		
		
		// Preparing to other tests		
		logout();
		login("admin", "admin");
		changeModule("Configuration");
		assertValue("passwordMinLength", "13");
		assertValue("forceLetterAndNumbersInPassword", "true");
		setValue("passwordMinLength", "0");
		setValue("forceLetterAndNumbersInPassword", "false");
		execute("Configuration.save");
		logout();
		// With the rules off again, the password of user goes back to "user", the value the other
		// tests log in with.
		login("user", "salu2");
		changeModule("ChangePassword");
		setValue("currentPassword", "salu2");
		setValue("newPassword", "user");
		setValue("repeatNewPassword", "user");
		execute("ChangePassword.changePassword");
		assertMessage("Password changed successfully");
	}
	
	
	public void testLockSession() throws Exception {
		// Checks the minutes-to-milliseconds conversion before relying on it for the timeouts
		// below.
		assertMillisecondsConversion();
		getWebClient().getOptions().setCssEnabled(true); // To assert the style='display: none'
		// Initial state
		login("admin", "admin"); 
		assertValue("lockSessionMinutes", "0");
		
		
		// A negative value is read as seconds, so -11 gives an 11-second lock that the test can
		// wait out.
		setValue("lockSessionMinutes", "-11");
		execute("Configuration.save");
		reload(); 
		
		assertNoDialog();
		// Waits 13 s, 2 s past the 11-second timeout, so the lock dialog must be showing by then.
		Thread.sleep(13000L);
		assertDialog();
		HtmlElement closeButton = getHtmlPage().getBody().getElementsByAttribute("button", "title", "Close").get(0);
		assertFalse(closeButton.isDisplayed()); // It's hidden by CSS when lockSessionMinutes = -11
		// A wrong password keeps the dialog open and adds an error; only the right password closes
		// it.
		setValue("password", "kk"); 
		
		execute("SessionLocker.unlock"); 
		
		assertDialog(); 
		assertError("Invalid password");

		
		setValue("password", "admin"); 
		
		execute("SessionLocker.unlock"); 
		
		assertNoDialog();
		assertValue("lockSessionMinutes", "-11");

		
		Thread.sleep(13000L);
		
		assertDialog(); 
		
		// Moving to another module while locked lands on the sign-in page (welcome text), so admin
		// must log in again.
		changeModule("User");
		HtmlPage page = (HtmlPage)getWebClient().getCurrentWindow().getEnclosedPage(); 
		assertTrue(page.asText().contains("Welcome to XavaPro"));  
		
		changeModule("Configuration");
		login("admin", "admin");
		assertValue("lockSessionMinutes", "-11");
		setValue("lockSessionMinutes", "0");
		execute("Configuration.save");
		
		reload();
		// With 0, waiting past the old 11-second timeout no longer brings up the dialog.
		Thread.sleep(13000L);
		
		assertNoDialog();
	}
	
	
	
	public void testInactiveDaysBeforeDisablingUser() throws Exception {
		// Initial state
		login("admin", "admin");
		assertValue("inactiveDaysBeforeDisablingUser", "0");
		
		
		setValue("inactiveDaysBeforeDisablingUser", "5");
		execute("Configuration.save");
		logout();

		// Sets the last login to 6 days ago through JPA, one day over the limit of 5, and commits
		// so the sign-in request sees it.
		User user = User.find("user");
		assertTrue(user.isActive());		
		Date lastLoginDate = Dates.createCurrent();
		Dates.addDays(lastLoginDate, -6);
		user.setLastLoginDate(lastLoginDate);
		XPersistence.commit();
		
		selectModuleInPage("SignIn");
		setValue("user", "user");
		setValue("password", "user");
		execute("SignIn.signIn");
		// The failed sign-in also disables the account, as the database row now shows.
		assertError("User blocked");
		
		
		selectModuleInPage("Configuration");
		user = User.find("user");
		assertFalse(user.isActive());

		// Reactivates the user and moves the last login one day later, to 5 days ago, which is
		// within the limit, so the login succeeds and the user stays active.
		user.setActive(true); 
		Dates.addDays(lastLoginDate, 1);
		user.setLastLoginDate(lastLoginDate);
		XPersistence.commit();
		
		
		login("user", "user"); 
		assertNoErrors();
		logout();
		
		
		user = User.find("user");
		assertTrue(user.isActive());
		
		// A user just created in the User module, with no earlier login, must also be able to sign
		// in while the limit is active.
		assertInactiveDaysBeforeDisablingUserWithJustCreatedUserFromUserModule();
		
		
		login("admin", "admin");
		assertValue("inactiveDaysBeforeDisablingUser", "5");
		setValue("inactiveDaysBeforeDisablingUser", "0");
		execute("Configuration.save");
		logout();
		
		user = User.find("user");
		// With the limit at 0, a last login moved 10 more days back, about 15 days ago, still lets
		// the user in, so 0 turns the check off.
		Dates.addDays(lastLoginDate, -10);
		user.setLastLoginDate(lastLoginDate);
		XPersistence.commit();
		
		
		login("user", "user");
		assertNoErrors();
		user = User.find("user");
		assertTrue(user.isActive());
	}


	private void assertInactiveDaysBeforeDisablingUserWithJustCreatedUserFromUserModule() throws Exception { 
		login("admin", "admin");
		changeModule("User");
		execute("CRUD.new");
		setValue("name", "juan");
		setValue("password", "juan");
		setValue("repeatPassword", "juan");
		execute("CRUD.save");
		logout();
		login("juan", "juan");
		assertNoErrors();
		logout();
		changeModule("Configuration");
		// Removes the account through the entity manager so the name juan is free again.
		XPersistence.getManager().remove(User.find("juan"));
	}	
	
	
	public void testLoginAttemptsBeforeLocking() throws Exception {
		
		// Initial state
		login("admin", "admin");
		assertValue("loginAttemptsBeforeLocking", "0");
		
		
		// With a limit of 5 the failures run like this: the first shows only the unauthorized
		// error, the second to fourth add 3, 2 and 1 remaining attempts, and the fifth blocks the
		// account.
		setValue("loginAttemptsBeforeLocking", "5");
		execute("Configuration.save");
		logout();
		
		selectModuleInPage("SignIn");
		loginBadUser();
		assertErrorsCount(1);
		assertError("Unauthorized user"); 
		
		loginBadUser();
		assertErrorsCount(2);
		assertError("Unauthorized user");
		assertError("You have 3 remaining attempts");
		
		loginBadUser();
		assertErrorsCount(2);
		assertError("Unauthorized user");
		assertError("You have 2 remaining attempts");
		
		loginBadUser();
		assertErrorsCount(2);
		assertError("Unauthorized user");
		assertError("You have 1 remaining attempts");
		
		loginBadUser();
		assertErrorsCount(2);
		assertError("Unauthorized user");
		assertError("User blocked");
		
		login("admin", "admin");
		selectModuleInPage("Configuration");
		assertValue("loginAttemptsBeforeLocking", "5");
		setValue("loginAttemptsBeforeLocking", "0");
		execute("Configuration.save");
		// The fifth failure deactivated the account; it is set active again here.
		User user = User.find("user");
		assertFalse(user.isActive());
		user.setActive(true); 		
	}
	
	
	public void testGuestCanCreateAccount() throws Exception {
		assertSignInAction("GoSignUp.signUp");
		login("admin", "admin");
		assertValue("guestCanCreateAccount", "true");
		
		// Turning the option off removes the sign-up action from SignIn and the repeat-password
		// field from SignUp; turning it back on brings both back.
		setValue("guestCanCreateAccount", "false");
		execute("Configuration.save");
		logout();
		assertNoSignInAction("GoSignUp.signUp");
		changeModule("SignUp");
		assertNotExists("repeatPassword");
		
		changeModule("Configuration");
		login("admin", "admin");
		assertValue("guestCanCreateAccount", "false");
		
		setValue("guestCanCreateAccount", "true");
		execute("Configuration.save");
		logout();
		assertSignInAction("GoSignUp.signUp");
		changeModule("SignUp");
		assertExists("repeatPassword");
	}
	
	
	public void testGuestCanCreateAccountInOrganizations() throws Exception {
		assertSignInAction("GoSignUp.signUp");
		login("admin", "admin");
		assertValue("guestCanCreateAccountInOrganizations", "true");
		
		// This option acts only inside organizations: the main SignIn still offers sign-up, while
		// the one under o/Bruguera does not.
		setValue("guestCanCreateAccountInOrganizations", "false");
		execute("Configuration.save");
		logout();
		assertSignInAction("GoSignUp.signUp");
		
		setModuleURL("o/Bruguera");
		resetModule();
		assertNoSignInAction("GoSignUp.signUp");
		setModuleURL("o/Bruguera/m/SignUp");
		resetModule();
		selectModuleInPage("SignUp");
		assertNotExists("repeatPassword");
		
		
		selectModuleInPage("Configuration");
		// A null module URL returns to the main application before logging back in.
		setModuleURL(null);
		resetModule();
		login("admin", "admin");
		assertValue("guestCanCreateAccountInOrganizations", "false");
		
		setValue("guestCanCreateAccountInOrganizations", "true");
		execute("Configuration.save");
		logout();
		assertSignInAction("GoSignUp.signUp");
		
		setModuleURL("o/Bruguera");
		resetModule();
		assertSignInAction("GoSignUp.signUp");
		setModuleURL("o/Bruguera/m/SignUp");
		resetModule();
		selectModuleInPage("SignUp");
		assertExists("repeatPassword");
	}
	
	
	/**
	 * Looks for the action on the SignIn page and switches back to Configuration so the caller
	 * continues there.
	 */
	private void assertSignInAction(String action) throws Exception {
		selectModuleInPage("SignIn");
		assertAction(action);
		selectModuleInPage("Configuration");
	}
	
	
	private void assertNoSignInAction(String action) throws Exception {
		selectModuleInPage("SignIn");
		assertNoAction(action);
		selectModuleInPage("Configuration");
	}
	

	/**
	 * Uses an existing user with a wrong password so each call counts as one failed attempt.
	 */
	private void loginBadUser() throws Exception {
		setValue("user", "user");
		setValue("password", "x");
		execute("SignIn.signIn");
	}	
	
	private void assertMillisecondsConversion() {
		Configuration c = new Configuration();
		c.setLockSessionMinutes(-11);
		// Negative minutes are read as seconds and positive ones as minutes: -11 gives 11 × 1000 =
		// 11000 ms and 11 gives 11 × 60000 = 660000 ms.
		assertEquals(11000, c.getLockSessionMilliseconds());
		
		c.setLockSessionMinutes(11);
		assertEquals(660000, c.getLockSessionMilliseconds());		
	}
	
}
