/*
 * Exercises role-based access in NaviOX through HtmlUnit, logging in as different users and
 * checking which folders, modules, list columns, detail members and actions each one sees. The
 * tests that change rights share one pattern: admin edits the modulesRights of the existing role
 * "user", creates a second role "authorer" and a user "juan" holding both roles, logs in as juan
 * to check the combined effect, then restores the data. createJuan and restoreData depend on exact
 * list row positions, so they assume rows are ordered by name and the database is in its seeded
 * state. The module searcher and the folder counts are checked with the same navigation helpers
 * from NaviOXTestBase.
 */
package com.fenrenor.test.tests.naviox

import com.gargoylesoftware.htmlunit.html.DomElement
import com.gargoylesoftware.htmlunit.html.HtmlElement

public class RoleTest extends NaviOXTestBase {
	
	/**
	 * Passes "Role" as the module the test starts in, which is why the tests run execute on the
	 * role list right after login.
	 */
	public RoleTest(String testName) {
		super(testName, "Role")
	}
	
	/**
	 * Typing in the search box swaps the folder tree for a flat list of matching modules, so the
	 * folder count drops to 0 while a search is active and comes back when the box is emptied.
	 */
	public void testModulesSearch() {
		login("user", "user")
		goFolder("402880403d898926013d899790e20000")
		assertFoldersCount(2)
		assertModulesCount(2)
		HtmlElement searchBox = htmlPage.getHtmlElementById("search_modules_text")
		searchBox.type("inv")
		assertEquals("inv", searchBox.getAttribute("value")) 
		// Filtering happens in page JavaScript, so the counts are only checked after HtmlUnit has
		// waited, up to 10 seconds, for background jobs that were due to start.
		webClient.waitForBackgroundJavaScriptStartingBefore(10000) 
		assertFoldersCount(0)
		assertModulesCount(4)
		assertModule(0, "Invoice")
		assertModule(1, "InvoiceNoSections")		
		assertModule(2, "InvoiceTrash")
		assertModule(3, "Order")
		assertClearSearchBox(searchBox)
		assertSearchModule(searchBox,"us", "Customer")
		assertClearSearchBox(searchBox)
		assertSearchModule(searchBox,"alreves", "AuthorCompanyB")
	}
	
	/**
	 * Types a word and expects exactly one match with no folders, so each word is chosen to hit a
	 * single module, as "alreves" matching AuthorCompanyB shows.
	 */
	private def assertSearchModule(def searchBox, def searchWord, def module) {
		searchBox.type(searchWord)
		assertEquals(searchWord, searchBox.getAttribute("value"))
		webClient.waitForBackgroundJavaScriptStartingBefore(10000) 
		assertFoldersCount(0)
		assertModulesCount(1)
		assertModule(0, module)
	}
	
	/**
	 * Expects the searcher back at its unfiltered root view of 2 folders and 2 modules.
	 */
	private def assertClearSearchBox(def searchBox) {
		// Three backspaces clear the box only because every word typed before this call is at most
		// three characters long ("inv", "us").
		searchBox.type("\b\b\b")
		assertEquals("", searchBox.getAttribute("value"))
		webClient.waitForBackgroundJavaScriptStartingBefore(10000) 
		assertFoldersCount(2)
		assertModulesCount(2)
	}
	
