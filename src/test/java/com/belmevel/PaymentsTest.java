package com.belmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import com.android.vending.billing.IMarketBillingService;
import com.jalvedex.payment.AmazonActivity;
import com.jalvedex.payment.ShenZhouFuWrapper;
import com.jalvedex.social.PPYSocial;
import com.jalvedex.support.AlipayPayment;
import com.jalvedex.support.BillingHelper;
import com.jalvedex.support.ChargeStatusDialog;
import com.jalvedex.support.StreamUtils;
import com.jalvedex.support.UserSession;
import com.jalvedex.view.charge.ChargeActivity;
import com.jalvedex.web.WebActivity;
import com.paypal.android.MEP.PayPalActivity;
import gameservice.GameServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Payments: items bought with papayas, the papayas short (the store or the get-papayas pages
 * elsewhere, the top-up screen in the CHINA region with its card, Alipay and PayPal), a PayPal
 * top-up a test makes paid, Amazon's payment screen and the payment calls of a page's bridge. The
 * providers and the store are stand-ins that answer unpaid or cancelled unless a test says so.
 * The CHINA region: the app's config is GLOBAL, so those tests quit the library and start it
 * again with PPYSocial.initWithConfig and the app's config in region CHINA ("social
 * initWithConfig CHINA", as in the launcher).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidWidgets.Scripts.class)
public class PaymentsTest {
	private final AppDriver app = new AppDriver();

	@Before
	public void freshServerAndBilling() {
		AppDriver.startServers();
		GameServer.reset();
		// each test's app is a new process: Robolectric keeps the statics of earlier tests' apps
		org.robolectric.util.ReflectionHelpers.setStaticField(BillingHelper.class, "billing", null);
	}

	@After
	public void leave() throws Exception {
		// Network back on before exit, as some tests turn it off.
		app.network(true);
		app.exit();
	}

	private int startInChina() {
		app.startLoggedIn();
		// Restarts the library in region CHINA, as the app's config is GLOBAL.
		app.social("initWithConfig CHINA");
		assertTrue(UserSession.getInstance().getUID() > 0);
		return UserSession.getInstance().getUID();
	}

	private String click(String label) {
		app.click(label);
		app.settle();
		return app.describe();
	}

	private String type(String id, String text) {
		app.type(id, text);
		return app.describe();
	}

	private String server(int uid) {
		return GameServer.user(uid);
	}

	/** Lets frames and real time pass (background threads that sleep) until the screen shows the text. */
	private String waitFor(String text, int seconds) throws InterruptedException {
		String shown = app.describe();
		// seconds * 1000L multiplies in long, so a large wait cannot overflow int.
		for (long end = System.currentTimeMillis() + seconds * 1000L; !shown.contains(text) && System.currentTimeMillis() < end;) {
			app.frames(10);
			Thread.sleep(100);
			app.settle();
			// Screens are added up, so a text shown for only one pass, like a toast, still counts.
			shown += app.describe();
		}
		return shown;
	}

	@Test
	public void itemBoughtWithPapayasLowersTheBalanceAndOneAboveWhatIsLeftIsRefused() {
		int uid = app.startLoggedIn();
		app.social("sendAward 100");
		// An unregistered user is asked to register first; with 100 papayas and a price of 30, 70
		// are left.
		assertTrue(app.social("addPayment sword 30").contains("Register to keep what you buy on every device."));
		assertTrue(app.register("Buyer").contains("You have 100 papayas, 70 after this purchase."));
		String bought = click("Buy");
		assertTrue(bought, bought.matches("(?s).*payment: onPaymentFinished sword transaction=iap-\\d+.*"));
		assertTrue(server(uid).contains("\"papayas\":70"));

		// quick purchases, each dialog showing the balance it was opened with
		assertTrue(app.social("addPaymentQuick shield 50").contains("Buy shield for 50 papayas?\nYou have 70 papayas."));
		// Both dialogs were opened at a balance of 70; helmet is bought first, leaving 20, so
		// shield's Buy (50) is refused by the server with -1.
		app.social("addPaymentQuick helmet 50");
		assertTrue(click("Buy").contains("payment: onPaymentFinished helmet"));
		assertTrue("the server refuses what the balance no longer covers",
			click("Buy").contains("payment: onPaymentFailed shield -1 Not enough papayas: shield costs 50, the balance is 20"));
		assertTrue(server(uid).contains("\"papayas\":20"));

		app.social("addPayment sword 10");
		// BACK closes with onPaymentClosed and spends nothing.
		app.back();
		assertTrue(app.describe().contains("payment: onPaymentClosed sword"));
		assertTrue(server(uid).contains("\"papayas\":20"));
	}

