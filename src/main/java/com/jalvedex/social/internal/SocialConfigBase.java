package com.jalvedex.social.internal;

/**
 * Fixed settings of the social SDK: names, default host, versions and the files it keeps. The
 * regional names and the region code are filled in by PapayaConfigBase.changeHost.
 */
public class SocialConfigBase {
	public static final String baseName = "social";
	/**
	 * Not final: changeHost replaces it, and until then it equals baseName.
	 */
	public static String regionalName = baseName;
	public static String secretName = "__ppy_secret";
	public static final String defaultHost = "www.gameservice.example";
	/**
	 * Must end with "/": the social URL is built as defaultUrl + "social/".
	 */
	public static final String defaultUrl = "http://www.gameservice.example/";
	public static String regionCode = "0";

	/**
	 * sdkVersion, sdkVersionCode and version all hold 170, the name "1.7" times 100; apiVersion is
	 * 17.
	 */
	public static final int sdkVersion = 170;
	public static final String sdkVersionName = "1.7";
	public static final int sdkVersionCode = 170;
	public static final int apiVersion = 17;
	public static final int version = 170;
	/**
	 * identifier and socialIdentifier hold the same text.
	 */
	public static final String identifier = "social_sdk";
	public static final String socialIdentifier = "social_sdk";

	/**
	 * The credential LoginRequest sends as "__credential" with every json_login.
	 */
	public static final String credentialFileName = "ppy_credential";
	/**
	 * The casual-mode session the server hands out (payloads -3 and 10001); it is the credential of
	 * the next login, so both names are the same file.
	 */
	public static final String sessionFileName = credentialFileName;
}
