/*
 * Phone-UI checks for the invoice module: two CRUD.new calls in a row still leave a detail view
 * with a year field, and section 1 swaps the customer fields for baseAmount.
 */
package com.fenrenor.test.tests.phone;

import com.fenrenor.phone.tests.PhoneTestBase;

public class InvoiceTest extends PhoneTestBase {

	public InvoiceTest(String testName) {
		super(testName, "Invoice");
	}

	public void testNewFromDetailNotFail() throws Exception { 
		login("admin", "admin");		
		execute("CRUD.new");
		execute("CRUD.new"); 
		assertExists("year");
	}

	public void testSections() throws Exception { 
		login("admin", "admin");		
		execute("List.viewDetail", "row=0");
		assertExists("customer.number");
		assertNotExists("baseAmount");
		execute("Sections.change", "activeSection=1");
		assertNotExists("customer.number");
		assertExists("baseAmount");
	}
	
}
