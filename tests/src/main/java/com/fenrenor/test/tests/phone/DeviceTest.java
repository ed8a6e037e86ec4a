/*
 * Drives the application through HtmlUnit clients built by the tests themselves, to check the
 * phone-style menu, PDF generation, sign-in per organization and which user agents get the phone
 * layout. Each test builds its own WebClient, either through connect or inline with the same
 * options, and keeps the current page in htmlPage. getHtmlPage and getWebClient return these
 * fields to the inherited helpers. When a click submits or opens a window through script, the test
 * waits for background JavaScript and reads the page from the window list instead of from the
 * click's return value.
 */
package com.fenrenor.test.tests.phone;

import com.gargoylesoftware.htmlunit.ElementNotFoundException;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlAnchor;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.fenrenor.test.tests.Tests;
import com.fenrenor.test.tests.naviox.NaviOXTestBase;

import org.fenrenor.util.XavaResources;

/**
 * Testing navigation with smartphone style (and how to detect which device is acceding). <p>
 */

public class DeviceTest extends NaviOXTestBase {
  
  /**
   * Each test makes its own client through connect or by hand, because setUp below does nothing;
   * tearDown closes it.
   */
  private WebClient webClient;
  /**
   * The page the test is on now; it is reassigned after each navigation so that later lookups see
   * the new page.
   */
  private HtmlPage htmlPage;
	
  public DeviceTest(String testName) {
    super(testName, "Menu");   
  }

	/**
	 * Overridden with nothing so each test picks its own URL and user agent before any page loads.
	 */
	@Override
	protected void setUp() throws Exception {		 
	}

	@Override
	protected void tearDown() throws Exception {		
		// The field is null when a test failed before creating a client.
		if (webClient != null) webClient.close();
	}
	
  @Override
  protected HtmlPage getHtmlPage() {		
		return htmlPage;
	}			
	
	@Override
	protected WebClient getWebClient() {
		return webClient;
	}

	 
	public void testGenerarPdfAndroid() throws Exception {
		// The module URL first shows the sign-in form that login fills in.
		connect("http://localhost:8080/XavaPro/m/Author"); 

		login();	
				
		// Generating the PDF
		htmlPage.getHtmlElementById("ox_XavaPro_Author__Print___generatePdf") 
			.click();
		
		webClient.waitForBackgroundJavaScriptStartingBefore(10000); // We wait until the window.open happens
	  // Window 0 is the module page, and the preview opened by window.open is expected as window
	  // 1.
	  HtmlPage vistaPrevia = (HtmlPage) webClient.getWebWindows().get(1).getEnclosedPage();
		assertTrue(vistaPrevia.asXml().contains("PDF.js viewer"));
	}
	
  private void connect(String url) throws Exception {
  	// CSS is off and script errors do not throw, so pages still load when their scripts fail.
  	webClient = new WebClient(Tests.getAndroidBrowser());
		webClient.getOptions().setCssEnabled(false);
		webClient.getOptions().setThrowExceptionOnScriptError(false);
  	htmlPage = webClient.getPage(url);  	
  }
  
