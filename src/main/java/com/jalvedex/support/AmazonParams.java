package com.jalvedex.support;

/**
 * Settings and state of one Amazon payment (Amazon Flexible Payments: the co-branded payment
 * pages, then the Pay call). The keys are placeholders; the URLs of our own server are on the
 * game server host.
 */
public final class AmazonParams {
	/** The AWS keys that sign the co-branded pages' URL. */
	public static String accessKey = "YOUR_AWS_ACCESS_KEY_ID";
	public static String secretKey = "YOUR_AWS_SECRET_KEY";
	/** The same account's keys, signing the Pay and GetTransactionStatus calls. */
	public static String awsAccessKeyId = accessKey;
	public static String awsSecretKey = secretKey;

	/** Amazon's co-branded payment pages (the single-use pipeline starts here). */
	public static String cbuiEndpoint = "https://authorize.payments.amazon.com/cobranded-ui/actions/start";
	/** Amazon's payment service, which takes the Pay and GetTransactionStatus calls. */
	public static String serviceEndpoint = "https://fps.amazonaws.com/";

	/** Our server: answers a new caller reference for price and papayas. */
	public static String baseUrl = "http://www.gameservice.example/social/amazon_caller_reference";
	/** Our server: where Amazon's pages send the buyer back, with the token. */
	public static String returnUrl = "http://www.gameservice.example/social/amazon_return";
	/** Our server: told the transaction's id and status after the Pay call. */
	public static String updateStatusUrl = "http://www.gameservice.example/social/amazon_update_status";
	/** Our server: told of a successful payment; answers "1" once the papayas are added. */
	public static String successUrl = "http://www.gameservice.example/social/amazon_success";

	/** The page's callback and product, set when a page starts the payment. */
	public static String callback;
	public static String productIdentifier;

	/** The product's price in US dollars and its papayas, sent for the caller reference. */
	public static String price;
	/**
	 * Sent as the text given; nothing here checks that they are numbers.
	 */
	public static String papayas;
	/** The papayas shown when the payment succeeds. */
	public static String papayaAmount;
	/** This payment's reference, from our server. */
	public static String callerReference;

	/**
	 * All fields are static, so they hold one payment at a time and each new payment overwrites
	 * the last.
	 */
	private AmazonParams() {
	}
}