	/**
	 * Juan gets two roles on InvoiceNoSections, and an action or member is meant to disappear only
	 * when both roles exclude it. customer, totalAmount, orders, CRUD.new, Invoicing.delete and
	 * Export.toPDF are excluded by both and vanish, while vat and Print.generateExcel (user only)
	 * and baseAmount and CRUD.refresh (authorer only) stay available.
	 */
	public void testExcludedActionsAndMembers() {
		// Preparing data
		login("admin", "admin")
		// In the default list order row 2 is the role "user"; the value assertion guards that
		// assumption.
		execute("List.viewDetail", "row=2")
		assertValue("name", "user")
		// Ordering the collection by module name is what puts InvoiceNoSections at row 8, which
		// later steps and restoreData rely on.
		execute("List.orderBy", "property=module.name,collection=modulesRights")
		assertValueInCollection("modulesRights", 8, 0, "InvoiceNoSections") 
		assertValueInCollection("modulesRights", 8, 1, "")
		assertValueInCollection("modulesRights", 8, 2, "")
		execute("Collection.edit", "row=8,viewObject=xava_view_modulesRights")
		// The offered excluded actions come back in page order, so this list has to match both the
		// set of actions and their order.
		assertExcludedActions([ "CRUD.new", "CRUD.save", "Invoicing.delete",
			"CRUD.search", "CRUD.refresh", "Invoicing.deleteSelected", "Invoicing.deleteRow", 
			"Print.generatePdf", "Print.generateExcel", "InvoiceNoSections.displayUserData", 
			"InvoiceNoSections.goCustomView", "InvoiceNoSections.newDetail", 
			"Export.toPDF", "Export.toRTF", "Export.toOpenOffice", "Export.toGoogleDocs",
			"Export.toExcel"
		])
		assertValues("excludedActions", [ ] as String[])
		setValues("excludedActions", [ "CRUD.new", "Invoicing.delete", "Export.toPDF", "Print.generateExcel" ] as String[])  
		setValues("excludedMembers", [ "Invoice", "customer", "totalAmount", "vat", "orders" ] as String[])
		execute("Collection.save")
		assertValueInCollection("modulesRights", 8, 0, "InvoiceNoSections")
		// The summary column shows labels in an order of its own, not in the order given to
		// setValues, and leaves out the "Invoice" entry.
		assertValueInCollection("modulesRights", 8, 1, "New, to PDF, Delete, Generate Excel")
		assertValueInCollection("modulesRights", 8, 2, "Total amount, V.A.T., Orders, Customer")
		execute("CRUD.new") 
		setValue("name", "authorer")
		execute("Role.addModulesRights", "viewObject=xava_view_modulesRights")
		execute("List.orderBy", "property=name")
		execute("List.goNextPage")
		// After ordering by name and going to the next page, on-page row 4 is InvoiceNoSections,
		// while checkRow takes the absolute index 14, which implies pages of 10 rows.
		assertValueInList(4, 0, "InvoiceNoSections")
		checkRow(14)
		execute("AddToModulesRights.add") 
		assertCollectionRowCount("modulesRights", 1) 
		
		execute("Collection.edit", "row=0,viewObject=xava_view_modulesRights")
		assertValues("excludedActions", [ ] as String[])
		setValues("excludedActions", [ "CRUD.new", "Invoicing.delete", "CRUD.refresh", "Export.toPDF" ] as String[])  
		assertValues("excludedMembers", [ "Invoice" ] as String[])
		setValues("excludedMembers", [ "Invoice", "customer", "baseAmount", "totalAmount", "orders" ] as String[])
		execute("Collection.save")		
		assertValueInCollection("modulesRights", 0, 0, "InvoiceNoSections")
		assertValueInCollection("modulesRights", 0, 1, "New, to PDF, Delete, Refresh")
		assertValueInCollection("modulesRights", 0, 2, "Base amount, Total amount, Orders, Customer")
				
		// Juan must exist only after both roles hold their rights, since createJuan checks the
		// role list rows by name.
		createJuan()
		
		// Test
		login("juan", "juanillo")
		changeModule("InvoiceNoSections")
		assertListColumnCount(9)		
		assertLabelInList(0, "Year") // Year is visible and is the first member
		assertLabelInList(1, "Number")
		assertLabelInList(2, "Date")
		assertLabelInList(3, "VAT %")
		assertLabelInList(4, "Estimated profit")
		assertLabelInList(5, "Base amount")
		assertLabelInList(6, "V.A.T.")
		assertLabelInList(7, "Amount")
		assertLabelInList(8, "Remarks")
		execute("List.addColumns")
		assertCollectionRowCount("xavaPropertiesList", 0) // There are no more members outside of the list
		execute("AddColumns.restoreDefault")
		assertListColumnCount(9)
		// Actions are checked in both list and detail mode because exclusions must apply to each.
		assertNoAction("CRUD.new")
		assertNoAction("Export.toPDF")
		assertAction("Export.toRTF")
		assertAction("Print.generateExcel")
		
		execute("Mode.detailAndFirst")
		assertNoAction("CRUD.new")
		assertNoAction("Invoicing.delete")
		assertAction("CRUD.refresh")
		
		// The customer reference is checked through its key property, because excluding a
		// reference removes its nested members.
		assertNotExists("customer.number")
		assertNotExists("totalAmount") // No in the list, neither in the detail
		assertNotExists("orders") 
		assertExists("baseAmount")
		assertExists("vat")		
		logout()
		
		// restoring data
		restoreData(false)		
	}	
	