	/** The store of a test: it takes purchases, and answers each with the given refusal. */
	private static final class RefusingStore extends IMarketBillingService.Stub {
		private final int purchaseAnswer;

		RefusingStore(int purchaseAnswer) {
			this.purchaseAnswer = purchaseAnswer;
		}

		@Override
		public Bundle sendBillingRequest(Bundle request) {
			Bundle response = new Bundle();
			// Only purchases get the given code; every other request answers 0, so billing counts
			// as supported.
			response.putInt("RESPONSE_CODE", "REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST")) ? purchaseAnswer : 0);
			return response;
		}
	}

	/**
	 * The store of a test that takes payments: a purchase gets the store's buy page, and the
	 * store's broadcasts then tell its outcome, with orders signed from the request.
	 */
	private static final class PayingStore extends IMarketBillingService.Stub {
		private long requestId;
		private long purchaseRequestId;
		private String item;
		private int notification;

		@Override
		public Bundle sendBillingRequest(Bundle request) {
			Bundle response = new Bundle();
			response.putInt("RESPONSE_CODE", 0);
			// Request ids count up from 1; the purchase's id is kept for the RESPONSE_CODE
			// broadcast of answer().
			response.putLong("REQUEST_ID", ++requestId);
			String method = request.getString("BILLING_REQUEST");
			if ("REQUEST_PURCHASE".equals(method)) {
				purchaseRequestId = requestId;
				item = request.getString("ITEM_ID");
				response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent("com.android.vending.billing.BUY").setPackage("com.android.vending"), PendingIntent.FLAG_IMMUTABLE));
			} else if ("GET_PURCHASE_INFORMATION".equals(method)) {
				// The order takes its nonce and package name from the request and is signed with
				// StreamUtils.md5 of its text.
				String id = request.getStringArray("NOTIFY_IDS")[0];
				String signed = "{\"nonce\":" + request.getLong("NONCE") + ",\"orders\":[{\"notificationId\":\"" + id
					+ "\",\"orderId\":\"order-" + id + "\",\"packageName\":\"" + request.getString("PACKAGE_NAME")
					+ "\",\"productId\":\"" + item + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0}]}";
				broadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").putExtra("inapp_signed_data", signed)
					.putExtra("inapp_signature", StreamUtils.md5(signed)));
			}
			return response;
		}

		/** The user on the buy page pays (the store's answer, then its notification) or cancels. */
		void answer(boolean pay) {
			// Response code 0 is paid, 1 cancelled; only a payment is followed by a notification.
			broadcast(new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", purchaseRequestId)
				.putExtra("response_code", pay ? 0 : 1));
			if (pay)
				broadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", "n" + ++notification));
		}

		private static void broadcast(Intent intent) {
			// The package is set to the app's own, so only the app's receivers get the broadcast.
			RuntimeEnvironment.getApplication().sendBroadcast(intent.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
		}
	}

	/**
	 * Puts the store in place and has the library's billing ask it, as at login in a new process
	 * (the billing made at this test's start found no store).
	 */
	private void store(IMarketBillingService.Stub service, int uid) {
		Intent bind = new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending");
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
			new ComponentName("com.android.vending", "MarketBillingService"), service);
		// The billing is cleared so getBilling makes a new one, which binds the store put in place
		// above.
		org.robolectric.util.ReflectionHelpers.setStaticField(BillingHelper.class, "billing", null);
		BillingHelper.getBilling().initPurchaseDB(uid);
		app.settle();
		assertTrue(BillingHelper.getBilling().billingSupported());
	}

	@Test
	public void itemAboveTheBalanceOpensThePapayaPagesOrTheStoreWhoseCancelFailsThePayment() {
		int uid = app.startLoggedIn();
		// A balance of 0 against a price of 30: the page opened asks for the 30 missing.
		assertTrue(app.social("addPayment sword 30").contains("You have 0 papayas; 30 more are needed.\nGet more papayas, then buy again."));
		assertTrue(click("Get papayas").contains("payment: onPaymentClosed sword"));
		assertTrue(app.top() instanceof WebActivity);
		assertEquals("static_getpapayas?papayas=30", app.top().getIntent().getStringExtra("init_url"));
		app.back();

		store(new RefusingStore(1), uid);
		String offered = app.social("addPayment sword 30");
		// 100 is the smallest pack at or above the 30 needed.
		assertTrue("the first pack that covers the price", offered.contains("Buy 100 papayas in the store, and the purchase completes with them."));
		// RefusingStore(1) answers the purchase with 1, which the payment reports as
		// RESULT_USER_CANCELED.
		String cancelled = click("Buy 100 papayas");
		assertTrue(cancelled, cancelled.contains("toast=\"You've cancled the payment\""));
		assertTrue(cancelled.contains("payment: onPaymentFailed sword 1 RESULT_USER_CANCELED"));
		assertTrue(server(uid).contains("\"papayas\":0"));
	}

	@Test
	public void topUpScreenChecksTheCardAndEachProviderAnswersUnpaid() {
		int uid = startInChina();
		String screen = app.social("addPayment sword 3000");
		assertTrue(app.top() instanceof ChargeActivity);
		assertTrue("the first pack of each tab that covers 3000 is checked",
			screen.contains("\"sword: 3000 papayas\", \"Papayas to top up: 3000\", <6000 papayas>(on), <10000 papayas>,")
				&& screen.contains("<2000 papayas>, <6000 papayas>(on),") && screen.contains("<6000 papayas for $4.99>(on)"));

		// The default card needs a 17-digit number and an 18-digit password; China Unicom wants 15
		// digits; China Mobile accepts 17 and 18, so its Pay reaches ShenZhouFu.
		assertTrue(click("Pay").contains("toast=\"The card number must have 17 digits.\""));
		type("mobile_card_number", "12345678901234567");
		type("mobile_card_password", "12345");
		assertTrue(click("Pay").contains("toast=\"The card password must have 18 digits.\""));
		click("China Unicom");
		assertTrue(click("Pay").contains("toast=\"The card number must have 15 digits.\""));
		click("China Mobile");
		type("mobile_card_password", "123456789012345678");
		assertTrue("ShenZhouFu answers an error code", click("Pay").contains("toast=\"The card payment failed. Please try again.\""));
		// "$" stands in the package where the dots are, escaped in the regex.
		assertTrue(ShenZhouFuWrapper.ORDER_ID, ShenZhouFuWrapper.ORDER_ID.matches("\\d{8}-YOUR_MERCHANT_ID-" + uid + "_\\d{6}_com\\$belmevel"));

		// No Alipay is bound and PayPal was not answered paid, so neither pays.
		click("#confirmAlix");
		assertFalse(AlipayPayment.paySuccess);
		click("#confirmPP");
		assertNull("nothing paid: no waiting dialog, nothing polled", AndroidScreens.topDialog());
		app.back();
		String left = app.describe();
		assertTrue(app.gameOnTop());
		assertFalse(left, left.contains("payment:"));
		assertTrue(server(uid).contains("\"papayas\":0"));
	}

	@Test
	public void paidPayPalTopUpsArePolledUntilTheyCoverTheItemThenItIsBought() {
		int uid = startInChina();
		assertTrue(app.social("addPayment sword 2500").contains("<6000 papayas for $4.99>(on)"));
		// With a price of 2500, the 1000 pack leaves 1500 short, and the 2000 pack is checked
		// next.
		click("#pbutton1000");
		PayPalActivity.answerPaid("PAY-1");
		String part = click("#confirmPP");
		assertTrue(AndroidScreens.topDialog() instanceof ChargeStatusDialog);
		assertTrue(part, part.contains("Top-up received, but your papayas are still short of the price."));
		assertTrue("the header and the check follow the shortfall",
			part.contains("Papayas to top up: 1500") && part.contains("<2000 papayas for $1.99>(on)"));
		click("Other payment");

		PayPalActivity.answerPaid("PAY-2");
		String bought = click("#confirmPP");
		assertTrue(bought, bought.matches("(?s).*payment: onPaymentFinished sword transaction=iap-\\d+.*"));
		assertTrue(app.gameOnTop());
		// 1000 + 2000 topped up, 2500 paid: 500 left.
		assertTrue("1000 + 2000 topped up, 2500 paid", server(uid).contains("\"papayas\":500"));
	}

	/**
	 * Alipay as this test plays it: the player pays each order in Alipay's screen, and Alipay tells
	 * the merchant's server of the trade (its notify_url) only when the test says.
	 */
	private static final class PayingAlipay extends com.a.a.a.b {
		private com.a.a.a.d callback;
		private String order;

		@Override
		public String a() {
			return "paying";
		}

		/**
		 * Keeps the order text, reports the payment ended paid and opens AlipayScreen.
		 */
		@Override
		public String a(String orderInfo) throws android.os.RemoteException {
			order = orderInfo;
			callback.payEnd(true, "paid");
			callback.startActivity(RuntimeEnvironment.getApplication().getPackageName(), AlipayScreen.class.getName(), 0, null);
			return "paid";
		}

		@Override
		public void a(com.a.a.a.d callback) {
			this.callback = callback;
		}

		@Override
		public void b(com.a.a.a.d callback) {
			this.callback = null;
		}

		/** Alipay's notice of the finished trade, posted to the order's notify_url. */
		void notifyMerchant() throws java.io.IOException {
			java.util.Map<String, String> fields = new java.util.HashMap<String, String>();
			// The order's fields are key="value" pairs.
			java.util.regex.Matcher field = java.util.regex.Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(order);
			while (field.find()) {
				fields.put(field.group(1), field.group(2));
			}
			java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(fields.get("notify_url")).openConnection();
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			con.getOutputStream().write(("out_trade_no=" + fields.get("out_trade_no") + "&trade_status=TRADE_FINISHED&total_fee="
				+ fields.get("total_fee")).getBytes("UTF-8"));
			// The merchant's server must accept the notice; any other status fails the test.
			assertEquals(200, con.getResponseCode());
			con.disconnect();
		}
	}

	/** Alipay's payment screen: the player pays. */
	public static class AlipayScreen extends android.app.Activity {
		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			// Finishes at once with RESULT_OK, as a payment made.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Test
	public void paidAlipayTopUpIsPolledPastTheSlowHintUntilAlipaysNoticeThenTheItemIsBought() throws Exception {
		int uid = startInChina();
		PayingAlipay alipay = new PayingAlipay();
		Intent bind = new Intent("com.alipay.android.app.IAlixPay").setPackage("com.alipay.android.app");
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
			new ComponentName("com.alipay.android.app", "MspService"), alipay);
		app.social("addPayment sword 3000");
		app.click("#confirmAlix");
		// Up to 25 s of real time: the hint comes after 15 s of polling.
		String slow = waitFor("The top-up takes longer than usual.", 25);
		assertTrue("no notice from Alipay yet: polled for 15 s", slow.contains("\"The top-up takes longer than usual.\", <Cancel>, <Refresh>"));
		assertTrue(server(uid).contains("\"papayas\":0"));

		alipay.notifyMerchant();
		String bought = click("Refresh");
		assertTrue(bought, bought.matches("(?s).*payment: onPaymentFinished sword transaction=iap-\\d+.*"));
		assertTrue(app.gameOnTop());
		// The 6000 pack bought, 3000 paid.
		assertTrue("6000 for 30 yuan, 3000 paid", server(uid).contains("\"papayas\":3000"));
	}

	@Test
	public void amazonPagesAreSignedForTheProductAndAnUnreachableServerEndsInTheFailureDialog() throws Exception {
		app.startLoggedIn();
		// 777 matches no product, so only a dialog comes up.
		app.bridge().startAmazon("amazonDone", "777");
		app.settle();
		assertTrue(app.describe().contains("\"Unknown product: 777\""));
		click("OK");

		app.bridge().startAmazon("amazonDone", "2000");
		app.settle();
		assertTrue(app.top() instanceof AmazonActivity);
		String pages = waitFor("web https://", 5);
		assertTrue(pages, pages.matches("(?s).*web https://authorize\\.payments\\.amazon\\.com/cobranded-ui/actions/start\\?.*"));
		assertTrue(pages.contains("callerReference=ppy-" + UserSession.getInstance().getUID() + "-")
			&& pages.contains("transactionAmount=1.99") && pages.contains("signature="));
		app.back();

		app.network(false);
		app.bridge().startAmazon("amazonDone", "1000");
		// Offline, the failure dialog comes only after the server call gives up, within 14 s.
		String failed = waitFor("Init Amazon Payment Failed!", 14);
		assertTrue(failed, failed.contains("\"Warning\", \"Init Amazon Payment Failed!\", <Return>"));
		click("Return");
		assertTrue(app.gameOnTop());
	}

	@Test
	public void paymentCallsOfAPageReachTheStoreShenZhouFuAndTheSmsConfirmation() throws Exception {
		int uid = app.startLoggedIn();
		PPYSocial.show(app.top(), PPYSocial.GET_PAPAYAS);
		app.loaded();
		// With no store bound, purchases are not supported.
		assertEquals("no store here", 0, app.page("supportPurchase", new String[0]));
		app.page("startPurchase_", new String[] { "com.belmevel.papayas_100" });
		assertTrue(app.describe().contains("toast=\"You are not allowed to make payments!\""));

		// A refusal code of 4 answers the page with transactionFailed(..., 1) and a toast.
		store(new RefusingStore(4), uid);
		assertEquals(1, app.page("supportPurchase", new String[0]));
		app.page("startPurchase_", new String[] { "com.belmevel.papayas_100" });
		String refused = app.describe();
		assertTrue(refused, refused.contains("toast=\"Failded to purchase com.belmevel.papayas_100, please try again later.\"")
			&& refused.contains("page ran transactionFailed('com.belmevel.papayas_100', 1)"));

		app.page("startShenZhouFu", new String[] { "cardDone", "0", "1234", "5678", "30", "http://cn.merchant.example/back" });
		String shown = app.describe();
		// The card is not paid: status 1, code 101, with an order id in the ShenZhouFu format.
		assertTrue(shown, shown.matches("(?s).*page ran cardDone\\('\\{\"status\":1,\"code\":101,\"orderId\":\"\\d{8}-YOUR_MERCHANT_ID-" + uid
			+ "_\\d{6}_com\\$belmevel\"\\}'\\).*"));

		app.page("startApiSMS", new String[] { "10661234", "BUY100", "Papayas", "Send_an_SMS_for_100_papayas?", "Send", "No" });
		assertTrue("shown from the page's thread", app.describe().contains("CustomDialog [\"Papayas\", \"Send_an_SMS_for_100_papayas?\", <No>, <Send>]"));
		click("No");
		assertNull(AndroidScreens.topDialog());
	}

	@Test
	public void storePurchaseOfAPageEndsOnThePageWithTheServersPapayasAndItsCancelWithTheCancelMessage() throws Exception {
		int uid = app.startLoggedIn();
		PPYSocial.show(app.top(), PPYSocial.GET_PAPAYAS);
		app.loaded();
		PayingStore store = new PayingStore();
		store(store, uid);
		// The store answers a purchase with its buy page; the purchase ends only when answer()
		// broadcasts.
		app.page("startPurchase_", new String[] { "com.belmevel.papayas_100" });
		assertTrue("the store's buy page", app.describe().contains("intent com.android.vending.billing.BUY"));
		store.answer(true);
		app.settle();
		String bought = app.describe();
		assertTrue(bought, bought.contains("page ran transactionFinished('order-n1', 'com.belmevel.papayas_100', 1)")
			&& bought.contains("toast=\"Purchased: 100 papayas\""));
		assertTrue(server(uid).contains("\"papayas\":100"));

		app.page("startPurchase_", new String[] { "com.belmevel.papayas_100" });
		store.answer(false);
		app.settle();
		// A cancelled purchase toasts and leaves the 100 papayas as they were.
		assertTrue(app.describe().contains("toast=\"You've cancled the payment\""));
		assertTrue(server(uid).contains("\"papayas\":100"));
	}
}
