package com.fenrenor.test.tests.naviox;

import com.gargoylesoftware.htmlunit.html.HtmlElement;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Bookmarks, user data, sessions and passwords as managed by admin. Rows in lists sorted by name
 * are admin, juan, user.
 */
public class UserTest extends NaviOXTestBase {

	public UserTest(String testName) { 
		super(testName, "User"); 
	}
	
	public void testBookmark() throws Exception {	
		
		// Adding a shortcut
		login("admin", "admin");
		assertModulesCount(2);
		assertModule(0, "AuthorCompanyB");
		assertModule(1, "InvoiceNoSections");
		HtmlElement bookmark = getHtmlPage().getHtmlElementById("bookmark");
		assertTrue(bookmark.asXml().contains("bookmark-off.png")); // It is not a favorite, shows the off icon
		bookmark.click(); 
		assertTrue(bookmark.asXml().contains("bookmark-on.png")); // It is changed to the icon as favorite
		Thread.sleep(1000); // Wait for save to actually occur
		reload();
		assertModulesCount(3); // The new shortcut is seen
		assertModule(0, "User"); // The first should be "User" since the last one added, "Author", has no rights
		assertModule(1, "AuthorCompanyB"); 
		assertModule(2, "InvoiceNoSections");
		
		// Adding a second shortcut
		changeModule("Author");
		bookmark = getHtmlPage().getHtmlElementById("bookmark");
		assertTrue(bookmark.asXml().contains("bookmark-off.png")); // It is not a favorite, shows the off icon
		bookmark.click(); 
		assertTrue(bookmark.asXml().contains("bookmark-on.png")); // It is changed to the icon as favorite
		// Same wait as above. Without it, the reload may still show the old shortcut list.
		Thread.sleep(1000); 
		reload();
		assertModulesCount(4);
		assertModule(0, "User");
		assertModule(1, "Author"); // Now "Author" appears as the second
		assertModule(2, "AuthorCompanyB"); 
		assertModule(3, "InvoiceNoSections");
		
		// Accessing through the icon
		assertTrue(getHtmlPage().getHtmlElementById("User_module").asXml().contains("bookmark-on.png"));
		assertTrue(getHtmlPage().getHtmlElementById("Author_module").asXml().contains("bookmark-on.png"));
		assertFalse(getHtmlPage().getHtmlElementById("InvoiceNoSections_module").asXml().contains("bookmark-on.png"));
		assertFalse(getHtmlPage().getHtmlElementById("AuthorCompanyB_module").asXml().contains("bookmark-on.png"));
		
		goFolder("4028804a51d07f2b0151d085d42b0001"); // Admin folder's UID
		assertModulesCount(2); 
		assertModule(0, "Invoice");
		assertModule(1, "Order");
		
		goBack();
		
		assertModulesCount(4);
		assertModule(0, "User");
		assertModule(1, "Author");
		assertModule(2, "AuthorCompanyB");
		assertModule(3, "InvoiceNoSections");
		
		// Also works for non-root modules
		changeModule("Role"); 
		// The row index depends on the list order, so the name is checked before that row is
		// opened.
		assertValueInList(2, 0, "user");
		execute("List.viewDetail", "row=2");
		assertValue("name", "user");
		
		// Sorting by module name puts Author first, so row 0 is the right to revoke.
		execute("List.orderBy", "property=module.name,collection=modulesRights");
		
		// Revoke Author module rights
		assertValueInCollection("modulesRights", 0, 0, "Author");
		execute("Collection.removeSelected", "row=0,viewObject=xava_view_modulesRights");
		assertValueInCollection("modulesRights", 0, 0, "AuthorCompanyB");
		// The menu is checked after a new login so that it shows the revoked rights.
		logout();
		login("admin", "admin"); 
		assertModulesCount(3);
		assertModule(0, "User");
		assertModule(1, "AuthorCompanyB");
		assertModule(2, "InvoiceNoSections");
		
		// Restoring Author module rights
		changeModule("Role");
		assertValueInList(2, 0, "user");
		execute("List.viewDetail", "row=2");
		assertValue("name", "user");
		execute("Role.addModulesRights", "viewObject=xava_view_modulesRights");
		execute("List.orderBy", "property=name");
		assertValueInList(0, 0, "Author"); // Only allows one to be added, if more were allowed one does not know which one was added
		execute("AddToModulesRights.add", "row=0");
		assertMessage("1 element(s) added to Modules of Role");
		logout();
		login("admin", "admin"); 
		assertModulesCount(4);
		assertModule(0, "User");
		assertModule(1, "Author");
		assertModule(2, "AuthorCompanyB");
		assertModule(3, "InvoiceNoSections");
		
		// Deleting shortcuts
		changeModule("Author");
		bookmark = getHtmlPage().getHtmlElementById("bookmark");
		assertTrue(bookmark.asXml().contains("bookmark-on.png")); // It is a favorite, shows the on icon 
		bookmark.click();
		assertTrue(bookmark.asXml().contains("bookmark-off.png"));
		Thread.sleep(1000); 
		reload();
		assertModulesCount(3);
		assertModule(0, "User");
		assertModule(1, "AuthorCompanyB");
		assertModule(2, "InvoiceNoSections");
		
		changeModule("User");
		bookmark = getHtmlPage().getHtmlElementById("bookmark");
		assertTrue(bookmark.asXml().contains("bookmark-on.png")); // It is a favorite, shows the on icon
		bookmark.click();
		assertTrue(bookmark.asXml().contains("bookmark-off.png"));
		Thread.sleep(1000); 
		reload();
		assertModulesCount(2);
		assertModule(0, "AuthorCompanyB");
		assertModule(1, "InvoiceNoSections");		
		logout();
		login("admin", "admin"); 
		assertModulesCount(2); // The deleted shortcuts are still gone after a new login
		assertModule(0, "AuthorCompanyB");
		assertModule(1, "InvoiceNoSections");		
	}

