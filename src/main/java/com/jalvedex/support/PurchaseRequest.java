package com.jalvedex.support;

/**
 * Sends one PurchaseVerifier to the server; the PurchaseManager reads the answer.
 */
public final class PurchaseRequest extends UrlRequest {
	private final PurchaseVerifier purchase;

	public PurchaseRequest(PurchaseVerifier purchase) {
		this.purchase = purchase;
		// Not cacheable: each verification has to reach the server to get its answer.
		setCacheable(false);
		setDispatchable(true);
		setRequireSid(true);
		this.url = HttpUtil.createURL(purchase.getURL());
	}

	public final PurchaseVerifier getPurchase() {
		return purchase;
	}
}
