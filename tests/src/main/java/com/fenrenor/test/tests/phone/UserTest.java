package com.fenrenor.test.tests.phone;

import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.fenrenor.naviox.model.User;
import com.fenrenor.phone.tests.PhoneTestBase;
import com.fenrenor.test.tests.Tests;

public class UserTest extends PhoneTestBase {

	public UserTest(String testName) {
		super(testName, "User");
	}
	
	public void testManyToManyCollectionsDontBreakModule_saveUser_exitFromChangePasswordWhenForceChangingPassword() throws Exception { 
		login("admin", "admin"); 
		execute("List.viewDetail", "row=1"); 
		assertValue("name", "user");		
		// This makes the account "user" change its password at the next sign in.
		setValue("forceChangePassword", "true"); 				
		execute("CRUD.save"); 
		assertMessage("User modified successfully");
		
		// Sign out and sign in again as the user who is forced to change password
		resetModule();
		login("user", "user");
		
		// Trying to exit from the change password view by hitting the back button
		Tests.assertElementExists(getHtmlPage(), "ox_XavaPro_ChangePassword__currentPassword"); // Test we are on that 'change password view'
		
		HtmlElement back = getHtmlPage().getBody().
				getOneHtmlElementByAttribute("div", "class", "phone-back-button");
		// Going back from the forced change-password view must not enter the application. It has
		// to return to the sign-in view.
		HtmlPage backPage = back.click();  
		
		Tests.assertElementNotExist(backPage, "ox_XavaPro_ChangePassword__currentPassword"); // Test we're not anymore in the 'change password view'
		Tests.assertElementExists(backPage, "ox_XavaPro_SignIn__user"); // Test we're on the 'sign in view'

		// Set back forceChangePassword flag to false
		User user = User.find("user");
		// This sets the flag back to false, undoing the change saved at the start.
		user.setForceChangePassword(false);
	}

}
