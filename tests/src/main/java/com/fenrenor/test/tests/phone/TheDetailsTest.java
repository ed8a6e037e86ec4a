/*
 * Phone-UI check that a detail row's product reference cannot be edited and offers neither
 * createNew nor search.
 */
package com.fenrenor.test.tests.phone;

import com.fenrenor.phone.tests.PhoneTestBase;

public class TheDetailsTest extends PhoneTestBase {

	public TheDetailsTest(String testName) { 
		super(testName, "TheDetails");		
	}
	
	public void testGoBackWhenEnteringDirectlyToAModule() throws Exception {
		login("admin", "admin");
		
		execute("List.viewDetail", "row=0");
		
		assertNoEditable("product.number");	
		assertNoEditable("product.description");
		assertNoAction("Reference.createNew");
		assertNoAction("Reference.search");
	}
	
}
