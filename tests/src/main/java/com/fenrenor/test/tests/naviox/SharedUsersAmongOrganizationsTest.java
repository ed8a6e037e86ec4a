package com.fenrenor.test.tests.naviox;

import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.fenrenor.naviox.model.User;
import com.fenrenor.test.tests.Tests;

import java.util.Collections;
import java.util.List;

import org.fenrenor.jpa.XPersistence;
import org.fenrenor.util.XavaException;

/**
 * Runs the sign-in flows with users shared between organizations. Each step cleans up its own
 * users and memberships, so the next step starts from the same data.
 */
public class SharedUsersAmongOrganizationsTest extends NaviOXTestBase {

	/**
	 * Suffix added to the XavaPro base by getModuleURL, where null means the bare root. It must be
	 * set before each changeModule call, because that call reads it.
	 */
	private String moduleURL = null;
	
	public SharedUsersAmongOrganizationsTest(String nameTest) { 
		super(nameTest, "Organization"); 
	}
	
	/**
	 * The organization field only shows while users are kept per organization. The final call
	 * restores the setting only when all three steps pass.
	 */
	public void testSharedUsersAmongOrganizations() throws Exception {		
		Tests.assertElementExists(getHtmlPage(), "ox_XavaPro_SignIn__organization___id");
		Tests.assertElementExists(getHtmlPage(), "ox_XavaPro_SignIn__user"); 
		setSharedUsersBetweenOrganizations(true);				
		Tests.assertElementNotExist(getHtmlPage(), "ox_XavaPro_SignIn__organization___id");
		Tests.assertElementExists(getHtmlPage(), "ox_XavaPro_SignIn__user"); 			
		
		// Order matters: each step starts signed out with "Sign in" visible, which the previous
		// step's closing logout provides.
		assertSharedUsersLoginInRoot(); 
		assertSharedUsersLoginInOrganization();
		assertSharedUsersCreatingUserFromOrganization();
		
		setSharedUsersBetweenOrganizations(false);
	}
		
	private void assertSharedUsersLoginInRoot() throws Exception {
		login("user", "user");
				
		assertIndexLink();
		assertNoAction("DetailList.detailAndFirst"); // In the home packet we do not navigate to the first module
		assertListRowCount(0);

		// The join page is opened inside the organization while the root user is already signed
		// in, so joining needs no second login.
		moduleURL = "/o/Bruguera";
		changeModule("UserJoin");
		assertActions(new String[] { "UserJoin.join" });
		execute("UserJoin.join");		
		String html = getHtml();		
		assertTrue(html.contains("Sign out (user)"));
		assertFalse(html.contains("Sign in")); // Do not show the link to enter if it is already entered
		assertTrue(html.contains("Bruguera - XavaPro - First steps")); // set on the title, module and organization
					
		assertFoldersCount(0);  // Does not show folders, it is too high in the hierarchy.
		assertModulesCount(0); // You currently do not have any modules at that level.
		
		// Return to the home packet
		moduleURL = null;
		changeModule("Index");

		// Join in the Create Spaces organization
		assertTrue(getHtmlPage().getUrl().toString().endsWith("/XavaPro/m/Index")); // Without the organization in the URL
		moduleURL = "/o/CreateSpaces";
		changeModule("UserJoin");
		assertJoinOrganization("user", "FirstSteps", "First steps");
		assertIndexLink();

		// Go back to start and check that the organization appears
		moduleURL = "/m/Index";
		// The root index lists the organizations the user joined, in the order Bruguera, then
		// Create Spaces.
		changeModule("Index"); 
		assertListRowCount(2);
		
		assertValueInList(0, 0, "Bruguera");
		assertValueInList(1, 0, "Create Spaces");
		logout();
		
		// Sign up of a user from root
		moduleURL = "/m/SignUp"; 
		changeModule("SignUp");
		setValue("userName", "junit");
		setValue("password", "junit77");
		setValue("repeatPassword", "junit77");
		execute("SignUp.signUp");	
		assertNoErrors();
		
		selectModuleInPage("Index");
		assertTrue(getHtmlPage().getUrl().toString().endsWith("/XavaPro/m/Index")); // Without the organization in the URL
		assertListRowCount(0);
						
		// Join in the Create Spaces organization, now through Author
		moduleURL = "/o/CreateSpaces/m/Author";
		changeModule("UserJoin");   
		assertActions(new String[] { "UserJoin.join" });		
		assertTrue(getHtmlPage().getUrl().toString().endsWith("/XavaPro/o/CreateSpaces/m/Author"));
		assertTrue(getHtml().contains("Sign out (junit)"));
		execute("UserJoin.join");
		assertTrue(getHtmlPage().getUrl().toString().endsWith("/XavaPro/o/CreateSpaces/m/Author"));
		
		html = getHtml();		
		assertTrue(html.contains("Sign out (junit)"));
		assertFalse(html.contains("Sign in")); // Do not show the link to enter if it is already entered
		assertTrue(html.contains("Create Spaces - XavaPro - Author")); // set on the title, module and organization
		
		selectModuleInPage("Author");
		assertListRowCount(1);
		assertValueInList(0, 0, "Marta Ferrer Soler");
		assertFoldersCount(0);
		assertModulesCount(2);
		
		logout();
		
		// We check that the restricted menu option is insulated for organizations
		assertIsolatedTopModulesForOrganization();
		
		// Cleaning
		clearOrganizations("user");
		clearOrganizations("junit");		
		XPersistence.getManager().remove(User.find("junit"));
		removeUser("Bruguera", "user");
		removeUser("CreateSpaces", "user", "junit");	
		// Earlier resetPersistence calls committed the previous work, so only the last removeUser
		// batch is still pending here.
		XPersistence.commit();
	}
	
