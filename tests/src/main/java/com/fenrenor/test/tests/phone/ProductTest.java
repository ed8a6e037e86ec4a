/*
 * Phone-UI tests for the product module covering the back link, the author descriptions list and
 * image upload. The descriptions-list test creates an author, renames it, saves it on product 0,
 * then restores the original author and deletes the new one. The image test uploads a file and
 * fetches the image URL found in the rendered page. A page reached by clicking a link is kept in a
 * field, and getHtmlPage returns that page instead of the base one.
 */
package com.fenrenor.test.tests.phone;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebResponse;
import com.gargoylesoftware.htmlunit.html.HtmlImage;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.fenrenor.phone.tests.PhoneTestBase;
import com.fenrenor.test.tests.Tests;

import java.net.URL;

import org.fenrenor.jpa.XPersistence;
import org.fenrenor.util.Strings;

public class ProductTest extends PhoneTestBase {

	/**
	 * Stays null until the back link is clicked; from then on it replaces the page the base class
	 * would return.
	 */
	private HtmlPage htmlPage;
	

	public ProductTest(String testName) { 
		super(testName, "Product");		
	}
	
	public void testGoBackWhenEnteringDirectlyToAModule() throws Exception {
		login("admin", "admin");
		Tests.assertElementNotExist(getHtmlPage(), "modules_list_box"); 
		Tests.assertElementExists(getHtmlPage(), "xava_last_module_change"); 
		assertEquals("Back", Tests.getAnchor(getHtmlPage(), "../phone").asText());
		htmlPage = Tests.getAnchor(getHtmlPage(), "../phone").click();
		Tests.assertElementExists(getHtmlPage(), "modules_list_box");
		Tests.assertElementNotExist(getHtmlPage(), "xava_last_module_change");
	}
	
	public void testDescriptionsList_groups_zeroesInList() throws Exception {
		login("admin", "admin");
		// Row 3 is checked to show that a zero price is rendered as 0.00 and not left blank.
		assertValueInList(3, "Learn FenreNor by example\r\n4\r\nPrice: 0.00");
		execute("List.viewDetail", "row=0");
		assertTrue(getHtml().contains("Book info"));
		// The original author is kept so it can be put back before the new author is deleted.
		String originalAuthorOid = getValue("author.oid");
		assertValidValuesCount("author.oid", 4);
		assertDescriptionValue("author.oid", "Tom DeMarco and Timothy Lister");
		execute("Reference.createNew", "model=Author,keyProperty=author"); // create new author
		String [] createReferenceActions = { "NewCreation.cancel", "NewCreation.saveNew", "Collection.removeSelected", "Collection.add" };
		assertActions(createReferenceActions);
		setValue("name", "Juan");
		execute("NewCreation.saveNew");
		// The count goes from 4 to 5 on creation and stays 5 after the rename, because
		// Modification.update changes the same author rather than adding one.
		assertValidValuesCount("author.oid", 5);
		assertDescriptionValue("author.oid", "Juan");
		execute("Reference.modify", "model=Author,keyProperty=author"); // modify new author
		String [] modifyReferenceActions = { "Modification.cancel", "Modification.update", "Collection.removeSelected", "Collection.add" };
		assertActions(modifyReferenceActions);
		setValue("name", "Juanito");
		execute("Modification.update");
		assertValidValuesCount("author.oid", 5);
		assertDescriptionValue("author.oid", "Juanito");
		execute("CRUD.save");		
		execute("DetailList.list");
		execute("List.viewDetail", "row=0");
		assertValidValuesCount("author.oid", 5);
		assertDescriptionValue("author.oid", "Juanito");
		setValue("author.oid", originalAuthorOid);
		// This save has to come before deleteAuthor, because until then the product still refers
		// to Juanito.
		execute("CRUD.save");
		assertNoErrors();
		deleteAuthor("Juanito");
	}
			
	public void testChangeImage() throws Exception {
		login("admin", "admin");
		execute("CRUD.new");
		execute("ImageEditor.changeImage", "newImageProperty=photo");
		assertNoErrors();
		assertAction("LoadImage.loadImage");
		// The test image is looked up relative to the working directory the tests run from.
		String imageUrl = System.getProperty("user.dir") + "/test-images/mobile.png";
		setFileValue("newImage", imageUrl);
		assertAction("LoadImage.cancel");
		execute("LoadImage.loadImage");
		assertNoErrors();
		HtmlPage page = (HtmlPage) getWebClient().getCurrentWindow().getEnclosedPage();
		URL url = page.getWebResponse().getWebRequest().getUrl();
		// Protocol, host and port are joined so the image src can be turned into a full URL.
		String urlPrefix = url.getProtocol() + "://" + url.getHost() + ":" + url.getPort();
		HtmlImage image = (HtmlImage) page.getElementsByName(decorateId("photo")).get(0);
		String imageURL = null;				
		// An absolute src only needs the prefix; a relative src is joined to the current page path
		// without its last token.
		if (image.getSrcAttribute().startsWith("/")) {
			imageURL = urlPrefix + image.getSrcAttribute(); // The URL in src is absolute (starts with "/")
		}
		else  {			
			String urlBase = org.fenrenor.util.Strings.noLastToken(url.getPath(), "/");
			imageURL = urlPrefix + urlBase+ image.getSrcAttribute(); // The URL in src is relative to the current path
		}
		Page imagePage = getWebClient().getPage(imageURL);		
		WebResponse response = imagePage.getWebResponse();
		assertTrue("Image not obtained", response.getContentAsString().length() > 0);
		// The content type has to equal exactly image.
		assertEquals("Result is not an image", "image", response.getContentType());
	}
	
	@Override
	protected HtmlPage getHtmlPage() {  
		// Returns the clicked-to page once one exists, so later checks see the page reached after
		// navigating.
		return htmlPage == null?super.getHtmlPage():htmlPage;
	}	
	
	private void deleteAuthor(String authorName) {
		XPersistence.getManager().
			createQuery("delete from Author a where a.name = :name").
			setParameter("name", authorName).
			executeUpdate();
	}
	
}
