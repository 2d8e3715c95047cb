package com.jalvedex.support;

/**
 * Told by a PageLoader, on the handler thread, when the page text is complete or could not be
 * loaded at all.
 */
public interface PageDelegate {
	/**
	 * The loader is passed so one delegate can serve several loaders.
	 */
	void onPageContentLoaded(PageLoader loader);

	void onPageContentLoadFailed(PageLoader loader);
}