	public void testLDAP_notExistentUserProducesCorrectMessage() throws Exception {
		// This login, as "User", is expected to fail.
		loginFailing("User", "user");  // "user" is not in LDAP

		// Check user still maintained in database
		login("user", "user");
		assertNoErrors();
		logout();
		
		// Set LDAP
		login("admin", "admin"); 
		execute("List.orderBy", "property=name");
		// After sorting by name, row 1 is "user", since admin sorts first.
		execute("List.viewDetail", "row=1");
		assertValue("name", "user");
		setValue("authenticateWithLDAP", "true");
		execute("CRUD.save");
		logout();
		
		// Test login failing as user not in LDAP
		loginFailing("user", "user");
		
		// Restoring
		login("admin", "admin");
		execute("List.orderBy", "property=name");
		execute("List.viewDetail", "row=1");
		assertValue("name", "user");
		// Switched back off so other tests can sign in as "user" against the database.
		setValue("authenticateWithLDAP", "false");
		execute("CRUD.save");
	}
	
	/**
	 * Times are compared at minute precision with "M/d/yy h:mm a". Each login must fall in the
	 * same minute as the Date taken right after it.
	 */
	public void testUserData_creationDate_sessionsRecord() throws Exception { 
		login("admin", "admin");
		execute("CRUD.new");
		setValue("name", "juan");
		setValue("password", "juanillo");
		setValue("repeatPassword", "juanillo");
		setValue("email", "juanillo@mail.example");
		
		// Data
		setValue("givenName", "Juan");
		setValue("familyName", "Vidal");
		setValue("jobTitle", "Frutero");
		setValue("middleName", "Antonio");
		setValue("nickName", "juanox");
		// Entered as M/d/yy, which the messages below read back as year 1991, month 2, day 25.
		setValue("birthDate", "2/25/91");
	
		// Roles
		execute("Collection.add", "viewObject=xava_view_roles");
		execute("List.orderBy", "property=name");		
		// Row 2 of the role list in name order is "user".
		assertValueInList(2, 0, "user");
		checkRow(2);
		execute("AddToCollection.add");
		assertCollectionRowCount("roles", 1); 
		
		// We make a login to session record
		logout();
		login("juan", "juanillo");
		Date firstLoginTime = new Date();
		changeModule("InvoiceNoSections");
		
		// Check user data from module
		execute("InvoiceNoSections.displayUserData");
		assertMessage("id=juan");
		assertMessage("email=juanillo@mail.example");
		assertMessage("givenName=Juan");
		assertMessage("familyName=Vidal");
		assertMessage("jobTitle=Frutero");
		assertMessage("middleName=Antonio");
		assertMessage("nickName=juanox");
		assertMessage("birthDateYear=1991");
		assertMessage("birthDateMonth=2");
		assertMessage("birthDateDay=25");
		
		// We register a login session again
		logout();
		login("juan", "juanillo");
		Date secondLoginTime = new Date();
		logout();
		
		login("admin", "admin");		
		changeModule("User");
		execute("List.orderBy", "property=name");
		execute("List.viewDetail", "row=1");
		
		assertValue("name", "juan");
		// creationDate is compared with the day of the first login, so both must fall on the same
		// date.
		assertValue("creationDate", new SimpleDateFormat("M/d/yy").format(firstLoginTime));
		assertCollectionRowCount("sessionsRecord", 2);
		// Sessions are listed newest first, so row 0 is the second login.
		assertValueInCollection("sessionsRecord", 0, 0, new SimpleDateFormat("M/d/yy h:mm a").format(secondLoginTime));
		assertValueInCollection("sessionsRecord", 1, 0, new SimpleDateFormat("M/d/yy h:mm a").format(firstLoginTime));
		assertNoAction("Collection.new", "viewObject=xava_view_sessionsRecord");
		assertNoAction("Collection.removeSelected", "viewObject=xava_view_sessionsRecord");		
		
		execute("CRUD.delete");	
		assertNoErrors();
	}
		
