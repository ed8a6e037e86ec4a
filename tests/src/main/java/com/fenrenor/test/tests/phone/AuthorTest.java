/*
 * Runs the Author module in a phone-style browser and covers editing of the products collection
 * and the forced password change after sign-in. The three password tests differ only in the fields
 * moduleURI and organization, and each sets them before calling resetModule. moduleURI sends
 * getModuleURL to another path, and organization picks both a database schema and the organization
 * typed at sign-in. The shared helper flags the admin user in the database, signs in and expects
 * the warning in ChangePassword. It then changes the password, clears the flag and puts the
 * password back on the entity.
 */
package com.fenrenor.test.tests.phone;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.fenrenor.naviox.model.User;
import com.fenrenor.phone.tests.PhoneTestBase;
import com.fenrenor.test.tests.Tests;

import org.fenrenor.jpa.XPersistence;
import org.fenrenor.util.XavaException;

public class AuthorTest extends PhoneTestBase {

	/**
	 * Null means the inherited module URL is used; otherwise it is the path segment after
	 * /XavaPro/ on the test host and port, for example phone.
	 */
	private String moduleURI = null;
	/**
	 * When non-null, it is the schema made default before reading the user and the value typed
	 * into organization.id at sign-in.
	 */
	private String organization;
  
  public AuthorTest(String testName) {
  	super(testName, "Author"); 	
  }
    
  public void testCollection() throws Exception {  	
  	login("admin", "admin");
		execute("List.viewDetail", "row=0");
		// Opens the first product of the collection in detail to check its fields, then hides it
		// before the row counts are checked.
		execute("Collection.view", "row=0,viewObject=xava_view_products");
		printHtml();
		assertValue("number", "1");
		assertValue("description", "Peopleware: Productive Projects and Teams");
		execute("Collection.hideDetail");		
		assertCollectionRowCount("products", 2);
		execute("Collection.add", "viewObject=xava_view_products");
		// Adding row 1 of the candidate list grows the collection from 2 to 3, with the added
		// product as its second row; removing it restores the starting 2 rows.
		execute("AddToCollection.add", "row=1");
		assertCollectionRowCount("products", 3);
		assertTrue(getValueInCollection("products", 1).startsWith("Arco iris de"));
		checkRowCollection("products", 1);
		execute("Collection.removeSelected", "viewObject=xava_view_products");
		assertCollectionRowCount("products", 2);
		// Now adding by checking the row
		execute("Collection.add", "viewObject=xava_view_products");
		checkRow(1);		
		// With no row argument the add takes the checked rows and must give the same 3-row result
		// as the row=1 call above.
		execute("AddToCollection.add");
		assertCollectionRowCount("products", 3);
		assertTrue(getValueInCollection("products", 1).startsWith("Arco iris de"));
		checkRowCollection("products", 1);
		execute("Collection.removeSelected", "viewObject=xava_view_products");
		assertCollectionRowCount("products", 2);
		
		execute("DetailList.list"); 
		// The second author has no products, so the first collection row holds only the empty
		// message.
		execute("List.viewDetail", "row=1");
		assertValue("name", "Javier Corcobado");
		assertValueInCollection("products", 0, "There are no objects");
  }
  
  public void testIfForceChangePasswordEntersInChangePasswordFromModule() throws Exception {
  	assertIfForceChangePasswordEntersInChangePassword("admin");
  	assertTrue(getHtml().contains("Tom DeMarco")); // To check we are back in the module
  }
  
  public void testIfForceChangePasswordEntersInChangePasswordFromMenu() throws Exception {   	
  	moduleURI = "phone";
  	resetModule(); 	
  	assertIfForceChangePasswordEntersInChangePassword("admin");
  	// To check we are in the phone menu
  	assertTrue(getHtml().contains("Create and manage authors of company"));
   }
  
  public void testIfForceChangePasswordEntersInChangePasswordInOrganization() throws Exception {
  	moduleURI = "phone";
  	organization = "Bruguera";
  	resetModule();
  	assertIfForceChangePasswordEntersInChangePassword("morta");
  	assertTrue(getHtml().contains("Create and manage orders, also generate invoices from orders"));
  }

	private void assertIfForceChangePasswordEntersInChangePassword(String password) throws Exception {
  	// The schema is set before User.find so that the admin of that organization is flagged, and
  	// commit writes the flag before the browser signs in.
  	if (organization != null) XPersistence.setDefaultSchema(organization);
  	User.find("admin").setForceChangePassword(true);
  	XPersistence.commit();
  	selectModuleInPage("SignIn");
  	if (organization != null) setValue("organization.id", organization);  
  	setValue("user", "admin");
  	setValue("password", password);
  	execute("SignIn.signIn");
  	assertNoErrors();
  	selectModuleInPage("ChangePassword");
  	assertWarning("You must change your password before using the application"); 
  	
  	// After this the account's password is the fixed new value, so the block below restores the
  	// old one on the entity.
  	changePassword(password, "kkdvaka");
  	
  	// Restoring the original state of the user
  	if (organization != null) XPersistence.setDefaultSchema(organization);
  	User user = User.find("admin");
  	user.setForceChangePassword(false);  	
  	user.setPassword(password);
	}
  
  
  /**
   * Types the new value twice so that the repeat check passes, then fails the test on any error
   * shown.
   */
  private void changePassword(String currentPassword, String newPassword) throws Exception {
  	setValue("currentPassword", currentPassword);
  	setValue("newPassword", newPassword);
  	setValue("repeatNewPassword", newPassword);
  	execute("ChangePassword.changePassword");
  	assertNoErrors();  	
  }

  @Override
  protected String getModuleURL() throws XavaException {
  	if (moduleURI == null) return super.getModuleURL();
  	return "http://" + getHost() + ":" + getPort() + "/XavaPro/" + moduleURI;
  }
  
  @Override
  protected BrowserVersion getBrowserVersion() throws Exception {  
     // Pages in these tests load with the browser version from Tests.getAndroidBrowser.
     return Tests.getAndroidBrowser();
  }

}
