/*
 * Checks that the Category list shows 52 rows at first, that asking for 100 rows shows 66 and
 * removes the paging action, and that a reload returns to 52.
 */
package com.fenrenor.test.tests.phone;

import com.fenrenor.phone.tests.PhoneTestBase;

public class CategoryTest extends PhoneTestBase {

	public CategoryTest(String testName) {
		super(testName, "Category");
	}

	public void testLoadMoreElementsInList() throws Exception { 
		login("admin", "admin");
		assertListRowCount(52);
		assertAction("List.setPageRowCount");		
		
		// Change row count
		execute("List.setPageRowCount", "rowCount=100");
		assertListRowCount(66);
		assertNoAction("List.setPageRowCount"); 
		
		// Reloading the page restores the default row count
		reload();
		assertListRowCount(52);
		assertAction("List.setPageRowCount");
	}

}