	private void login() throws Exception {		
		// Logging in as admin/admin
		HtmlForm loginForm = htmlPage.getFormByName("ox_XavaPro_SignIn__form");
		loginForm.getInputByName("ox_XavaPro_SignIn__user").setValueAttribute("admin");
		loginForm.getInputByName("ox_XavaPro_SignIn__password").setValueAttribute("admin"); 
		// The sign-in click goes through script, so after waiting for background jobs due to start
		// within 10000 ms, the new page is read from the first window.
		htmlPage.getHtmlElementById("ox_XavaPro_SignIn__SignIn___signIn").click();
		webClient.waitForBackgroundJavaScriptStartingBefore(10000);
		htmlPage = (HtmlPage) webClient.getWebWindows().get(0).getEnclosedPage();
	}

	
	public void testMobileMenu() throws Exception {
		// Non logged
		connect("http://localhost:8080/XavaPro");
		
		// Before login the module list box is missing and xava_last_module_change is present;
		// after login the two swap.
		Tests.assertElementNotExist(htmlPage, "modules_list_box");
		Tests.assertElementExists(htmlPage, "xava_last_module_change");
		
		login();
		Tests.assertElementExists(htmlPage, "modules_list_box");
		Tests.assertElementNotExist(htmlPage, "xava_last_module_change");
		
		// 2 folders in the root
		assertFoldersCount(2);
		assertModulesCount(2);
		assertEquals("Exit", getAnchor("/XavaPro/naviox/signOut.jsp").asText());
		assertAnchorNotExist("javascript:naviox.goBack()");
		
		// Inside a folder: 0 folders and 7 modules
		goFolder("4028804a51d07f2b0151d07f31f10000");
		assertEquals("Back", 
			htmlPage.getAnchorByHref("javascript:naviox.goBack()").asText()); 
		assertAnchorNotExist("/XavaPro/naviox/signOut.jsp"); 
		assertFoldersCount(0);
		assertModulesCount(7);
		
		// Link to Module
		htmlPage = getAnchor("/XavaPro/m/Module").click();
		Tests.assertElementNotExist(htmlPage, "modules_list_box");
		Tests.assertElementExists(htmlPage, "xava_last_module_change");
		assertEquals("Back", getAnchor("../phone").asText());
		assertAnchorNotExist("javascript:naviox.goBack()");
		assertAnchorNotExist("/XavaPro/naviox/signOut.jsp"); 
		
		// Back
		htmlPage = getAnchor("../phone").click();		
		Tests.assertElementExists(htmlPage, "modules_list_box");
		Tests.assertElementNotExist(htmlPage, "xava_last_module_change");		
		assertEquals("Back", 
			htmlPage.getAnchorByHref("javascript:naviox.goBack()").asText());
		assertAnchorNotExist("/XavaPro/naviox/signOut.jsp");
		assertFoldersCount(0);
		assertModulesCount(7);
		
		// The script back link returns to the root view, which again has 2 folders, 2 modules and
		// the Exit link.
		htmlPage.getAnchorByHref("javascript:naviox.goBack()").click();
		webClient.waitForBackgroundJavaScriptStartingBefore(10000);
		assertFoldersCount(2);
		assertModulesCount(2);
		assertEquals("Exit", getAnchor("/XavaPro/naviox/signOut.jsp").asText());
		assertAnchorNotExist("javascript:naviox.goBack()");
		
		// Exit link
		htmlPage = getAnchor("/XavaPro/naviox/signOut.jsp").click();
		Tests.assertElementNotExist(htmlPage, "modules_list_box");
		Tests.assertElementExists(htmlPage, "xava_last_module_change");
		Tests.assertElementExists(htmlPage, "ox_XavaPro_SignIn__user");
		Tests.assertElementExists(htmlPage, "ox_XavaPro_SignIn__password");
		
		
		
	}

	/**
	 * Finds the anchor with the given href in the current page through Tests.getAnchor.
	 */
	private HtmlElement getAnchor(String url) throws Exception {
		return Tests.getAnchor(htmlPage, url);
	}
	
