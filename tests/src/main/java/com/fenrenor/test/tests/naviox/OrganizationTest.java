/*
 * Checks how organizations work through the browser: creating one from a name, which users, roles
 * and data it gets, reaching it under /o/<url part>, and deleting it. Moving to an organization
 * takes setModuleURL, then resetModule and a fresh login, because each organization has its own
 * sign-in; a null URL goes back to the main application. The link test checks that the main
 * sign-in page has an organization field that an organization's own sign-in page lacks.
 */
package com.fenrenor.test.tests.naviox;

import com.gargoylesoftware.htmlunit.html.HtmlAnchor;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.fenrenor.test.tests.Tests;

public class OrganizationTest extends NaviOXTestBase {

	
	public OrganizationTest(String testName) {
		super(testName, "Organization"); 
	}

	
	public void testCreateNewOrganization() throws Exception {  
		
		// Create a new organization
		login("admin", "admin");
		execute("NewOnlyInList.new"); 
		setValue("name", "León, España"); 
		execute("Organization.createNewOrganization");
		// The URL part is built from the name, so "León, España" becomes LeonEspana, and the
		// message must also hold a link to it.
		assertMessage("León, España created and accessible on /XavaPro/o/LeonEspana");
		HtmlElement messages = getHtmlPage().getHtmlElementById("ox_XavaPro_Organization__messages_table");
		assertFalse(messages.getElementsByAttribute("a", "href", "/XavaPro/o/LeonEspana").isEmpty());

		
		// Test: users are in the new organization
		changeModule("User");
		// The main application still lists its two users, admin and user.
		assertListRowCount(2);  
		execute("List.orderBy", "property=name");
		assertValueInList(0, 0, "admin");
		assertValueInList(1, 0, "user");
		
		
		// Test: admin gets the rights of the organization creator
		setModuleURL("o/LeonEspana/m/User");
		resetModule();
		login("admin", "admin");
		assertEquals("León, España - XavaPro - Users", getHtmlPage().getElementById("module_description").asText());
		assertNoJoinOrganizationModuleInMenu(); 
		// Only admin, who created the organization, is a user of the new one.
		assertListRowCount(1); 
		assertValueInList(0, 0, "admin");
		
		
		// Test: roles are in the new organization
		changeModule("Role");
		setModuleURL("o/LeonEspana/m/Role");
		resetModule();
		login("admin", "admin");
		// The new organization gets the four roles listed here.
		assertListRowCount(4);  
		assertValueInList(0, 0, "admin");
		assertValueInList(1, 0, "joined");
		assertValueInList(2, 0, "self sign up");
		assertValueInList(3, 0, "user"); 
		
		
		// Test: Shared entities are not shown		
		changeModule("Author");
		setModuleURL("o/LeonEspana/m/Author");
		resetModule();
		login("admin", "admin");
		// Author data is kept per organization: the new one starts empty, and a saved author
		// appears in the Admin folder.
		assertListRowCount(0); 
		execute("CRUD.new");
		setValue("name", "Pepe");
		execute("CRUD.save");
		execute("Mode.list");
		assertListRowCount(1);
		assertValueInList(0, 0, "Pepe");
		assertFolder(0, "Admin");
		assertFolderIcon(0, "account-multiple");  


		// Test: The definitions and data of the main organization aren't shown
		setModuleURL("m/Author");
		resetModule();
		login("admin", "admin");
		// The main application still shows its three authors and not Pepe.
		assertListRowCount(3);
		assertValueInList(0, 0, "Tom DeMarco and Timothy Lister");
		assertValueInList(1, 0, "Javier Corcobado");
		assertValueInList(2, 0, "Carlos Ruiz");
		
		
		// Delete an organization
		changeModule("Organization");
		setModuleURL(null);
		resetModule();
		login("admin", "admin");
		// Filtering by "Le" makes the first record in detail mode the new organization.
		setConditionValues(new String [] { "Le" });
		execute("List.filter");
		execute("Mode.detailAndFirst");
		assertValue("name", "León, España");
		assertValue("url", "/o/LeonEspana");
		execute("Organization.delete");
		assertMessage("Organization deleted");
		changeModule("User");
		setModuleURL("o/LeonEspana/m/User");
		HtmlPage page = getWebClient().getPage(getModuleURL());
		// After deletion, the organization's URL returns an HTTP 500 page instead of the module.
		assertTrue(page.asXml().contains("HTTP 500")); 
	}
	
	
	private void assertNoJoinOrganizationModuleInMenu() throws Exception {
		// The load-more control is the anchor around the more_modules element. Clicking it and
		// waiting up to 10 seconds for background scripts loads the full menu before checking that
		// it lists no UserJoin module.
		HtmlAnchor loadMoreModules = (HtmlAnchor) getHtmlPage() 
				.getHtmlElementById("more_modules")
				.getParentNode();
		loadMoreModules.click();
		getWebClient().waitForBackgroundJavaScriptStartingBefore(10000);
		assertFalse(getHtml().contains("/m/UserJoin"));
	}
	
	
	public void testOrganizationLink() throws Exception {
		Tests.assertElementExists(getHtmlPage(), "ox_XavaPro_SignIn__organization___id");
		Tests.assertElementExists(getHtmlPage(), "ox_XavaPro_SignIn__user");
		Tests.assertElementExists(getHtmlPage(), "ox_XavaPro_SignIn__password");
		
		login("admin", "admin");
		execute("Mode.detailAndFirst");
		assertValue("name", "Bruguera");
		assertValue("url", "/o/Bruguera");
		// The organization's link opens its own sign-in page, which has the user and password
		// fields but no organization field.
		HtmlElement link = getHtmlPage().getAnchorByHref("/XavaPro/o/Bruguera"); 
		HtmlPage page = link.click();  
		assertTrue(page.asText().contains("Welcome to XavaPro"));
		String url = page.getWebResponse().getWebRequest().getUrl().toString();
		assertEquals("http://localhost:8080/XavaPro/o/Bruguera/m/SignIn", url);
		Tests.assertElementNotExist(page, "ox_XavaPro_SignIn__organization___id");
		Tests.assertElementExists(page, "ox_XavaPro_SignIn__user");
		Tests.assertElementExists(page, "ox_XavaPro_SignIn__password");
	}
	

}
