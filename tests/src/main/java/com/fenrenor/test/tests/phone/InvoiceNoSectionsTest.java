/*
 * Phone-UI tests that drive invoice detail views through named actions and check the values the
 * pages show. The first test adds, edits and removes lines in the details collection inside a
 * dialog and checks the row count at each step. The second test changes, creates and re-picks the
 * customer reference, then puts the invoice back on customer 1 and deletes the customer it
 * created, so the stored data ends as it began.
 */
package com.fenrenor.test.tests.phone;

import com.fenrenor.phone.tests.PhoneTestBase;

import org.fenrenor.jpa.XPersistence;

public class InvoiceNoSectionsTest extends PhoneTestBase {

	public InvoiceNoSectionsTest(String testName) {
		// The name passed with the test name matches the prefix of the InvoiceNoSections.newDetail
		// action run later in the first test.
		super(testName, "InvoiceNoSections");		
	}
	
	public void testCollection_dialogWithNoDefaultAction() throws Exception {
		login("admin", "admin");		
		execute("List.viewDetail", "row=0");
		// The row count goes from 3 to 5 after two saves, to 4 after Collection.remove, and back
		// to 3 after Collection.removeSelected.
		assertCollectionRowCount("details", 3);
		
		execute("Collection.new", "viewObject=xava_view_details");		
		execute("Reference.search", "keyProperty=product.");
		execute("ReferenceSearch.choose", "row=0");
		assertValue("product.number", "1");
		assertValue("product.description", "Peopleware: Productive Projects and Teams");
		assertValue("pricePerUnit", "31.00");
		setValue("quantity", "17");
		// The amount is derived from price and quantity: 31.00 × 17 = 527.00.
		assertValue("amount", "527.00");
		// The dialog stays open after saveAndStay, which is why the next Reference.search runs
		// without another Collection.new.
		execute("Collection.saveAndStay"); 		
		assertMessage("Detail created successfully");
		
		execute("Reference.search", "keyProperty=product.");
		execute("ReferenceSearch.choose", "row=1");
		assertValue("product.number", "2");		
		assertValue("product.description", "Arco iris de lágrimas");		
		assertValue("pricePerUnit", "20.00");
		setValue("quantity", "18");
		// 20.00 × 18 = 360.00.
		assertValue("amount", "360.00"); 
		execute("Collection.save");
		assertMessage("Detail created successfully");
		
		assertCollectionRowCount("details", 5);
		// Rows are zero-based, so the first added line lands at index 3 after the three existing
		// ones; the cell text joins product number and description with \r\n.
		assertTrue(getValueInCollection("details", 3).startsWith("1\r\nPeopleware"));				
		
		execute("Collection.edit", "row=3,viewObject=xava_view_details");
		assertValue("product.number", "1");
		assertValue("product.description", "Peopleware: Productive Projects and Teams");
		assertValue("pricePerUnit", "31.00");
		assertValue("quantity", "17");
		assertValue("amount", "527.00");
		
		execute("Collection.remove");
		assertCollectionRowCount("details", 4);
		// Once the row at index 3 is removed, the second added line moves up to index 3, which is
		// the row the next removeSelected targets.
		assertTrue(getValueInCollection("details", 3).startsWith("2\r\nArco iris"));		
		
		checkRowCollection("details", 3);		
		execute("Collection.removeSelected", "viewObject=xava_view_details");
		
		assertCollectionRowCount("details", 3);
		
		execute("InvoiceNoSections.newDetail");
		assertExists("product.number");
		assertAction("NewInvoiceDetail.save");
	}
	
	public void testReference_emptyNewActionInCollection() throws Exception {
		login("admin", "admin");		
		execute("List.viewDetail", "row=0");		
		assertCollectionRowCount("orders", 0);
		// The orders collection offers neither add action, while the customer reference offers
		// createNew but not modify.
		assertNoAction("Invoice.addOrders");
		assertNoAction("Collection.add");
		assertAction("Reference.createNew"); 
		assertNoAction("Reference.modify"); 
		assertNoEditable("customer.number");
		assertNoEditable("customer.name");
		assertValue("customer.number", "1");
		assertValue("customer.name", "CARLOS VIDAL MORENO");
		assertValue("customer.address.street", "ALMUDAINA");
		assertValue("customer.address.state", "ESPA\u00d1A");		
		execute("Reference.search", "keyProperty=customer.");
		String [] searchActions = { "ReferenceSearch.choose", "ReferenceSearch.cancel" };
		assertActions(searchActions);
		assertNoDialog(); 
		// Row 3 of the search list is customer 4, and the save below is checked by listing and
		// reopening row 0.
		execute("ReferenceSearch.choose", "row=3");
		assertValue("customer.number", "4");
		assertValue("customer.name", "LUIS FERRER CAMPOS");
		assertValue("customer.address.street", "Calle 13");
		assertValue("customer.address.state", "Puerto Rico");		
		execute("CRUD.save");		
		execute("DetailList.list");
		execute("List.viewDetail", "row=0");
		assertValue("customer.number", "4");
		assertValue("customer.name", "LUIS FERRER CAMPOS");
		assertValue("customer.address.street", "Calle 13");
		assertValue("customer.address.state", "Puerto Rico");
				
		// Customer 66 must not exist yet, or saveNew cannot add it; deleteCustomer at the end of
		// the test removes it.
		execute("Reference.createNew", "model=Customer,keyProperty=customer."); 				
		String [] createNewActions = { "NewCreation.saveNew", "NewCreation.cancel" };
		assertActions(createNewActions);
		assertNoDialog();
		setValue("number", "66");
		setValue("name", "PROVA JUNIT");		
		setValue("address.street", "JUNIT STREET");		
		setValue("address.state", "JUNITLANDIA");				 
		execute("NewCreation.saveNew");
		assertValue("customer.number", "66");		
		assertValue("customer.name", "PROVA JUNIT");		
		assertValue("customer.address.street", "JUNIT STREET");		
		assertValue("customer.address.state", "JUNITLANDIA");		
		
		execute("Reference.search", "keyProperty=customer.");
		// A row is checked before cancel to show that cancel ignores the selection and keeps
		// customer 66.
		checkRow(0); 
		execute("ReferenceSearch.cancel");		 
		assertValue("customer.number", "66");		
		assertValue("customer.name", "PROVA JUNIT");		
		assertValue("customer.address.street", "JUNIT STREET");		
		assertValue("customer.address.state", "JUNITLANDIA");
		execute("Reference.search", "keyProperty=customer.");
		checkRow(0);
		// Choosing row 0 brings back customer 1 and its address fields, so the invoice is restored
		// to its starting customer.
		execute("ReferenceSearch.choose");		
		
		assertValue("customer.number", "1");
		assertValue("customer.name", "CARLOS VIDAL MORENO");
		assertValue("customer.address.street", "ALMUDAINA");
		assertValue("customer.address.state", "ESPA\u00d1A");
		
		// The save has to come before the delete, because until then the invoice still points at
		// customer 66.
		execute("CRUD.save");		
		assertNoErrors();		
		deleteCustomer(66);  		
	}
	
	/**
	 * Runs a JPQL bulk delete built from the number, and returns nothing.
	 */
	private void deleteCustomer(int customerNumber) {
		XPersistence.getManager().
			createQuery("delete from Customer c where c.number = " + customerNumber).
			executeUpdate();
	}

}