	private void assertAnchorNotExist(String url) throws Exception {
		// Script hrefs are checked with getAnchorByHref, which throws ElementNotFoundException
		// when no such anchor exists, so catching it is the passing case; other hrefs go through
		// Tests.getAnchors and must give an empty list.
		if (url.startsWith("javascript:")) {
			try {
				htmlPage.getAnchorByHref(url);
				fail(XavaResources.getString("must_not_exist", url));
			}
			catch (ElementNotFoundException ex) {
			}
		}
		else {
			if (!Tests.getAnchors(htmlPage, url).isEmpty()) {
				fail(XavaResources.getString("must_not_exist", url));
			}
		}
	}
	
	
	public void testMultitenancy() throws Exception  {
		// Non logged without any organization acceding domain directly		
		webClient = new WebClient(Tests.getAndroidBrowser());
		webClient.getOptions().setCssEnabled(false);
		webClient.getOptions().setThrowExceptionOnScriptError(false);
  	htmlPage = webClient.getPage("http://localhost:8080/XavaPro");
		
		Tests.assertElementNotExist(htmlPage, "modules_list_box");
		Tests.assertElementExists(htmlPage, "xava_last_module_change");
		
		// Logging for CreateSpaces organization
		HtmlForm loginForm = htmlPage.getFormByName("ox_XavaPro_SignIn__form");
		// The organization input is found by name, and the inputs just before and after it in the
		// DOM are also filled with some text.
		HtmlInput organization = loginForm.getInputByName("ox_XavaPro_SignIn__organization___id");
		organization.setValueAttribute("CreateSpaces");
		((HtmlInput) organization.getPreviousElementSibling()).setValueAttribute("Some things");
		((HtmlInput) organization.getNextElementSibling()).setValueAttribute("Some things");
		loginForm.getInputByName("ox_XavaPro_SignIn__user").setValueAttribute("admin");
		// This organization's admin signs in with a different password from the default admin.
		loginForm.getInputByName("ox_XavaPro_SignIn__password").setValueAttribute("create"); 
		htmlPage.getHtmlElementById("ox_XavaPro_SignIn__SignIn___signIn").click();
		webClient.waitForBackgroundJavaScriptStartingBefore(10000);
		htmlPage = (HtmlPage) webClient.getWebWindows().get(0).getEnclosedPage();
		
		// Modules list box is shown
		Tests.assertElementExists(htmlPage, "modules_list_box");  
		Tests.assertElementNotExist(htmlPage, "xava_last_module_change");

		// 1 folder in the root
		assertFoldersCount(1);
		assertModulesCount(15);
		
		// Link to Author
		HtmlAnchor authorLink = (HtmlAnchor) htmlPage
			.getHtmlElementById("Author_module").getParentNode();
		htmlPage = authorLink.click();
		// A name known to be in the Author data shows that the module opened.
		assertTrue(htmlPage.asXml().contains("Mario Ejemplo"));
		
		// Back
		htmlPage = getAnchor("../phone").click();
		// Again modules list box
		Tests.assertElementExists(htmlPage, "modules_list_box");  
		Tests.assertElementNotExist(htmlPage, "xava_last_module_change");
		// 1 folder in the root
		assertFoldersCount(1);
		assertModulesCount(15);
		
		// Exit link
		htmlPage = getAnchor("/XavaPro/naviox/signOut.jsp").click();
		// Login dialog again
		Tests.assertElementExists(htmlPage, "ox_XavaPro_SignIn__organization___id");
	}
	
	
	/**
	 * Each block loads the root page with a different user agent. xava_last_module_change must
	 * exist every time, while the welcome text appears for the first two agents and not for the
	 * last two.
	 */
	public void testDeviceDetection() throws Exception {
		// iPad
		webClient = new WebClient(Tests.getBrowser("Mozilla/5.0 (iPad; U; CPU OS 5_0 like Mac OS X) AppleWebKit/534.46 (KHTML, like Gecko) Version/5.1 Mobile/9A334 Safari/7534.48.3"));
		webClient.getOptions().setCssEnabled(false);
		webClient.getOptions().setThrowExceptionOnScriptError(false);
  	htmlPage = webClient.getPage("http://localhost:8080/XavaPro");
  	Tests.assertElementExists(htmlPage, "xava_last_module_change");
  	assertTrue(htmlPage.asText().contains("Welcome to XavaPro"));
  	
		// Android with Chrome
		webClient.close();
  	webClient = new WebClient(Tests.getBrowser("Mozilla/5.0 (Linux; Android 4.4.2; LG-V700 Build/KOT49I.A1403851714) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.93 Safari/537.36"));
		webClient.getOptions().setCssEnabled(false);
		webClient.getOptions().setThrowExceptionOnScriptError(false);
  	htmlPage = webClient.getPage("http://localhost:8080/XavaPro");
  	Tests.assertElementExists(htmlPage, "xava_last_module_change");
  	assertTrue(htmlPage.asText().contains("Welcome to XavaPro"));
  	
  	// Android with the stock browser
		webClient.close();
  	webClient = new WebClient(Tests.getBrowser("Mozilla/5.0 (Linux; U; Android 4.1.1; es-es; Vodafone 875 Build/JRO03C) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.1 Mobile Safari/534.30 SVN/050HCG5"));
		webClient.getOptions().setCssEnabled(false);
		webClient.getOptions().setThrowExceptionOnScriptError(false);
  	htmlPage = webClient.getPage("http://localhost:8080/XavaPro");
  	Tests.assertElementExists(htmlPage, "xava_last_module_change");
  	assertFalse(htmlPage.asText().contains("Welcome to XavaPro"));
  	
  	// iPhone
		webClient.close();
  	webClient = new WebClient(Tests.getBrowser("Mozilla/5.0 (iPhone; U; CPU iPhone OS 5_0 like Mac OS X) AppleWebKit/534.46 (KHTML, like Gecko) Version/5.1 Mobile/9A334 Safari/7534.48.3"));
		webClient.getOptions().setCssEnabled(false);
		webClient.getOptions().setThrowExceptionOnScriptError(false);
  	htmlPage = webClient.getPage("http://localhost:8080/XavaPro");
  	Tests.assertElementExists(htmlPage, "xava_last_module_change");
  	assertFalse(htmlPage.asText().contains("Welcome to XavaPro"));
	}

}