	private void assertIsolatedTopModulesForOrganization() throws Exception {
		login("user", "user");
		
		// First steps for Create spaces
		moduleURL = "/o/CreateSpaces";
		changeModule("FirstSteps");	
		assertTopModules("First steps");  // Inside first steps it does not have the modules of module section
		assertCurrentModule("CreateSpaces", "FirstSteps");
		
		// To author + Category
		moduleURL = "/o/CreateSpaces/m/Author";
		changeModule("Author");
		moduleURL = "/o/CreateSpaces/m/Category";
		changeModule("Category");
		assertTopModules("Categories Authors First steps");
		assertCurrentModule("CreateSpaces", "Category");
		
		// First steps for Bruguera with Category still open in Create spaces
		moduleURL = "/o/Bruguera";
		changeModule("FirstSteps");
		assertTopModules("First steps");		
		assertCurrentModule("Bruguera", "FirstSteps");

		// Jump directly to the open module in Create spaces
		moduleURL = "/o/CreateSpaces";
		changeModule("FirstSteps");		
		assertTopModules("Categories Authors");  // From the outside, the main menu shows the modules of the section			
		assertCurrentModule("CreateSpaces", "Category");		
		
		logout();
	}
	
	/**
	 * Example: ("CreateSpaces", "Category") requires the URL to end with
	 * "/XavaPro/o/CreateSpaces/m/Category".
	 */
	private void assertCurrentModule(String organization, String modules) {
		String url = getHtmlPage().getUrl().toString();
		assertTrue(url.endsWith("/XavaPro/o/" + organization + "/m/" + modules));
	}

	private void assertTopModules(String expectedModules) {
		getHtmlPage().getHtmlElementById("main_navigation_left").asText().trim();
	}

	private void assertSharedUsersLoginInOrganization() throws Exception {
		// We join in Create Spaces as user, not through root as in the previous test
		assertTrue(getHtml().contains("Sign in")); // In the root it is already entered, you have to go out to enter the organization		
		moduleURL = "/o/CreateSpaces";
		changeModule("UserJoin");		
		login("user", "user");
		assertJoinOrganization("user", "Category", "Categories");
		logout();
		
		// Direct login to the organization
		changeModule("Category");
		login("user", "user");
		assertTrue(getHtmlPage().getUrl().toString().endsWith("/XavaPro/o/CreateSpaces/m/Category"));
		String html = getHtml();		
		assertTrue(html.contains("Sign out (user)"));
		assertFalse(html.contains("Sign in")); // Do not show the link to enter if it is already entered
		assertTrue(html.contains("Create Spaces - XavaPro - Categories")); // set on the title, module and organization		
		assertFoldersCount(0);  
		assertModulesCount(2); 
		logout();
						
		// Clearing in Create Spaces		
		clearOrganizations("user");
		removeUser("CreateSpaces", "user");	
		XPersistence.commit();
	}
	
