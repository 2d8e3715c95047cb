/*
 * Lists billing response codes in ordinal order. valueOf(int) maps a code by position, e.g. 1 to
 * RESULT_USER_CANCELED, and any out-of-range code to RESULT_ERROR.
 */
package com.jalvedex.support;

public enum BillingResponseCode {
    RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE, RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

    public static BillingResponseCode valueOf(int index) {
        BillingResponseCode[] codes = values();
        if ((index >= 0) && (index < codes.length))
            return codes[index];

        return RESULT_ERROR;
    }
}
