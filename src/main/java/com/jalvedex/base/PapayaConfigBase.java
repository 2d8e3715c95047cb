/*
 * Holds the SDK's static configuration and fills it in through setup. setup reads the package
 * name, version and label from the PackageManager and picks the language. It reads the source key
 * from the papaya.cfg asset, then asks the config instance to choose hosts for the social config's
 * region through changeHost. setup reads the asset through Papaya.getApplicationContext(), so it
 * needs Papaya's application field already set; Papaya's initInstance assigns that field just
 * before calling setup.
 */
package com.jalvedex.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalvedex.PPYKeepClass;
import com.jalvedex.Papaya;
import com.jalvedex.support.Logger;
import com.jalvedex.support.R;
import com.jalvedex.support.StreamUtils;
import com.jalvedex.support.StringUtils;
import com.jalvedex.social.PPYSNSRegion;
import com.jalvedex.social.internal.SocialConfigBase;
import com.jalvedex.social.internal.SocialInternalBase;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class PapayaConfigBase implements PPYKeepClass {

    public static String host;
    public static String socialUrl;
    public static String language;
    public static String source;
    public static String DEFAULT_HOST;
    public static URL defaultWebUrl;
    public static int socialVersion = 4;
    public static boolean enabled = true;
    public static String projectNumber = "YOUR_PROJECT_NUMBER";
    public static int imageSizeLimit = 150;
    public static String socialVersionTag = "social_170";
    public static URL cfUrl;
    public static CharSequence appLabel;
    public static String packageName;
    /**
     * These keep 0 and null until setup reads the package info successfully.
     */
    public static int versionCode = 0;
    public static String versionName = null;
    public static String moreAppsSource = "static_moreapps";

    public static String platformName = "android";

    /**
     * This is created when the class loads. setup calls changeHost on this object and not
     * statically, so a subclass instance can change how hosts are chosen.
     */
    private static PapayaConfigBase configInstance = (PapayaConfigBase) StringUtils.newSubClassInstance("com.jalvedex.base.PapayaConfig", PapayaConfigBase.class.getName());

    public static boolean debugEnabled = true;

    public static void setup(Context context) {
        R.setup(context);

        packageName = context.getPackageName();
        // One try covers the version, label and language. If any call throws, the fields after it
        // in the block keep their earlier values, and language may stay null.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = pInfo.versionCode;
            versionName = pInfo.versionName;
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appLabel = context.getPackageManager().getApplicationLabel(ai);
            String s = SocialInternalBase.getInstance().getSocialConfig().getPreferredLanguage();
            // Only the exact value "auto" reads the lang string resource. Any other value, null
            // included, is used as it is.
            if ("auto".equals(s))
                language = context.getResources().getString(R.stringID("lang"));
            else
                language = s;
            Logger.i("lang: setting %s, selected %s", s, language);
        } catch (Exception e) {
            Logger.e(e, "Failed to getApplicationInfo");
        }
        try {
            InputStream inputStream = Papaya.getApplicationContext().getAssets().open("papaya.cfg");
            Map<String, String> map = new HashMap<String, String>();
            // The asset is parsed into key/value pairs. If the file has no source key, source
            // becomes null rather than the fallback.
            StreamUtils.mapFromStream(inputStream, map);
            inputStream.close();
            source = map.get("source");
            Logger.i("source %s", source);
        } catch (IOException e) {
            source = "social";
            Logger.w(e, "open asserts set.cfg !");
        }
        context.getString(R.stringID("tab_apps"));
        configInstance.changeHost(SocialInternalBase.getInstance().getSocialConfig().getSNSRegion());
    }

    /**
     * The China region sets its own regional name, secret name, hosts and cf URL. Every other
     * region takes its names and hosts from SocialConfigBase. Both branches then build socialUrl
     * and defaultWebUrl the same way.
     */
    protected void changeHost(PPYSNSRegion region) {
        if (region == PPYSNSRegion.CHINA) {
            SocialConfigBase.regionalName = SocialConfigBase.baseName + ".cn";
            SocialConfigBase.secretName = "__ppy_secret_cn";
            DEFAULT_HOST = "cn.gameservice.example";
            host = "http://cn.gameservice.example/";
            try {
                cfUrl = new URL("http://cncf.gameservice.example/");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // The China host ends with a slash, so appending "social/" gives a path one level
            // below the host.
            socialUrl = host + "social/";
        } else {
            SocialConfigBase.regionalName = SocialConfigBase.baseName;
            SocialConfigBase.secretName = "__ppy_secret";
            DEFAULT_HOST = SocialConfigBase.defaultHost;
            host = SocialConfigBase.defaultUrl;
            try {
                cfUrl = new URL("http://cf.gameservice.example/");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            socialUrl = host + "social/";
        }
        // If parsing fails, defaultWebUrl keeps its previous value. For example, a null defaultUrl
        // makes socialUrl "nullsocial/", which has no protocol and is only logged.
        try {
            defaultWebUrl = new URL(socialUrl);
        } catch (Exception e) {
            Logger.e("invalid url string for default_web_url: %s", socialUrl);
        }
        // Appending "" turns the region's region field into its string form.
        SocialConfigBase.regionCode = region.region + "";
    }

}
