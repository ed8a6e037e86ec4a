package com.fenrenor.phone.tests;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.fenrenor.test.tests.Tests;
import com.fenrenor.test.tests.naviox.NaviOXTestBase;

/**
 * Base of the phone suites: the modules are opened by an Android browser, to which the web
 * application answers with its phone interface.
 */
public class PhoneTestBase extends NaviOXTestBase {

	public PhoneTestBase(String testName, String moduleName) {
		super(testName, moduleName);
	}

	protected BrowserVersion getBrowserVersion() throws Exception {
		return Tests.getAndroidBrowser();
	}

}
