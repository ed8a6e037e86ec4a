package org.fenrenor.tests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlCheckBoxInput;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlOption;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.gargoylesoftware.htmlunit.html.HtmlTableHeader;
import com.gargoylesoftware.htmlunit.html.HtmlTableRow;
import com.gargoylesoftware.htmlunit.html.HtmlTextArea;

import junit.framework.TestCase;

import org.fenrenor.jpa.XPersistence;
import org.fenrenor.util.XavaException;

/**
 * Stand-in for the outside framework's module test base: a JUnit 3 TestCase that opens a module
 * of the web application at http://host:port/XavaPro/m/Module and drives its page through
 * HtmlUnit. Host and port come from the system properties fenrenor.host and fenrenor.port
 * (localhost and 8080 by default). After each test the thread's persistence work, unit and schema
 * are dropped.<p>
 *
 * Page conventions, as the suites show them: the id of a property or an action of the module in
 * the page is decorateId(name), "ox_XavaPro_Module__" followed by the name with each "." as "___"
 * (property "user", action "SignIn.signIn"); an action with arguments adds "__" and the arguments.
 * Messages, errors and warnings are the rows of the tables decorateId("messages_table"),
 * decorateId("errors_table") and decorateId("warnings_table"); the list is the table
 * decorateId("list") and a collection the table decorateId(collection + "_collection"), with the
 * labels in the header and one row a member, the columns holding the property named by its
 * header's data-property and the row checked by its checkbox; a condition value of the list is the
 * property "conditionValue.N" and the list configurations the select "listConfiguration"; the
 * dialog is decorateId("dialog"), closed by the action "Dialog.cancel".
 */
public class ModuleTestBase extends TestCase {

	private static final int JAVASCRIPT_WAIT_MILLIS = 10000;

	private final String module;
	private String pageModule;
	private String moduleURL;
	private WebClient webClient;

	public ModuleTestBase(String testName, String moduleName) {
		super(testName);
		this.module = moduleName;
		this.pageModule = moduleName;
	}

	protected void setUp() throws Exception {
		webClient = new WebClient(getBrowserVersion());
		webClient.getOptions().setCssEnabled(false);
		webClient.getOptions().setThrowExceptionOnScriptError(false);
		resetModule();
	}

	protected void tearDown() throws Exception {
		if (webClient != null) webClient.close();
		XPersistence.reset();
	}

	protected BrowserVersion getBrowserVersion() throws Exception {
		return BrowserVersion.getDefault();
	}

	protected WebClient getWebClient() {
		return webClient;
	}

	protected HtmlPage getHtmlPage() {
		return (HtmlPage) getWebClient().getCurrentWindow().getEnclosedPage();
	}

	protected String getHost() {
		return System.getProperty("fenrenor.host", "localhost");
	}

	protected String getPort() {
		return System.getProperty("fenrenor.port", "8080");
	}

	protected String getModuleURL() throws XavaException {
		return "http://" + getHost() + ":" + getPort() + "/XavaPro/" + (moduleURL == null ? "m/" + module : moduleURL);
	}

	/**
	 * The module's URL after /XavaPro/, such as "o/Organization/m/Module"; null for "m/Module".
	 */
	protected void setModuleURL(String moduleURL) {
		this.moduleURL = moduleURL;
	}

	/**
	 * Opens the module's URL afresh.
	 */
	protected void resetModule() throws Exception {
		getWebClient().getPage(getModuleURL());
		waitForJavaScript();
	}

	protected void reload() throws Exception {
		getHtmlPage().refresh();
		waitForJavaScript();
	}

	/**
	 * The module whose ids the following calls use, among the ones the page holds.
	 */
	protected void selectModuleInPage(String module) {
		pageModule = module;
	}

	protected String decorateId(String name) {
		return "ox_XavaPro_" + pageModule + "__" + name.replace(".", "___");
	}

