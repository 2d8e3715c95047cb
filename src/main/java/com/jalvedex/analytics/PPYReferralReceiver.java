package com.jalvedex.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.jalvedex.support.Analytics;
import com.jalvedex.support.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the store's com.android.vending.INSTALL_REFERRER broadcast and keeps the referrer
 * (e.g. "utm_source=site&utm_campaign=spring") in the app's preferences, for the pages and for a
 * one-time install report to analytics.
 */
public class PPYReferralReceiver extends BroadcastReceiver {
    private static final String PREFS_NAME = "ppy_referral";
    private static final String KEY_REFERRER = "referrer";
    private static final String KEY_REPORTED = "reported";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction()))
            return;
        String referrer = intent.getStringExtra("referrer");
        Logger.i("install referrer: %s", referrer);
        if (referrer == null)
            return;
        // A new referrer clears the reported flag, so it is reported even if an earlier one was.
        // commit writes synchronously before the report is sent.
        prefs(context).edit().putString(KEY_REFERRER, referrer).putBoolean(KEY_REPORTED, false).commit();
        sendReferrerReport(context);
    }

    /**
     * The referrer's parameters as a JSON object, e.g. {"utm_source":"site"}; empty when there is
     * no referrer.
     */
    public static JSONObject getReferralJSON(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        // The empty default splits into a single empty part. That part has no '=' and adds
        // nothing.
        String[] params = getReferrer(context).split("&");
        for (int i = 0; i < params.length; i++) {
            int eq = params[i].indexOf('=');
            // eq > 0 skips parts with no name, such as "=x", and a later duplicate name overwrites
            // an earlier one. For example, "a=1&b=x%20y" gives {"a":"1","b":"x y"}.
            if (eq > 0)
                json.put(Uri.decode(params[i].substring(0, eq)), Uri.decode(params[i].substring(eq + 1)));
        }
        return json;
    }

    /**
     * The raw referrer, or an empty string when the app was not installed with one.
     */
    public static String getReferrer(Context context) {
        return prefs(context).getString(KEY_REFERRER, "");
    }

    public static String getReferrerValue(Context context, String name, String defValue) throws JSONException {
        return getReferralJSON(context).optString(name, defValue);
    }

    /**
     * Reports a stored referrer to analytics once.
     */
    public static void sendReferrerReport(Context context) {
        SharedPreferences prefs = prefs(context);
        String referrer = prefs.getString(KEY_REFERRER, null);
        // Reports at most once per stored referrer. The flag is written only after the event is
        // sent.
        if (referrer != null && !prefs.getBoolean(KEY_REPORTED, false)) {
            Analytics.trackEvent("Client_SDK_referral", "install", referrer, 1);
            prefs.edit().putBoolean(KEY_REPORTED, true).commit();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