	/**
	 * Gathers the value attribute of every checkbox named for the excludedActions editor, giving
	 * the full list of actions the form offers, whether or not they are selected.
	 */
	private void assertExcludedActions(Collection expectedActions) {
		Collection actualActions = new ArrayList()
		for (DomElement element in getHtmlPage().getElementsByName("ox_XavaPro_Role__excludedActions")) {
			actualActions.add(element.getAttribute("value"))
		}
		assertEquals(expectedActions, actualActions)
	}

	
	/**
	 * Checks that excluding a member for a role strips its column from lists the user has already
	 * customized, whether in the default configuration or in a saved filtered one.
	 */
	public void testExcludedMembersInACustomizedList() {
		// preparing data
		login("admin", "admin")		
		changeModule("Product")
		assertListColumnCount(7)
		assertLabelInList(5, "More photos")
		assertLabelInList(6, "Remarks")		
		execute("List.addColumns")
		// Adding category and author columns creates the customized default configuration whose
		// category column should later disappear.
		checkRow("selectedProperties", "category.description")
		checkRow("selectedProperties", "author.name")
		execute("AddColumns.addColumns")
		assertListColumnCount(9)
		assertLabelInList(5, "More photos")
		assertLabelInList(6, "Remarks")
		assertLabelInList(7, "Description of Category")
		assertLabelInList(8, "Name of Author")				
		
		// Filtering on number 1 and adding another column produces the second saved configuration,
		// "Number = 1 ordered by number", with 10 columns.
		setConditionValues([ "1" ])
		execute("List.filter")
		
		execute("List.addColumns")
		checkRow("selectedProperties", "subcategory.description")
		execute("AddColumns.addColumns")
		assertListColumnCount(10)
		assertLabelInList(5, "More photos")
		assertLabelInList(6, "Remarks")
		assertLabelInList(7, "Description of Category")
		assertLabelInList(8, "Name of Author")
		assertLabelInList(9, "Description of Subcategory")
		
		// The exclusion is set on role "user", yet the checks that follow run as admin, so the
		// test expects those rights to apply to admin's lists.
		changeModule("Role")
		execute("List.viewDetail", "row=2")
		assertValue("name", "user")
		execute("List.orderBy", "property=module.name,collection=modulesRights")
		// Ordering twice on the same property toggles the direction, and only in that order is
		// Product at row 2.
		execute("List.orderBy", "property=module.name,collection=modulesRights")
		assertValueInCollection("modulesRights", 2, 0, "Product") 
		assertValueInCollection("modulesRights", 2, 1, "")
		assertValueInCollection("modulesRights", 2, 2, "")
		execute("Collection.edit", "row=2,viewObject=xava_view_modulesRights")		
		// The summary column shows "Category" while the first two columns stay empty, since the
		// exclusion applies only to Product.
		setValues("excludedMembers", [ "Product", "category" ] as String[])
		execute("Collection.save")		
		assertValueInCollection("modulesRights", 2, 0, "Product") 
		assertValueInCollection("modulesRights", 2, 1, "")
		assertValueInCollection("modulesRights", 2, 2, "Category")
		logout()
		
		// Check for admin that the excluded category column is removed from the customized lists
		login("admin", "admin")
		// With category excluded, 9 columns become 8: the category description column is dropped
		// and the others keep their positions.
		changeModule("Product")
		assertListSelectedConfiguration("Ordered by number")
		assertListColumnCount(8)
		assertLabelInList(5, "More photos")
		assertLabelInList(6, "Remarks")				
		assertLabelInList(7, "Name of Author")
		execute("List.addColumns")
		execute("AddColumns.restoreDefault")
		assertListColumnCount(7)
		// The filtered configuration loses the same column, 10 becoming 9, with subcategory
		// shifting to index 8.
		selectListConfiguration("Number = 1 ordered by number")
		assertListColumnCount(9)
		assertLabelInList(5, "More photos")
		assertLabelInList(6, "Remarks")
		assertLabelInList(7, "Name of Author")
		assertLabelInList(8, "Description of Subcategory")
		execute("List.addColumns")
		execute("AddColumns.restoreDefault") // restoring customization
				
		changeModule("Role")
		// Ordering by name again moves the role list back to the order where row 2 is "user"
		// before the exclusion is reverted.
		execute("List.orderBy", "property=name")
		execute("List.viewDetail", "row=2")
		assertValue("name", "user")		
		execute("List.orderBy", "property=module.name,collection=modulesRights")
		execute("List.orderBy", "property=module.name,collection=modulesRights")
		assertValueInCollection("modulesRights", 2, 0, "Product")
		execute("Collection.edit", "row=2,viewObject=xava_view_modulesRights")		
		setValues("excludedMembers", [ "Product" ] as String[])
		execute("Collection.save")	
		assertValueInCollection("modulesRights", 2, 0, "Product")
		assertValueInCollection("modulesRights", 2, 1, "")
		assertValueInCollection("modulesRights", 2, 2, "")
	}
	
	
	/**
	 * Read-only rights combine like exclusions: customer, vatPercentage and details are read-only
	 * in both roles and lock up, while date (user only) and year (authorer only) stay editable.
	 */
	public void testReadOnlyMembers() {
		// preparing data
		login("admin", "admin")		
		execute("List.viewDetail", "row=2")
		assertValue("name", "user")		
		execute("List.orderBy", "property=module.name,collection=modulesRights")
		assertValueInCollection("modulesRights", 7, 0, "Invoice") 
		assertValueInCollection("modulesRights", 7, 3, "")
		execute("Collection.edit", "row=7,viewObject=xava_view_modulesRights")		
		// The read-only chooser is expected not to offer totalAmount, since that member is already
		// excluded for this module.
		assertReadOnlysMemberExcludesReadOnlyMembers()
		assertValues("readOnlyMembers", [ "Invoice" ] as String[])
		setValues("readOnlyMembers", [ "Invoice", "customer", "vatPercentage", "date", "details" ] as String[])  		
		execute("Collection.save")
		assertValueInCollection("modulesRights", 7, 0, "Invoice")
		assertValueInCollection("modulesRights", 7, 3, "Date, Customer, Details, VAT %")
		
		execute("CRUD.new") 
		setValue("name", "authorer")
		execute("Role.addModulesRights", "viewObject=xava_view_modulesRights")
		execute("List.orderBy", "property=name")
		execute("List.goNextPage")
		assertValueInList(3, 0, "Invoice")
		checkRow(13)
		execute("AddToModulesRights.add") 
		assertCollectionRowCount("modulesRights", 1) 
		
		execute("Collection.edit", "row=0,viewObject=xava_view_modulesRights")
		assertValues("readOnlyMembers", [ "Invoice" ] as String[])
		// Unlike the "user" role, this role marks year instead of date, so each of those two
		// members is read-only in only one role.
		setValues("readOnlyMembers", [ "Invoice", "customer", "vatPercentage", "year", "details" ] as String[])  
		execute("Collection.save")		
		assertValueInCollection("modulesRights", 0, 0, "Invoice")
		assertValueInCollection("modulesRights", 0, 3, "Year, Customer, Details, VAT %")
		
		createJuan()
		
		// Test
		login("juan", "juanillo")
		changeModule("Invoice")
		execute("Mode.detailAndFirst")		
		// customer is checked through its key property because a read-only reference disables its
		// nested fields.
		assertNoEditable("customer.number")
		assertEditable("year")
		assertEditable("date")
		execute("Sections.change", "activeSection=1")
		assertNoEditable("vatPercentage")
		// A read-only collection still allows viewing a row, but not editing, removing or adding
		// rows.
		assertAction("Collection.view", "row=0,viewObject=xava_view_section1_details")
		assertNoAction("Collection.edit", "row=0,viewObject=xava_view_section1_details")
		assertNoAction("Collection.removeSelected", "row=0,viewObject=xava_view_section1_details") 

		assertNoAction("Collection.new", "viewObject=xava_view_section1_details")
		assertNoAction("Collection.removeSelected", "viewObject=xava_view_section1_details") 

		logout()		
		
		// restoring data
		restoreData(true)
	}
	
