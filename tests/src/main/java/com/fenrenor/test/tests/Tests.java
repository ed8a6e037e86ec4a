package com.fenrenor.test.tests;

import java.util.List;
import java.util.stream.Collectors;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.html.HtmlAnchor;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import static junit.framework.Assert.assertNotNull;
import static junit.framework.Assert.assertNull;

/**
 * Page and browser helpers of the functional suites.
 */
public class Tests {

	private static final String ANDROID_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 4.2.2; en-us; GT-I9195 Build/JDQ39) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";

	public static void assertElementExists(HtmlPage page, String id) {
		assertNotNull(id + " must exist", page.getElementById(id));
	}

	public static void assertElementNotExist(HtmlPage page, String id) {
		assertNull(id + " must not exist", page.getElementById(id));
	}

	/**
	 * The anchor with that href; fails when the page has none.
	 */
	public static HtmlAnchor getAnchor(HtmlPage page, String href) throws Exception {
		return page.getAnchorByHref(href);
	}

	public static List<HtmlAnchor> getAnchors(HtmlPage page, String href) {
		return page.getAnchors().stream().filter(anchor -> href.equals(anchor.getHrefAttribute())).collect(Collectors.toList());
	}

	public static BrowserVersion getBrowser(String userAgent) {
		return new BrowserVersion.BrowserVersionBuilder(BrowserVersion.CHROME).setUserAgent(userAgent).build();
	}

	/**
	 * Android's stock browser, to which the web application answers with its phone interface.
	 */
	public static BrowserVersion getAndroidBrowser() {
		return getBrowser(ANDROID_USER_AGENT);
	}

}
