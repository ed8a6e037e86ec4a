package com.fenrenor.test.tests.naviox;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.fenrenor.test.tests.Tests;

import org.fenrenor.tests.ModuleTestBase;

/**
 * Base of the suites that navigate among the modules: the module links of the page are the
 * elements whose id is the module's name and "_module", the folders the elements of class
 * "folder", entered and left through the anchors "javascript:naviox.goFolder('id')" and
 * "javascript:naviox.goBack()".
 */
public class NaviOXTestBase extends ModuleTestBase {

	public NaviOXTestBase(String testName, String moduleName) {
		super(testName, moduleName);
	}

	/**
	 * Opens the module in the current organization, and uses its ids.
	 */
	protected void changeModule(String module) throws Exception {
		String url = getHtmlPage().getUrl().toString();
		int modules = url.indexOf("/m/");
		getWebClient().getPage(modules < 0 ? getRootURL() + "/m/" + module : url.substring(0, modules + 3) + module);
		selectModuleInPage(module);
	}

	protected void goFolder(String folderId) throws Exception {
		Tests.getAnchor(getHtmlPage(), "javascript:naviox.goFolder('" + folderId + "')").click();
		waitForJavaScript();
	}

	protected void goBack() throws Exception {
		Tests.getAnchor(getHtmlPage(), "javascript:naviox.goBack()").click();
		waitForJavaScript();
	}

	protected void assertModulesCount(int expected) {
		assertEquals("Modules", expected, getModuleIds().size());
	}

	protected void assertModule(int index, String module) {
		List<String> modules = getModuleIds();
		assertTrue("No module " + index + " in " + modules, index < modules.size());
		assertEquals(module + "_module", modules.get(index));
	}

	protected void assertFoldersCount(int expected) {
		assertEquals("Folders", expected, getFolders().size());
	}

	protected void assertFolder(int index, String folder) {
		assertEquals(folder, getFolder(index).asNormalizedText().trim());
	}

	protected void assertFolderIcon(int index, String icon) {
		assertTrue("Folder " + index + " has not the icon " + icon, getFolder(index).asXml().contains("mdi-" + icon));
	}

	/**
	 * Signing in with these credentials leaves the sign-in page shown.
	 */
	protected void loginFailing(String user, String password) throws Exception {
		login(user, password);
		Tests.assertElementExists(getHtmlPage(), "ox_XavaPro_SignIn__user");
	}

	protected void logout() throws Exception {
		getWebClient().getPage(getRootURL() + "/naviox/signOut.jsp");
	}

	private String getRootURL() {
		return "http://" + getHost() + ":" + getPort() + "/XavaPro";
	}

	private List<String> getModuleIds() {
		return getElements().stream().map(DomElement::getId).filter(id -> id.endsWith("_module")).collect(Collectors.toList());
	}

	private List<HtmlElement> getFolders() {
		return getElements().stream().filter(element -> (" " + element.getAttribute("class") + " ").contains(" folder ")).collect(Collectors.toList());
	}

	private List<HtmlElement> getElements() {
		List<HtmlElement> elements = new ArrayList<>();
		getHtmlPage().getBody().getHtmlElementDescendants().forEach(elements::add);
		return elements;
	}

	private HtmlElement getFolder(int index) {
		List<HtmlElement> folders = getFolders();
		assertTrue("No folder " + index + " in the page", index < folders.size());
		return folders.get(index);
	}

}