	/**
	 * Compares the two chooser frames by visible text: the excluded-members editor must list
	 * "Total amount" and the read-only editor must not.
	 */
	private void assertReadOnlysMemberExcludesReadOnlyMembers() {
		assertTrue(getHtmlPage().getElementById("ox_XavaPro_Role__frame_excludedMemberscontent").asText().contains("Total amount")) 
		assertFalse(getHtmlPage().getElementById("ox_XavaPro_Role__frame_readOnlyMemberscontent").asText().contains("Total amount"))		
	}
	
	/**
	 * Creates user juan with the roles authorer (row 1) and user (row 3) in the name-ordered role
	 * dialog, then logs out so the caller can log in as juan.
	 */
	private void createJuan() {
		changeModule("User")
		execute("CRUD.new")
		setValue("name", "juan")
		setValue("password", "juanillo")
		setValue("repeatPassword", "juanillo")
		execute("Collection.add", "viewObject=xava_view_roles")
		// The row indexes checked below hold only in name order, and the value assertions stop the
		// test if the rows are different.
		execute("List.orderBy", "property=name") // We need order to do the test
		assertValueInList(1, 0, "authorer")
		checkRow(1)
		assertValueInList(3, 0, "user")
		checkRow(3)
		execute("AddToCollection.add")
		assertCollectionRowCount("roles", 2) 				
		logout()
	}

	
	// restoring data
	private def restoreData(boolean readOnlyMembers) {
		// Returns the data to what the other tests expect: deletes juan, resets the module rights
		// of role "user" and deletes authorer.
		login("admin", "admin")
		changeModule("User")
		execute("List.orderBy", "property=name")
		assertValueInList(1, 0, "juan")
		execute("CRUD.deleteRow", "row=1")
		assertNoErrors() 
		changeModule("Role")
		execute("List.orderBy", "property=name")
		execute("List.viewDetail", "row=3")
		assertValue("name", "user")
		execute("List.orderBy", "property=module.name,collection=modulesRights")
		// Picks the module and collection row edited by the calling test, Invoice at row 7 for
		// read-only members or InvoiceNoSections at row 8 for exclusions.
		String module = readOnlyMembers?"Invoice":"InvoiceNoSections"
		int row = readOnlyMembers?7:8
		assertValueInCollection("modulesRights", row, 0, module) 
		execute("Collection.edit", "row=${row},viewObject=xava_view_modulesRights")
		if (readOnlyMembers) {
			// The stored values come back in an order of their own (date before customer), not the
			// order they were set in.
			assertValues("readOnlyMembers", [ "Invoice", "date", "customer", "details", "vatPercentage" ] as String[])
		} else {
			assertValues("excludedActions", ["CRUD.new", "Invoicing.delete", "Print.generateExcel", "Export.toPDF" ] as String[])
			assertValues("excludedMembers", ["Invoice", "customer", "totalAmount", "vat", "orders"] as String[])
		}
		// All three lists are reset whichever test ran, leaving only the "Invoice" entry that each
		// list holds in the seeded data.
		setValues("excludedActions", [ ] as String[])
		setValues("excludedMembers", [ "Invoice" ] as String[])
		setValues("readOnlyMembers", [ "Invoice" ] as String[])
		execute("Collection.save")		
		assertValueInCollection("modulesRights", row, 0, module)
		assertValueInCollection("modulesRights", row, 1, "")
		assertValueInCollection("modulesRights", row, 2, "")
		// Stepping back twice from "user" in name order lands on "authorer", which is then
		// deleted.
		execute("Navigation.previous")
		execute("Navigation.previous")
		assertValue("name", "authorer")
		execute("CRUD.delete")
		assertNoErrors()
	}
	
	
	/**
	 * Folder and module visibility follows roles: juan, with only Invoice and Customer allowed,
	 * sees just the folders on the path to those modules, and anonymous visits see nothing.
	 */
	public void testModulesForRole() {
		// Before login every count is zero, which also shows that assertCount can walk the folder
		// ids without any rights.
		assertCount([ "rootFolders" : 0, "rootModules" : 0, "adminFolders" : 0, "adminModules" : 0, 
			"invoicingFolders" : 0, "invoicingModules" : 0, "crudFolders" : 0, "crudModules" : 0, "utilFolders" : 0, "utilModules" : 0])
		login("admin", "admin")
		assertCount([ "rootFolders" : 2, "rootModules" : 2, "adminFolders" : 0, "adminModules" : 7, 
			"invoicingFolders" : 2, "invoicingModules" : 2, "crudFolders" : 0, "crudModules" : 6, "utilFolders" : 0, "utilModules" : 2])
		
		execute("CRUD.new")
		setValue("name", "invoicer")
		execute("Role.addModulesRights", "viewObject=xava_view_modulesRights")
		execute("List.orderBy", "property=name")
		// Customer is row 9 on the first page and Invoice is on-page row 3 of the second page,
		// absolute index 13.
		assertValueInList(9, 0, "Customer")		
		checkRow(9)
		execute("List.goNextPage")
		assertValueInList(3, 0, "Invoice")
		checkRow(13)
		execute("AddToModulesRights.add") 
		assertCollectionRowCount("modulesRights", 2) 
		
		changeModule("User")		
		execute("CRUD.new")
		setValue("name", "juan")
		setValue("password", "juanillo")
		setValue("repeatPassword", "juanillo")
		execute("Collection.add", "viewObject=xava_view_roles")
		execute("List.orderBy", "property=name") // We need this to do the test
		checkRow(1)
		execute("AddToCollection.add") 
		assertCollectionRowCount("roles", 1)
		logout()
		
		assertCount([ "rootFolders" : 0, "rootModules" : 0, "adminFolders" : 0, "adminModules" : 0, 
			"invoicingFolders" : 0, "invoicingModules" : 0, "crudFolders" : 0, "crudModules" : 0, "utilFolders" : 0, "utilModules" : 0])
		
		login("juan", "juanillo")
		// Juan sees one root folder, Invoicing, which holds one subfolder and the Invoice module,
		// and that subfolder holds Customer.
		assertCount([ "rootFolders" : 1, "rootModules" : 0, "adminFolders" : 0, "adminModules" : 0, 
			"invoicingFolders" : 1, "invoicingModules" : 1, "crudFolders" : 0, "crudModules" : 1, "utilFolders" : 0, "utilModules" : 0])

		goFolder("4028804a51d07f2b0151d085d42b0001") // Invoicing
		assertModule(0, "Invoice")
		goFolder("4028804a51d07f2b0151d086b3840002")		
		assertModule(0, "Customer")
		
		goBack()
		goBack()
		// Product is not allowed for juan, so switching to it must leave the current home page in
		// place.
		changeModule("Product")
		assertTrue(getHtml().contains("Welcome to XavaPro")) // It stays viewing the current home page (it does not go to first folder)
		changeModule("Customer") // Now we test module not acceeding from folder
		assertFalse(getHtml().contains("Welcome to XavaPro")) // The page reload does not come from the folder		
		logout()
		
		assertCount([ "rootFolders" : 0, "rootModules" : 0, "adminFolders" : 0, "adminModules" : 0, 
			"invoicingFolders" : 0, "invoicingModules" : 0, "crudFolders" : 0, "crudModules" : 0, "utilFolders" : 0, "utilModules" : 0])
		
		login("admin", "admin")
		changeModule("User")
		execute("List.orderBy", "property=name")
		assertValueInList(1, 0, "juan")		
		execute("CRUD.deleteRow", "row=1")
		assertNoErrors() 
		
		changeModule("Role")
		execute("List.orderBy", "property=name")
		assertValueInList(1, 0, "invoicer") 
		execute("List.viewDetail", "row=1")
		assertValue("name", "invoicer") 
		assertCollectionRowCount("modulesRights", 2) 
		// Customer, which was row 9 when the role had no rights, is no longer offered, while the
		// rows from 8 on shift up.
		execute("Role.addModulesRights", "viewObject=xava_view_modulesRights")
		execute("List.orderBy", "property=name")
		assertValueInList(8, 0, "CurrentInvoiceEdition") // Only the allowed module are shown
		assertValueInList(9, 0, "CustomerOrders")
		closeDialog()
		// Removing the remaining rights before deleting the role leaves invoicer with one row,
		// Invoice.
		execute("Collection.removeSelected", "row=0,viewObject=xava_view_modulesRights")
		assertCollectionRowCount("modulesRights", 1)
		
		execute("CRUD.delete")
		assertNoErrors() 		
	}	
	
	/**
	 * Walks a fixed folder tree from the root and checks folder and module counts at each level,
	 * reading them from map keys that every caller fills in full.
	 */
	public void assertCount(Map expected) {
		assertFoldersCount(expected.rootFolders)
		assertModulesCount(expected.rootModules)		
		goFolder("4028804a51d07f2b0151d07f31f10000") // Administration
		assertFoldersCount(expected.adminFolders)
		assertModulesCount(expected.adminModules)
		goBack()
		goFolder("4028804a51d07f2b0151d085d42b0001") // Invoicing
		assertFoldersCount(expected.invoicingFolders)
		assertModulesCount(expected.invoicingModules)
		// This folder sits inside Invoicing, so it is opened without going back first, and one
		// goBack returns to Invoicing.
		goFolder("4028804a51d07f2b0151d086b3840002")
		assertFoldersCount(expected.crudFolders) 
		assertModulesCount(expected.crudModules)
		goBack()
		goFolder("4028804a51d07f2b0151d086ea200003")		
		assertFoldersCount(expected.utilFolders) 
		assertModulesCount(expected.utilModules)
		// Two goBack calls return from Invoicing to the root, so the next navigation or
		// assertCount call starts where this one did.
		goBack()		
		goBack()		
	}

}