	protected String getHtml() {
		return getHtmlPage().getWebResponse().getContentAsString();
	}

	protected void printHtml() {
		System.out.println(getHtml());
	}

	protected void login(String user, String password) throws Exception {
		String module = pageModule;
		selectModuleInPage("SignIn");
		setValue("user", user);
		setValue("password", password);
		execute("SignIn.signIn");
		selectModuleInPage(module);
	}

	protected void execute(String action) throws Exception {
		execute(action, null);
	}

	protected void execute(String action, String arguments) throws Exception {
		DomElement element = getElement(actionId(action, arguments));
		assertNotNull("Action " + action + (arguments == null ? "" : " " + arguments) + " not available", element);
		element.click();
		waitForJavaScript();
	}

	protected void assertAction(String action) {
		assertAction(action, null);
	}

	protected void assertAction(String action, String arguments) {
		assertNotNull("Action " + action + " not found", getElement(actionId(action, arguments)));
	}

	protected void assertNoAction(String action) {
		assertNoAction(action, null);
	}

	protected void assertNoAction(String action, String arguments) {
		assertNull("Action " + action + " found", getElement(actionId(action, arguments)));
	}

	/**
	 * The actions of the module in the page, whatever their arguments, are the expected ones.
	 */
	protected void assertActions(String[] expected) {
		String prefix = decorateId("");
		TreeSet<String> actions = new TreeSet<>();
		for (String tag : new String[] { "a", "button", "input" }) {
			for (DomElement element : getHtmlPage().getElementsByTagName(tag)) {
				String id = element.getId();
				if (!id.startsWith(prefix) || !id.contains("___")) continue;
				if (element instanceof HtmlInput && !Arrays.asList("button", "submit", "image").contains(element.getAttribute("type"))) continue;
				String action = id.substring(prefix.length());
				int arguments = action.indexOf("__", action.indexOf("___") + 3);
				actions.add((arguments < 0 ? action : action.substring(0, arguments)).replace("___", "."));
			}
		}
		assertEquals(new TreeSet<>(Arrays.asList(expected)), actions);
	}

	protected void setValue(String name, String value) throws Exception {
		DomElement element = getRequiredElement(name);
		if (element instanceof HtmlCheckBoxInput) ((HtmlCheckBoxInput) element).setChecked(Boolean.parseBoolean(value));
		else if (element instanceof HtmlInput) ((HtmlInput) element).setValueAttribute(value);
		else if (element instanceof HtmlTextArea) ((HtmlTextArea) element).setText(value);
		else if (element instanceof HtmlSelect) ((HtmlSelect) element).setSelectedAttribute(value, true);
		else fail(name + " is not editable");
	}

	protected void setFileValue(String name, String file) throws Exception {
		setValue(name, file);
	}

	protected String getValue(String name) {
		DomElement element = getRequiredElement(name);
		if (element instanceof HtmlCheckBoxInput) return String.valueOf(((HtmlCheckBoxInput) element).isChecked());
		if (element instanceof HtmlInput) return ((HtmlInput) element).getValueAttribute();
		if (element instanceof HtmlTextArea) return ((HtmlTextArea) element).getText();
		if (element instanceof HtmlSelect) {
			List<HtmlOption> selected = ((HtmlSelect) element).getSelectedOptions();
			return selected.isEmpty() ? "" : selected.get(0).getValueAttribute();
		}
		return element.asNormalizedText().trim();
	}

	protected void assertValue(String name, String expected) {
		assertEquals("Value of " + name, expected, getValue(name));
	}

	/**
	 * The values selected in the multiple select of the property.
	 */
	protected void assertValues(String name, String[] expected) {
		List<String> values = new ArrayList<>();
		for (HtmlOption option : getSelect(name).getSelectedOptions()) values.add(option.getValueAttribute());
		assertEquals("Values of " + name, Arrays.asList(expected), values);
	}

