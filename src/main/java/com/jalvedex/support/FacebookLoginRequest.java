/*
 * Prepares login URLs with the parameters composed into the query string and sets no delegate of
 * its own. One constructor sends a token to json_fb_login without requiring a session id. The
 * other sends encrypted account, password, device ids and system details to json_b and requires a
 * session id. Neither request is dispatchable.
 */
package com.jalvedex.support;

import com.jalvedex.Papaya;
import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.social.internal.SocialConfigBase;
import com.jalvedex.social.internal.SocialInternalBase;

import java.util.HashMap;
import java.util.Map;

public final class FacebookLoginRequest extends UrlRequest {

	public FacebookLoginRequest(String token) {
		requireSid = false;
		dispatchable = false;

		Map<String, Object> aMap = new HashMap<String, Object>();
		// The token goes into the URL as given, while the other constructor encrypts the account
		// and password.
		aMap.put("t", token);
		String aURL = HttpUtil.compositeUrl("json_fb_login", aMap);
		url = HttpUtil.createURL(aURL);
	}

	public FacebookLoginRequest(String account, String password) {
		requireSid = true;
		dispatchable = false;

		Map<String, Object> bMap = new HashMap<String, Object>();
		bMap.put("_u", HttpUtil.encrypt(account));
		bMap.put("_p", HttpUtil.encrypt(password));
		bMap.put("device", HttpUtil.encrypt(DeviceInfo.ANDROID_ID));
		bMap.put("duid", HttpUtil.encrypt(DeviceInfo.uniqueId));
		bMap.put("app_id", PapayaConfigBase.packageName);

		bMap.put("api_key", SocialInternalBase.getInstance().getApiKey());
		bMap.put("api_version", SocialConfigBase.apiVersion);
		// model is the fixed value 6, the same value LoginRequest sends.
		bMap.put("model", 6);
		bMap.put("lang", PapayaConfigBase.language);
		bMap.put("source", PapayaConfigBase.source);

		bMap.put("sys_info", HttpUtil.encrypt(DeviceInfo.getSystemInfo(null, Papaya.getApplicationContext()).toString()));
		bMap.put("tele_info", HttpUtil.encrypt(DeviceInfo.getTelephonyInfo(null, Papaya.getApplicationContext()).toString()));
		String bURL = HttpUtil.compositeUrl("json_b", bMap);
		url = HttpUtil.createURL(bURL);
	}


}
