package com.umeng.analytics;

/**
 * Stand-in for Umeng's analytics SDK: the served com.umeng.sdk:analytics 7.5.3 jars fail bytecode
 * verification under Robolectric. Page views are counted by no one; the calls only mark a page's
 * start and end.
 */
public class MobclickAgent {
	/**
	 * Empty here; Umeng records page views.
	 */
	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}
}