	protected void setValues(String name, String[] values) {
		HtmlSelect select = getSelect(name);
		for (HtmlOption option : select.getOptions()) {
			option.setSelected(Arrays.asList(values).contains(option.getValueAttribute()));
		}
	}

	protected void assertDescriptionValue(String name, String expected) {
		List<HtmlOption> selected = getSelect(name).getSelectedOptions();
		assertEquals("Description of " + name, expected, selected.isEmpty() ? "" : selected.get(0).getText());
	}

	protected void assertValidValuesCount(String name, int expected) {
		assertEquals("Valid values of " + name, expected, getSelect(name).getOptionSize());
	}

	protected void assertExists(String name) {
		assertNotNull(name + " does not exist", getElement(decorateId(name)));
	}

	protected void assertNotExists(String name) {
		assertNull(name + " exists", getElement(decorateId(name)));
	}

	protected void assertEditable(String name) {
		assertTrue(name + " is not editable", isEditable(getRequiredElement(name)));
	}

	protected void assertNoEditable(String name) {
		assertFalse(name + " is editable", isEditable(getRequiredElement(name)));
	}

	protected void assertNoErrors() {
		assertErrorsCount(0);
	}

	protected void assertErrorsCount(int expected) {
		List<String> errors = getRowTexts("errors_table");
		assertEquals("Errors: " + errors, expected, errors.size());
	}

	protected void assertError(String error) {
		assertRowText("errors_table", error);
	}

	protected void assertMessage(String message) {
		assertRowText("messages_table", message);
	}

	protected void assertWarning(String warning) {
		assertRowText("warnings_table", warning);
	}

	protected void assertDialog() {
		assertNotNull("No dialog", getElement(decorateId("dialog")));
	}

	protected void assertNoDialog() {
		assertNull("A dialog is shown", getElement(decorateId("dialog")));
	}

	protected void closeDialog() throws Exception {
		execute("Dialog.cancel");
	}

	protected int getListRowCount() {
		return getBodyRows("list").size();
	}

	protected void assertListRowCount(int expected) {
		assertEquals("Rows in list", expected, getListRowCount());
	}

	protected void assertListColumnCount(int expected) {
		assertEquals("Columns in list", expected, getHeader("list").getCells().size());
	}

	protected void assertLabelInList(int column, String label) {
		assertEquals("Label of column " + column, label, getHeader("list").getCell(column).asNormalizedText().trim());
	}

	protected String getValueInList(int row) {
		return getRowText("list", row);
	}

	protected String getValueInList(int row, String property) {
		return getCellText("list", row, getColumn("list", property));
	}

	protected void assertValueInList(int row, String expected) {
		assertEquals("Row " + row + " of list", expected, getValueInList(row));
	}

	protected void assertValueInList(int row, int column, String expected) {
		assertEquals("Row " + row + ", column " + column + " of list", expected, getCellText("list", row, column));
	}

	protected void checkRow(int row) {
		check("list", row);
	}

	protected void selectListConfiguration(String configuration) throws Exception {
		HtmlSelect select = getSelect("listConfiguration");
		select.setSelectedAttribute(select.getOptionByText(configuration), true);
		waitForJavaScript();
	}

	protected void assertListSelectedConfiguration(String configuration) {
		assertDescriptionValue("listConfiguration", configuration);
	}

	protected void setConditionValues(String[] values) throws Exception {
		for (int i = 0; i < values.length; i++) setValue("conditionValue." + i, values[i]);
	}

	protected int getCollectionRowCount(String collection) {
		return getBodyRows(collection + "_collection").size();
	}

	protected void assertCollectionRowCount(String collection, int expected) {
		assertEquals("Rows in " + collection, expected, getCollectionRowCount(collection));
	}

	protected String getValueInCollection(String collection, int row) {
		return getRowText(collection + "_collection", row);
	}

	protected void assertValueInCollection(String collection, int row, String expected) {
		assertEquals("Row " + row + " of " + collection, expected, getValueInCollection(collection, row));
	}

