/*
 * Exercises the InvoiceNoSections module as admin by checking the list's twelve column labels and
 * the add-columns dialog, then opening the first invoice in detail mode and confirming it stays
 * the same invoice after a round trip through a custom view.
 */
package com.fenrenor.test.tests.naviox

import org.fenrenor.tests.ModuleTestBase

public class InvoiceNoSectionsTest extends ModuleTestBase {

	public InvoiceNoSectionsTest(String testName) {
		super(testName, "InvoiceNoSections")
	}
	
	public void testCollectionAndEmbeddedReferencesWithGroup() {		
		login("admin", "admin")
		assertListColumnCount(12)
		assertLabelInList(0, "Year")
		assertLabelInList(1, "Number")
		assertLabelInList(2, "Date")
		assertLabelInList(3, "Number of Customer")
		assertLabelInList(4, "Name of Customer")
		assertLabelInList(5, "VAT %")
		assertLabelInList(6, "Estimated profit")
		assertLabelInList(7, "Base amount")
		assertLabelInList(8, "V.A.T.")
		assertLabelInList(9, "Total amount")
		assertLabelInList(10, "Amount")
		assertLabelInList(11, "Remarks")
		execute("List.addColumns")
		assertTrue(getCollectionRowCount("xavaPropertiesList") > 0)
		closeDialog()
		// The first row's year is captured so the later checks can confirm detail mode, and the
		// return from the custom view, both show that row.
		String year = getValueInList(0, "year")
		execute("Mode.detailAndFirst")
		assertValue("year", year)
		assertAction("Collection.new", "viewObject=xava_view_details")				
		execute("InvoiceNoSections.goCustomView")
		// The details collection's new action is available in the standard detail view but must be
		// absent in the custom view.
		assertNoAction("Collection.new", "viewObject=xava_view_details")				
		execute("MyCustomView.return")
		assertValue("year", year)
		assertExists("customer.number")
		assertExists("totalAmount")
		assertExists("orders")
	}

}
