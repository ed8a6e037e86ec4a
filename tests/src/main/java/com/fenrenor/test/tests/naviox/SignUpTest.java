/*
 * Drives the web sign-up form through three submissions: a name already taken, mismatched
 * passwords, then a valid one. It checks the signed-in home page and the folder contents, then
 * deletes the created user.
 */
package com.fenrenor.test.tests.naviox;

import com.fenrenor.naviox.model.Role;
import com.fenrenor.naviox.model.User;

import org.fenrenor.jpa.XPersistence;
import org.fenrenor.util.XavaException;

public class SignUpTest extends NaviOXTestBase {

	public SignUpTest(String nameTest) { 
		super(nameTest, "SignUp"); 
	}
	
	public void testSignUp() throws Exception { 
		// Remove any previous existing SELF_SIGN_UP role
		XPersistence.getManager().remove(Role.findSelfSignUpRole()); 
		// Commits the role removal so it reaches the database before the browser-driven sign-up
		// runs.
		XPersistence.commit();
		
		selectModuleInPage("SignIn");		
		execute("GoSignUp.signUp");
		
		selectModuleInPage("SignUp");
		setValue("userName", "user");
		setValue("password", "user77");
		setValue("repeatPassword", "user77");
		execute("SignUp.signUp");
		assertError("User name already in use");
		
		setValue("userName", "junit");
		setValue("password", "junit77");
		setValue("repeatPassword", "junit66");
		execute("SignUp.signUp");
		assertError("Passwords do not match");

		// Only this third attempt succeeds; "junit77" in both fields makes the earlier password
		// mismatch go away.
		setValue("userName", "junit");
		setValue("password", "junit77");
		setValue("repeatPassword", "junit77");
		execute("SignUp.signUp");
		assertNoErrors();
		
		// Check result
		String html = getHtml();
		assertTrue(html.contains("button to show a menu with the modules of your application"));
		assertTrue(html.contains("Sign out (junit)"));
		assertModulesCount(0); // At this level there are no modules, only folders
		assertFoldersCount(1);
		
		goFolder("4028804a51d07f2b0151d07f31f10000"); // User folder's UID
		
		assertModulesCount(1);
		assertModule(0, "ChangePassword");
		// Deleting "junit" lets a rerun reach this point; otherwise the third attempt would hit
		// "User name already in use".
		XPersistence.getManager().remove(User.find("junit"));
	}

	@Override
	protected String getModuleURL() throws XavaException {
		// Points at the application root, not a module path, so SignIn and SignUp are reached by
		// selecting them in the page.
		return "http://" + getHost() + ":" + getPort() + "/XavaPro"; 		
	}

}