	protected void assertValueInCollection(String collection, int row, String property, String expected) {
		String table = collection + "_collection";
		assertEquals(property + " in row " + row + " of " + collection, expected, getCellText(table, row, getColumn(table, property)));
	}

	protected void assertValueInCollection(String collection, int row, int column, String expected) {
		assertEquals("Row " + row + ", column " + column + " of " + collection, expected, getCellText(collection + "_collection", row, column));
	}

	protected void checkRowCollection(String collection, int row) {
		check(collection + "_collection", row);
	}

	protected void waitForJavaScript() {
		getWebClient().waitForBackgroundJavaScript(JAVASCRIPT_WAIT_MILLIS);
	}

	private String actionId(String action, String arguments) {
		return decorateId(action) + (arguments == null ? "" : "__" + arguments);
	}

	private DomElement getElement(String id) {
		return getHtmlPage().getElementById(id);
	}

	private DomElement getRequiredElement(String name) {
		DomElement element = getElement(decorateId(name));
		assertNotNull(name + " not found in page", element);
		return element;
	}

	private HtmlSelect getSelect(String name) {
		DomElement element = getRequiredElement(name);
		assertTrue(name + " is not a select", element instanceof HtmlSelect);
		return (HtmlSelect) element;
	}

	private boolean isEditable(DomElement element) {
		return !element.hasAttribute("disabled") && !element.hasAttribute("readonly") &&
			(element instanceof HtmlInput || element instanceof HtmlSelect || element instanceof HtmlTextArea);
	}

	private List<String> getRowTexts(String table) {
		List<String> texts = new ArrayList<>();
		DomElement element = getElement(decorateId(table));
		if (!(element instanceof HtmlTable)) return texts;
		for (HtmlTableRow row : ((HtmlTable) element).getRows()) {
			String text = row.asNormalizedText().trim();
			if (!text.isEmpty()) texts.add(text);
		}
		return texts;
	}

	private void assertRowText(String table, String expected) {
		List<String> texts = getRowTexts(table);
		assertTrue("\"" + expected + "\" not in " + texts, texts.contains(expected));
	}

	private HtmlTable getTable(String name) {
		DomElement element = getElement(decorateId(name));
		assertTrue(name + " not found in page", element instanceof HtmlTable);
		return (HtmlTable) element;
	}

	private HtmlTableRow getHeader(String table) {
		HtmlTableHeader header = getTable(table).getHeader();
		assertTrue(table + " has no header", header != null && !header.getRows().isEmpty());
		return header.getRows().get(0);
	}

	private List<HtmlTableRow> getBodyRows(String table) {
		List<HtmlTableRow> rows = new ArrayList<>();
		getTable(table).getBodies().forEach(body -> rows.addAll(body.getRows()));
		return rows;
	}

	private HtmlTableRow getRow(String table, int row) {
		List<HtmlTableRow> rows = getBodyRows(table);
		assertTrue("No row " + row + " in " + table, row < rows.size());
		return rows.get(row);
	}

	private String getRowText(String table, int row) {
		return getRow(table, row).asNormalizedText().trim();
	}

	private String getCellText(String table, int row, int column) {
		return getRow(table, row).getCell(column).asNormalizedText().trim();
	}

	private int getColumn(String table, String property) {
		List<? extends DomElement> cells = getHeader(table).getCells();
		for (int i = 0; i < cells.size(); i++) {
			if (property.equals(cells.get(i).getAttribute("data-property"))) return i;
		}
		fail(property + " not in " + table);
		return -1;
	}

	private void check(String table, int row) {
		for (DomElement element : getRow(table, row).getElementsByTagName("input")) {
			if (element instanceof HtmlCheckBoxInput) {
				((HtmlCheckBoxInput) element).setChecked(true);
				return;
			}
		}
		fail("Row " + row + " of " + table + " has no checkbox");
	}

}
