/*
 * Covers sign-in and the create, list, edit, delete, search and refresh cycle of the Customer
 * module, and deletes several checked list rows at once. Both tests create temporary customers
 * numbered 66 (and 67) and delete them before finishing, so those numbers must be free when a test
 * starts.
 */
package com.fenrenor.test.tests.phone;

import com.fenrenor.phone.tests.PhoneTestBase;

public class CustomerTest extends PhoneTestBase {
	
	
	public CustomerTest(String testName) {
		super(testName, "Customer"); 
	}
	
	
	public void testLogin_CRUD() throws Exception { 		
		selectModuleInPage("SignIn");
		
		// The sign-in page must offer these actions, and after a failed login the same set must
		// still be there.
		String[] signInActions = {			
			"SignIn.signIn",
			"GoSignUp.signUp"
		};
		assertActions(signInActions);
				
		// Login with wrong password
		setValue("user", "admin");
		setValue("password", "laclave");		
		execute("SignIn.signIn");
		assertError("Unauthorized user");
		assertActions(signInActions);
		
		// Login with correct user
		setValue("user", "admin");
		setValue("password", "admin");
		execute("SignIn.signIn");
		assertNoErrors(); 
		// A successful login is judged by the user and password fields being gone from the page.
		assertNotExists("user");
		assertNotExists("password");
		
		
		// Select Customer module
		selectModuleInPage("Customer");
		
		String[] listActions = {
			"CRUD.new",
			"Invoicing.deleteSelected",
			"List.viewDetail",
			"Print.generatePdf"
		};
		assertActions(listActions);	
		
		
		// New customer
		execute("CRUD.new");
		
		String[] detailActions = {
			"DetailList.list",
			"CRUD.save",
			"CRUD.new",
			"Invoicing.delete",
			"CRUD.search",
			"CRUD.refresh"
		};			
		assertActions(detailActions);
		
		setValue("number", "66");
		setValue("name", "jUnit Customer");
		setValue("address.street", "jUnit Street");
		setValue("address.zipCode", "66006");
		setValue("address.city", "Ciudad Capital");
		setValue("address.state", "America"); 				
		execute("CRUD.save");
		assertMessage("Customer created successfully");
		// After a save the form is emptied for the next entry, so every field is blank.
		assertValue("number", "");
		assertValue("name", "");
		assertValue("address.street", "");
		assertValue("address.zipCode", "");
		assertValue("address.city", "");
		assertValue("address.state", "");

		
		// List contains the new customer?
		execute("DetailList.list");
		// The new customer is expected in the last list row, with its name and number on two lines
		// separated by CRLF.
		int last = getListRowCount() - 1;
		assertValueInList(last, "jUnit Customer\r\n66");
		
		
		// Edit the new customer
		execute("List.viewDetail", "row=" + last);
		assertValue("number", "66");
		assertValue("name", "jUnit Customer");
		assertValue("address.street", "jUnit Street");
		assertValue("address.zipCode", "66006");
		assertValue("address.city", "Ciudad Capital");
		assertValue("address.state", "America");

		
		// Deleting the new customer
		execute("Invoicing.delete");
		assertNoErrors();
		
		
		// Using search
		execute("CRUD.search");
		// CRUD.search asks for the key, and Search.search then loads customer 1 into the form.
		setValue("number", "1");
		execute("Search.search");
		assertValue("number", "1");
		assertValue("name", "MARIO EJEMPLO SANZ");

		
		// Using new
		execute("CRUD.new");
		assertValue("number", "");
		assertValue("name", ""); 

		
		// Using refresh
		setValue("number", "1");
		execute("CRUD.refresh");
		assertValue("number", "1");
		assertValue("name", "MARIO EJEMPLO SANZ");
		
		
		// Using new
		execute("CRUD.new");
		assertValue("number", "");
		assertValue("name", ""); 		
		
		
		// Using refresh for not existing object
		setValue("number", "66");
		execute("CRUD.refresh");
		// Refreshing with a key that no longer exists reports the error and leaves the form blank.
		assertError("Object of type Customer does not exists with key Number:66");
		assertValue("number", "");
		assertValue("name", ""); 
		
	}
	
	
	public void testDeleteSelected() throws Exception {
  	// Login
  	login("admin", "admin");
  	
  	// Obtaining listRowCount 
		int initRowCount = getListRowCount();
		// The last existing row is remembered so the test can check that new rows are added after
		// it and that it survives the delete.
		String lastCustomer = getValueInList(initRowCount - 1);
		
		// Customer 66
		execute("CRUD.new");
		setValue("number", "66");
		setValue("name", "jUnit Customer 66");
		execute("CRUD.save");
		
		// Customer 67
		setValue("number", "67");
		setValue("name", "jUnit Customer 67");
		execute("CRUD.save");
		
		// Verifing that was created
		execute("DetailList.list");
		assertListRowCount(initRowCount + 2);
		assertValueInList(initRowCount - 1, lastCustomer);
		assertValueInList(initRowCount, "jUnit Customer 66\r\n66");
		assertValueInList(initRowCount + 1, "jUnit Customer 67\r\n67");
		
		// Deleting those customers
		checkRow(initRowCount);
		checkRow(initRowCount + 1);
		execute("Invoicing.deleteSelected");
		assertListRowCount(initRowCount);		
		assertValueInList(initRowCount - 1, lastCustomer);
  }
	
	

}
