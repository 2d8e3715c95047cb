package com.jalvedex.support;

/**
 * The user's purchase verifications that the server has not answered yet, resent at each login.
 */
public final class PurchaseDatabase extends Database {
	public PurchaseDatabase(int uid) {
		// There is one database per user id, so a user's pending verifications are only resent at
		// that user's login.
		super("com.jalvedex.social.purchase." + uid);
	}

	@Override
	protected final void createInitialTables() {
		super.createInitialTables();
		// The secret is the creation time in milliseconds, so ordering by it gives oldest first.
		// As the primary key, a second row with the same secret is rejected.
		createTable("create table if not exists purchase (secret integer primary key, url text)");
	}

	public final void deletePurchase(long secret) {
		update("delete from purchase where secret = ?", new Object[] { Long.valueOf(secret) });
	}

	/**
	 * Oldest first.
	 */
	public final PurchaseVerifier[] getPurchaseList() {
		Object[][] rows = newQueryResult("select secret, url from purchase order by secret", null);
		PurchaseVerifier[] purchases = new PurchaseVerifier[rows.length];
		// The secret is parsed from its string form, whatever number type the row hands back.
		for (int i = 0; i < rows.length; i++)
			purchases[i] = new PurchaseVerifier(Long.parseLong(String.valueOf(rows[i][0])),
					(String) rows[i][1]);
		return purchases;
	}

	public final void insertPurchase(PurchaseVerifier purchase) {
		update("insert into purchase (secret, url) values (?, ?)", new Object[] {
				Long.valueOf(purchase.getSecret()), purchase.getURL() });
	}
}
