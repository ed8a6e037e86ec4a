/*
 * Checks that actions excluded in a role's module rights also hide the matching reference actions
 * in another module. Excluding CRUD.new on Customer hides Reference.createNew in Invoice, and
 * excluding CRUD.save hides Reference.modify. Removing the Customer right altogether hides both.
 * The rights of the role named user are edited in the Role module and checked in Invoice, and the
 * Customer right is then added back with no exclusions, so the role ends as it started.
 */
package com.fenrenor.test.tests.naviox;

public class InvoiceTest extends NaviOXTestBase {
	
	public InvoiceTest(String testName) {
		super(testName, "Invoice");
	}
	
	public void testExcludedActionsAffectReferences() throws Exception {

		login("admin", "admin");
		execute("Mode.detailAndFirst");
		assertAction("Reference.createNew");
		assertAction("Reference.modify");
			
		changeModule("Role");
		execute("List.viewDetail", "row=2");
		assertValue("name", "user");
		// Sorting the rights by module name puts Customer at row 5, which every later edit relies
		// on.
		execute("List.orderBy", "property=module.name,collection=modulesRights");
		assertValueInCollection("modulesRights", 5, "module.name", "Customer");
		assertValueInCollection("modulesRights", 5, "excludedActions", "");
		
		
		execute("Collection.edit", "row=5,viewObject=xava_view_modulesRights");			
		String [] newAction = {"CRUD.new"};
		setValues("excludedActions", newAction);
		execute("Collection.save");
		assertValueInCollection("modulesRights", 5, "module.name", "Customer");
		assertValueInCollection("modulesRights", 5, "excludedActions", "New");		
		changeModule("Invoice");
		assertNoAction("Reference.createNew");
		assertAction("Reference.modify");		
		
		changeModule("Role");
		assertValue("name", "user");         		
		assertValueInCollection("modulesRights", 5, "module.name", "Customer");
		assertValueInCollection("modulesRights", 5, "excludedActions", "New");		
		
		execute("Collection.edit", "row=5,viewObject=xava_view_modulesRights");			
		String [] modifyAction = {"CRUD.save"};
		// The list is replaced, not added to: only CRUD.save stays excluded, so createNew comes
		// back while modify disappears.
		setValues("excludedActions", modifyAction);
		execute("Collection.save");
		assertValueInCollection("modulesRights", 5, "module.name", "Customer");
		assertValueInCollection("modulesRights", 5, "excludedActions", "Save");				
		changeModule("Invoice");
		assertAction("Reference.createNew");
		assertNoAction("Reference.modify");
		
		changeModule("Role");
		assertValue("name", "user");         		
		assertValueInCollection("modulesRights", 5, "module.name", "Customer");
		
		
		execute("Collection.removeSelected", "row=5,viewObject=xava_view_modulesRights");		
		// Once Customer is removed, the next module by name, Detail, moves into row 5.
		assertValueInCollection("modulesRights", 5, "module.name", "Detail");
		changeModule("Invoice");
		assertNoAction("Reference.createNew");
		assertNoAction("Reference.modify");
		
		// Without the Customer right, the invoice's own fields and its details collection stay
		// editable; only the reference actions are gone.
		assertEditable("date");
		assertEditable("customer.number"); 
		assertEditable("year");
		
		execute("Sections.change", "activeSection=1");
		assertEditable("vatPercentage");		
		
		assertNoAction("Collection.view", "row=0,viewObject=xava_view_section1_details");
		assertAction("Collection.edit", "row=0,viewObject=xava_view_section1_details");
		assertAction("Collection.removeSelected", "row=0,viewObject=xava_view_section1_details");
		
		assertAction("Collection.new", "viewObject=xava_view_section1_details");
		assertAction("Collection.removeSelected", "viewObject=xava_view_section1_details");
		
		changeModule("Role");
		assertValue("name", "user");       		
		
		
		// Restore
		execute("Role.addModulesRights", "viewObject=xava_view_modulesRights");
		execute("List.orderBy", "property=name"); 
		// In the add dialog sorted by name, Customer is row 4; adding it back leaves it with no
		// excluded actions.
		assertValueInList(4, 0, "Customer");
		execute("AddToModulesRights.add", "row=4");
		assertValueInCollection("modulesRights", 5, "module.name", "Customer");
		assertValueInCollection("modulesRights", 5, "excludedActions", "");
	}	
	

}