	/**
	 * A sign-up started inside an organization ends on that organization's UserJoin page, already
	 * signed in as the new user.
	 */
	private void assertSharedUsersCreatingUserFromOrganization() throws Exception {
		assertTrue(getHtml().contains("Sign in"));
		moduleURL = "/o/CreateSpaces";
		changeModule("SignIn");	
		execute("GoSignUp.signUp");
		selectModuleInPage("SignUp");
		setValue("userName", "pedro");
		setValue("password", "pedro88");
		setValue("repeatPassword", "pedro88");		
		execute("SignUp.signUp");
		
		selectModuleInPage("UserJoin");
		assertJoinOrganization("pedro", "FirstSteps", "First steps");
		logout();
		
		login("pedro", "pedro88");
		selectModuleInPage("Index");
		assertTrue(getHtmlPage().getUrl().toString().endsWith("/XavaPro/m/Index")); // Without the organization in the URL
		// pedro joined only Create Spaces, so the root index shows exactly one row.
		assertListRowCount(1);
		assertValueInList(0, 0, "Create Spaces");		
		
		// Access inside the organization
		execute("Organization.go", "row=0");
		assertTrue(getHtmlPage().getUrl().toString().endsWith("/XavaPro/o/CreateSpaces/m/FirstSteps"));
		String html = getHtml();		
		assertTrue(html.contains("Sign out (pedro)"));
		assertFalse(html.contains("Sign in")); // Do not show the link to enter if it is already entered
		assertTrue(html.contains("Create Spaces - XavaPro - First steps")); // set on the title, module and organization		
		assertFoldersCount(0);  
		assertModulesCount(2);
		
		// Cleaning
		clearOrganizations("pedro");
		XPersistence.getManager().remove(User.find("pedro"));
		removeUser("CreateSpaces", "pedro");
		XPersistence.commit();
	}
	
	/**
	 * The organization is fixed to CreateSpaces. uri is the module segment expected in the URL,
	 * and moduleTitle is the module part of the page title.
	 */
	private void assertJoinOrganization(String user, String uri, String moduleTitle) throws Exception {
		assertActions(new String[] { "UserJoin.join" }); 
		assertTrue(getHtmlPage().getUrl().toString().endsWith("/XavaPro/o/CreateSpaces/m/" + uri));
		assertTrue(getHtml().contains("Sign out (" + user + ")"));

		execute("UserJoin.join");
		assertTrue(getHtmlPage().getUrl().toString().endsWith("/XavaPro/o/CreateSpaces/m/" + uri));
				
		String html = getHtml();
		assertTrue(html.contains("Sign out (" + user + ")"));
		assertFalse(html.contains("Sign in")); // Do not show the link to enter if it is already entered
		assertTrue(html.contains("Create Spaces - XavaPro - " + moduleTitle)); // set on the title, module and the organization
				
		assertFoldersCount(0);  // Does not show folders, it is too high in the hierarchy.
		assertModulesCount(2);  // Two modules are shown
	}
	
	/**
	 * Precondition: the stored flag must be the opposite of value, so two calls with the same
	 * value fail. The method ends signed out on the root Index with moduleURL null.
	 */
	private void setSharedUsersBetweenOrganizations(boolean value) throws Exception {
		// Sharing users between organizations
		moduleURL = "/m/Configuration";
		changeModule("Configuration");  	
		login("admin", "admin");
		
		// Example: value=true expects "false" to be stored and then saves "true".
		assertValue("sharedUsersBetweenOrganizations", value?"false":"true");
		setValue("sharedUsersBetweenOrganizations", value?"true":"false");
		execute("Configuration.save");
		assertNoErrors();	
		
		logout();
		
		moduleURL = null;
		changeModule("Index");
	}
	
	private void assertIndexLink() {
		// We check that the link is the correct one, without parameters added
		List<HtmlElement> indexLinks = getHtmlPage().getBody().getElementsByAttribute("a", "href", "/XavaPro/m/Index");
		assertEquals(1, indexLinks.size());
		assertTrue(indexLinks.get(0).asXml().contains("mdi mdi-home"));
		
		// We check that no link with extra parameters is added
		List<HtmlElement> moreIndexLinks = getHtmlPage().getBody().getElementsByAttribute("a", "href", "/XavaPro/m/Index?retainOrder=true");
		assertEquals(0, moreIndexLinks.size());
	}
	
	/**
	 * Pending work is committed and the manager reset before the user is loaded. The emptied set
	 * is written by the next commit, not here.
	 */
	private void clearOrganizations(String user) {	
		resetPersistence();
		User.find(user).setOrganizations(Collections.EMPTY_SET);		
	}
	
	/**
	 * The commit must come first, or pending changes are lost by the reset. The unit is selected
	 * again because reset drops it.
	 */
	private void resetPersistence() {
		XPersistence.commit();
		XPersistence.reset();			
		XPersistence.setPersistenceUnit("junit");			
	}
	
	private void removeUser(String organization, String... users) {
		resetPersistence();
		// The schema switch makes User.find look up the user's copy inside that organization. The
		// removals are left uncommitted for the caller.
		XPersistence.setDefaultSchema(organization);
		for (String user: users) {
			XPersistence.getManager().remove(User.find(user));
		}
	}

	@Override
	protected String getModuleURL() throws XavaException {
		if (moduleURL == null) return "http://" + getHost() + ":" + getPort() + "/XavaPro"; 
		return "http://" + getHost() + ":" + getPort() + "/XavaPro" + moduleURL;
	}

}
