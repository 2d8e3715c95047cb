/*
 * Builds three kinds of login request. The no-argument form sends device ids, api key, a signature
 * and system details as POST parameters to json_login without a session id. It adds either the
 * saved credential file with its own signature or, when no non-empty credential file exists, the
 * first Google account name. The one- and two-argument forms put encrypted values in the URL of
 * json_a and json_c and require a session id. hasCredentialFile applies the same non-empty-file
 * test as the default constructor.
 */
package com.jalvedex.support;

import com.jalvedex.Papaya;
import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.service.AppAccount;
import com.jalvedex.service.AppAccountManager;
import com.jalvedex.social.internal.SocialConfigBase;
import com.jalvedex.social.internal.SocialInternalBase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class LoginRequest extends UrlRequest {
	public LoginRequest() {
		requireSid = false;
		dispatchable = true;

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("api_version", SocialConfigBase.apiVersion);
		map.put("model", 6);
		map.put("device", HttpUtil.encrypt(DeviceInfo.ANDROID_ID));
		map.put("device2", HttpUtil.encrypt(DeviceInfo.uniqueId));
		map.put("encrypt", 1);
		map.put("app_id", PapayaConfigBase.packageName);
		map.put("api_key", SocialInternalBase.getInstance().getApiKey());
		map.put("db_version", WebPageManager.getInstance().getVersion());
		map.put("lang", PapayaConfigBase.language);

		// sig is the MD5 of both device ids, the api key and a fixed label, joined by underscores;
		// the ids and key are also sent in this request.
		String sign = StreamUtils.md5(StringUtils.format("%s_%s_%s_%s", DeviceInfo.ANDROID_ID, DeviceInfo.uniqueId,
				SocialInternalBase.getInstance().getApiKey(), "Papaya Social 1.7"));
		map.put("sig", sign);
		map.put("__s", HttpUtil.encrypt(DeviceInfo.getSystemInfo(null, Papaya.getApplicationContext()).toString()));
		map.put("__t", HttpUtil.encrypt(DeviceInfo.getTelephonyInfo(null, Papaya.getApplicationContext()).toString()));
		map.put("source", PapayaConfigBase.source);

		// islogout is sent only while DataCodec reports that entry exists; this constructor does
		// not remove it.
		if (DataCodec.exist("papayaaccountlogout")) {
			// tell the server the user has logged out
			map.put("islogout", true);
		}

		// check credential file
		File file = new File(Papaya.getApplicationContext().getFilesDir(), SocialConfigBase.credentialFileName);
		// A zero-length file counts as absent, so the account fallback is used instead.
		boolean existCredentialFile = file.exists() && file.length() > 0;// ensure not empty
		if (existCredentialFile) {
			byte[] data = StreamUtils.dataFromFile(file);
			String jsonstr = StringUtils.utf8String(data, null);
			// If the file decodes to an empty string, neither __credential nor nick is sent.
			if (StringUtils.isNotEmpty(jsonstr)) {
				map.put("__credential", jsonstr);
				// __sig is the MD5 of the credential text followed directly by the api key.
				String sig = StreamUtils.md5(jsonstr + SocialInternalBase.getInstance().getApiKey());
				map.put("__sig", sig);
			}
		} else {
			// get google account
			AppAccount[] accounts = AppAccountManager.getWrapper().listAccountsByType("com.google");
			String nick = "";
			// Only the first account is used; with no account, nick stays empty and is not sent.
			if (accounts.length > 0) {
				nick = accounts[0].name;
				String encryptNick = HttpUtil.encrypt(nick);
				map.put("nick", encryptNick);
			}
		}
		for (Map.Entry<String, Object> e : map.entrySet()) {
			// Every value becomes a POST parameter as its string form, with null as an empty
			// string; HashMap gives no fixed parameter order.
			addPostParam(e.getKey(), e.getValue() == null ? "" : e.getValue().toString());
		}

		// The URL has no query here, since every field of this form was added as a POST parameter.
		url = HttpUtil.createURL("json_login");
	}

	public LoginRequest(String password) {
		requireSid = true;
		dispatchable = false;

		Map<String, Object> map = new HashMap<String, Object>();
		// The single argument goes to json_a encrypted under _u, with no other field.
		map.put("_u", HttpUtil.encrypt(password));
		String urlStr = HttpUtil.compositeUrl("json_a", map);
		url = HttpUtil.createURL(urlStr);
	}

	public LoginRequest(String account, String password) {
		requireSid = true;
		dispatchable = false;

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("_u", HttpUtil.encrypt(account));
		map.put("_p", HttpUtil.encrypt(password));
		map.put("device", HttpUtil.encrypt(DeviceInfo.ANDROID_ID));
		map.put("duid", HttpUtil.encrypt(DeviceInfo.uniqueId));
		map.put("app_id", PapayaConfigBase.packageName);

		map.put("api_key", SocialInternalBase.getInstance().getApiKey());
		map.put("api_version", SocialConfigBase.apiVersion);
		map.put("model", 6);
		map.put("lang", PapayaConfigBase.language);
		map.put("source", PapayaConfigBase.source);

		map.put("sys_info", HttpUtil.encrypt(DeviceInfo.getSystemInfo(null, Papaya.getApplicationContext()).toString()));
		map.put("tele_info", HttpUtil.encrypt(DeviceInfo.getTelephonyInfo(null, Papaya.getApplicationContext()).toString()));
		String urlStr = HttpUtil.compositeUrl("json_c", map);
		url = HttpUtil.createURL(urlStr);
	}


	/**
	 * Same test as the default constructor: a missing or zero-length file gives false.
	 */
	public static boolean hasCredentialFile() {
		File file = new File(Papaya.getApplicationContext().getFilesDir(), SocialConfigBase.credentialFileName);
		boolean existCredentialFile = file.exists() && file.length() > 0;// ensure not empty
		return existCredentialFile;
	}
}
