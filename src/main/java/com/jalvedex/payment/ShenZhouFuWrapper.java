/*
 * Runs a card charge in two requests. startPay stores the card details and the caller's delegate,
 * makes an order id and logs the order with the app server. startRecharge then sends the encrypted
 * card data and an MD5 signature to the card gateway, with the reply going to the stored delegate.
 * startRecharge reads the fields that startPay sets, so it must come after it.
 */
package com.jalvedex.payment;

import com.jalvedex.Papaya;
import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.Logger;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.ShenZhouFuOrderCallback;
import com.jalvedex.support.StreamUtils;
import com.jalvedex.support.UrlRequest;
import com.jalvedex.support.UrlRequestDelegate;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ShenZhouFuWrapper {
	private static String merchantName;
	private int bankId;
	private String cardNumber;
	private String cardSecret;
	private int cardType;
	/**
	 * Set by each startPay and read by startRecharge, so it holds the latest order.
	 */
	public static String ORDER_ID;
	private int payMoney;
	private UrlRequestDelegate callback;
	/**
	 * Receives the reply to the order-log request that startPay sends.
	 */
	private UrlRequestDelegate orderDelegate = new ShenZhouFuOrderCallback(this);

	public static final String SECRET_KEY = "YOUR_DES_KEY";
	private static ShenZhouFuWrapper instance;

	public ShenZhouFuWrapper() {
		try {
			merchantName = new String(Papaya.getString("charge_szf_com").getBytes("UTF-8"),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.e(e, "convert to UTF-8 error");
		}
	}
	private String cardInfoDES(int i, String cardNum, String cardPass) {
		// Joins the values with @, so 2, 1234 and 5678 give 2@1234@5678 before DES encoding. If
		// encoding throws, the initial empty value is returned and still sent.
		String info = i + "@" + cardNum + "@" + cardPass;
		String str = "";
		try {
			str = DES.encode(info, SECRET_KEY);
			return str;
		} catch (Exception e) {
			Logger.w("card Info Des encrype error");
		}
		return str;
	}

	private String generateMD5Verify(String info) {
		return StreamUtils.md5(info);
	}

	private String generateOrderID() {
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat simpledateformat1 = new SimpleDateFormat("HHmmss");
		Date date = new Date();
		String dateStr = simpledateformat.format(date);
		String time = simpledateformat1.format(date);
		// Gives date-merchant-user_time_package with each dot turned into $, so com.example.app
		// becomes com$example$app. Time has one-second resolution, so two orders from one user and
		// package in the same second share an id.
		return (new StringBuilder(dateStr)).append("-").append("YOUR_MERCHANT_ID")
				.append("-").append(Papaya.getSession().getUserID())
				.append("_").append(time).append("_")
				.append(PapayaConfigBase.packageName.replace(".", "$"))
				.toString();
	}

	public static ShenZhouFuWrapper getInstance() {
		// Creates the shared instance on first use; constructing it also sets the static merchant
		// name.
		if (instance == null)
			instance = new ShenZhouFuWrapper();
		return instance;
	}

	public final void startRecharge() {
		HashMap paramMap = new HashMap();
		paramMap.put("version", Integer.valueOf(3)); 
		paramMap.put("merId", "YOUR_MERCHANT_ID");
		paramMap.put("payMoney", Integer.valueOf(payMoney));
		paramMap.put("orderId", ORDER_ID);
		String returnUrl = "http://cn.merchant.example/shzhf_callback";
		paramMap.put("returnUrl", returnUrl);
		String cardInfo = cardInfoDES(bankId, cardNumber, cardSecret);
		paramMap.put("cardInfo", cardInfo);
		paramMap.put("verifyType", Integer.valueOf(1));
		paramMap.put("cardTypeCombine", Integer.valueOf(cardType));
		paramMap.put("merUserName", merchantName);
		paramMap.put("merUserMail", "contact@merchant.example");
		paramMap.put("privateField", "a");
		// Signature over version, merchant id, amount, order, return URL, card info,
		// private field and verify type, followed by the merchant key
		String veriCode = generateMD5Verify("3" + "YOUR_MERCHANT_ID" + payMoney + ORDER_ID
				+ returnUrl + cardInfo + "a" + "1" + "YOUR_MD5_KEY");
		paramMap.put("md5String", veriCode);
		paramMap.put("signString", "bbbb");
		String szfUrl = "http://pay3.shenzhoufu.com/interface/version3/serverconnszx/entry-noxml.aspx";
		String url = HttpUtil.compositeUrl(szfUrl, paramMap);
		UrlRequest request = new UrlRequest(HttpUtil.createURL(url),false);
		Logger.w("shenzhoufu url = %s", request.getUrl().toString());
		request.setDelegate(callback);
		request.start(true);
	}

	public void startPay(UrlRequestDelegate callback1,int money, int bank, int cardtype, String cardNum, String cardPass,PapayaWebView webView) {
		startPay(callback1, money, bank, cardtype, cardNum, cardPass);
	}
	public void startPay(UrlRequestDelegate callback1,
			int money, int bank, int cardtype, String cardNum, String cardPass) {
		payMoney = money;
		bankId = bank;
		cardType = cardtype;
		cardNumber = cardNum;
		cardSecret = cardPass;
		callback = callback1;
		// A fresh order id on each call, overwriting the static one that startRecharge sends.
		ORDER_ID = generateOrderID();
		UrlRequest request = new UrlRequest();
		HashMap param = new HashMap();
		param.put("payMoney", Integer.valueOf(money));
		param.put("orderId", ORDER_ID);
		// Logs only the amount and order id with the app server; the card data stays in fields
		// until startRecharge.
		String url = HttpUtil.compositeUrl("json_addShenzhoufulog", param);
		request.setUrl(HttpUtil.createURL(url));
		request.setDelegate(orderDelegate);
		request.start(true);
	}

}