	/**
	 * A new user starts active. A missing repeatPassword fails the same way as a wrong one.
	 */
	public void testRepeatPassword_deactivateUser() throws Exception { 
		login("admin", "admin");
		
		execute("CRUD.new");
		assertValue("active", "true");
		setValue("name", "juan");
		setValue("password", "juanillo");
		execute("CRUD.save");
		assertError("Passwords do not match");
		
		// Now with wrong repeatPassword
		setValue("repeatPassword", "juan");
		execute("CRUD.save");
		assertError("Passwords do not match");
		
		// With repeatPassword correct
		setValue("repeatPassword", "juanillo");
		execute("CRUD.save");
		assertNoErrors();
		logout();
	
		// Logging in for first time
		login("juan", "juanillo");
		logout();
		
		// Changing password
		login("admin", "admin");
		changeModule("User");
		execute("List.orderBy", "property=name");
		// Row 1 is juan, because admin sorts before it.
		execute("List.viewDetail", "row=1");
		assertValue("name", "juan");
		setValue("password", "juanote");
		setValue("repeatPassword", "juanoet");
		execute("CRUD.save");
		assertError("Passwords do not match");
		logout();
		
		// Verifying the password did not change due to error
		login("juan", "juanillo");
		logout();
		
		// Correct password changing
		login("admin", "admin");
		changeModule("User");
		execute("List.orderBy", "property=name");
		execute("List.viewDetail", "row=1");
		assertValue("name", "juan");
		setValue("password", "juanote");
		setValue("repeatPassword", "juanote");
		execute("CRUD.save");
		assertNoErrors();
		logout();
		
		// Verifying the password
		login("juan", "juanote");
		logout();
		
		// Deactivating the user
		login("admin", "admin");
		changeModule("User");
		execute("List.orderBy", "property=name");
		execute("List.viewDetail", "row=1");
		assertValue("name", "juan");
		setValue("active", "false");
		execute("CRUD.save");
		assertNoErrors();
		logout();
		
		// Login failing due to false activation
		loginFailing("juan", "juanote");
		
		// Deleting the user
		login("admin", "admin");
		changeModule("User");
		execute("List.orderBy", "property=name");
		execute("List.viewDetail", "row=1");
		assertValue("name", "juan");
		execute("CRUD.delete");
		assertNoErrors();
	}
	
	/**
	 * Adding a role to the new user must also report the mismatch.
	 */
	public void testRepeatPasswordVerifiedOnSaveAddingRole() throws Exception { 
		login("admin", "admin");
		
		execute("CRUD.new");
		assertValue("active", "true");
		setValue("name", "juan");
		setValue("password", "juanillo");
		setValue("repeatPassword", "juan");
		execute("Collection.add", "viewObject=xava_view_roles");	
		execute("AddToCollection.add", "row=0");
		assertError("Passwords do not match");
	}
	
	public void testModifyingUserNotAlterPassword_lastLoginDate() throws Exception {
		// Creating
		login("admin", "admin");
		execute("CRUD.new");
		setValue("name", "juan");
		setValue("password", "juanillo");
		setValue("repeatPassword", "juanillo");
		execute("CRUD.save");
		logout();
	
		// Logging in for first time
		login("juan", "juanillo");
		logout();
		
		// Checking lastLoginDate
		login("admin", "admin"); 
		execute("List.orderBy", "property=name");
		execute("List.viewDetail", "row=1");
		assertValue("name", "juan");
		String currentDate = new SimpleDateFormat("M/d/yy").format(new Date());
		// Only the date is compared, so the later checks assume the run stays within one day.
		assertValue("lastLoginDate", currentDate);
		
		// Checking password do not changes when modifying
		execute("CRUD.save");
		assertNoErrors();
		logout();
		
		// Login in again now
		login("juan", "juanillo");
		logout();
		
		// Checking lastLoginDate don't alter with the new entrance
		login("admin", "admin");		
		execute("List.orderBy", "property=name");
		// Row 0 is admin, whose lastLoginDate was set by the earlier login today.
		execute("List.viewDetail", "row=0");
		assertValue("name", "admin");
		assertValue("lastLoginDate", currentDate);
		
		// Checking that the user has really logged in
		execute("Mode.list");
		execute("List.viewDetail", "row=1");
		assertValue("name", "juan");
		
		// Deleting user
		execute("CRUD.delete");	
		assertNoErrors();
	}

}
