package com.jalvedex.support;

import com.jalvedex.base.PapayaConfigBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One Alipay order: the order text the Alipay service pays, with a new trade number that the
 * charge screen then polls the server with. The partner and seller are placeholders; Alipay tells
 * our server (alipay_notify) of the payment.
 */
public final class AlipayOrderInfo {
	/** The trade number of the latest order. */
	public static String outTradeNo;

	/**
	 * In yuan; only getInfo reads it, rounded to two decimals.
	 */
	private final float rmb;
	private final String name;
	private final String subject;

	public AlipayOrderInfo(float rmb, String name, String subject) {
		// Each new order overwrites the static outTradeNo, so getInfo on any instance sends the
		// latest number.
		this.rmb = rmb;
		this.name = name;
		this.subject = subject;
		// time, then the user: unique per user and second
		outTradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + "_"
				+ UserSession.getInstance().getUID();
	}

	/**
	 * The order text: partner, seller, trade number, subject, body (the name), price in yuan and
	 * notify URL, each as key="value", joined by "&".
	 */
	public final String getInfo() {
		// Locale.US keeps a dot in the price: 6.5f becomes "6.50" whatever the device locale.
		return "partner=\"YOUR_ALIPAY_PARTNER\"" + "&seller=\"YOUR_ALIPAY_SELLER\""
				+ "&out_trade_no=\"" + outTradeNo + "\"" + "&subject=\"" + subject + "\""
				+ "&body=\"" + name + "\""
				+ "&total_fee=\"" + String.format(Locale.US, "%.2f", rmb) + "\""
				+ "&notify_url=\"" + PapayaConfigBase.socialUrl + "alipay_notify\"";
	}
}
