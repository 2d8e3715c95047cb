package com.jalvedex.service;

import com.jalvedex.support.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One account registered on the device (android.accounts), by name and type.
 */
public final class AppAccount {
    public final String name;
    public final String type;

    public AppAccount(String name, String type) {
        this.name = name;
        this.type = type;
    }

    /**
     * [{"type":..., "name":...}, ...] in the order given.
     */
    public static JSONArray toJSONArray(AppAccount[] accounts) {
        // A null array throws NullPointerException.
        JSONArray result = new JSONArray();
        for (int i = 0; i < accounts.length; i++) {
            try {
                // An account that fails to convert is logged and left out, so the result can be
                // shorter than the input.
                result.put(new JSONObject().put("type", accounts[i].type).put("name", accounts[i].name));
            } catch (Exception e) {
                Logger.w(e, "Failed to convert account %s", accounts[i].name);
            }
        }
        return result;
    }
}
