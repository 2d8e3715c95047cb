/*
 * Holds a page name and optional category; the one-argument constructor sets casual false, the
 * two-argument one leaves it true.
 */
package com.jalvedex.social.internal;

final class PageSpec {
	public final String pageCategory;
	public final String pageName;
	public boolean casual = true;

	PageSpec(String pageName) {
		this.pageName = pageName;
		this.pageCategory = null;
		casual = false;
	}

	PageSpec(String pageName, String pageCategory) {
		this.pageName = pageName;
		this.pageCategory = pageCategory;
	}
}
