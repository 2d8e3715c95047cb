package com.jalvedex.support;

import com.jalvedex.Papaya;
import com.jalvedex.view.charge.ChargeActivity;

/**
 * The texts of papaya amounts on the top-up screen (ChargeActivity) and the payment dialogs.
 */
public final class MoneyFormatter {
	private MoneyFormatter() {
	}

	/**
	 * "6000 papayas".
	 */
	public static String getMoneyString(int papayas) {
		return StringUtils.format(Papaya.getString("charge_money"), papayas);
	}

	/**
	 * The papayas with the dollar price of row rowIndex of ChargeActivity.paypalPackages.
	 */
	public static String getPaypalMoneyString(int papayas, int rowIndex) {
		// rowIndex must be a row of paypalPackages; column 1 holds the price shown.
		return StringUtils.format(Papaya.getString("charge_paypal_money"), papayas,
				ChargeActivity.paypalPackages[rowIndex][1]);
	}

	/**
	 * The item and its total price; with multi, also the count and the unit price.
	 */
	public static String getItemToBuyString(String item, int total, int unit, boolean multi) {
		// The count is total / unit: total 300 with unit 100 gives 3. A unit of 0 or less gives 0
		// instead of dividing by zero. Any remainder is dropped.
		if (multi)
			return StringUtils.format(Papaya.getString("charge_items"), item,
					unit > 0 ? total / unit : 0, total, unit);
		return StringUtils.format(Papaya.getString("charge_item"), item, total);
	}

	/**
	 * The papayas still to top up; amount 0 or less means the balance covers the price.
	 */
	public static String getMoneyToChargeString(int amount) {
		if (amount > 0)
			return StringUtils.format(Papaya.getString("charge_need"), amount);
		return Papaya.getString("charge_need_none");
	}
}
