package com.jalvedex.support;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.jalvedex.Papaya;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

/**
 * What the library knows about the device: its ids (read once by initialize), the system and
 * telephony details sent at login, the network state and which helper apps are installed.
 */
public final class DeviceInfo {
  /** Below this many free bytes checkFreeSpace warns the user. */
  private static final long MIN_FREE_BYTES = 2L * 1024 * 1024;

  /**
   * "" until initialize runs.
   */
  public static String ANDROID_ID = "";
  /** The telephony device id, or ANDROID_ID when the device has none or it cannot be read. */
  public static String uniqueId = "";
  /** The device id the server knows as "duid": the same value as uniqueId. */
  public static String duid = "";
  public static String phoneNumber = "";
  public static String wifiMac = "";

  private static Context appContext;

  private DeviceInfo() {
  }

  public static void initialize(Context context) {
    // The application context is kept, not the activity, so this static field does not keep an
    // activity alive.
    appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    ANDROID_ID = StringUtils.nullAsEmpty(Settings.Secure.getString(appContext.getContentResolver(),
        Settings.Secure.ANDROID_ID));
    TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
    String deviceId = null;
    try {
      if (tm != null) {
        deviceId = tm.getDeviceId();
        phoneNumber = StringUtils.nullAsEmpty(tm.getLine1Number());
      }
    } catch (Exception e) {
      // Reading the ids needs READ_PHONE_STATE, and newer systems refuse it to apps.
      Logger.w("Failed to read telephony ids: %s", e);
    }
    // An empty device id falls back as well as a missing one.
    uniqueId = StringUtils.isEmpty(deviceId) ? ANDROID_ID : deviceId;
    // Copied once here; a later change to uniqueId does not change duid.
    duid = uniqueId;
    try {
      WifiManager wm = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
      if (wm != null && wm.getConnectionInfo() != null)
        wifiMac = StringUtils.nullAsEmpty(wm.getConnectionInfo().getMacAddress());
    } catch (Exception e) {
      Logger.w("Failed to read the wifi address: %s", e);
    }
  }

  private static Context context() {
    // Falls back to the library's context when initialize has not run.
    return appContext != null ? appContext : Papaya.getApplicationContext();
  }

  /** Adds the system details to json (a new object when null) and returns it. */
  public static JSONObject getSystemInfo(JSONObject json, Context context) {
    if (json == null)
      json = new JSONObject();
    try {
      json.put("model", Build.MODEL);
      json.put("brand", Build.BRAND);
      json.put("manufacturer", Build.MANUFACTURER);
      json.put("device", Build.DEVICE);
      json.put("sdk", Build.VERSION.SDK_INT);
      json.put("release", Build.VERSION.RELEASE);
      json.put("lang", Locale.getDefault().toString());
      json.put("package", context.getPackageName());
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      json.put("width", dm.widthPixels);
      json.put("height", dm.heightPixels);
      json.put("dpi", dm.densityDpi);
    } catch (Exception e) {
      Logger.w(e, "Failed in getSystemInfo");
    }
    return json;
  }

  /** Adds the carrier and SIM details to json (a new object when null) and returns it. */
  public static JSONObject getTelephonyInfo(JSONObject json, Context context) {
    if (json == null)
      json = new JSONObject();
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      if (tm != null) {
        json.put("operator", tm.getNetworkOperator());
        json.put("operator_name", tm.getNetworkOperatorName());
        json.put("country", tm.getNetworkCountryIso());
        json.put("sim_operator", tm.getSimOperator());
        json.put("sim_operator_name", tm.getSimOperatorName());
        json.put("sim_country", tm.getSimCountryIso());
        json.put("phone_type", tm.getPhoneType());
        json.put("network_type", tm.getNetworkType());
      }
    } catch (Exception e) {
      Logger.w(e, "Failed in getTelephonyInfo");
    }
    return json;
  }

  public static boolean isNetworkAvailable() {
    return isNetworkAvailable(context());
  }

  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // No connectivity service and no active network both count as offline.
    NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
    return info != null && info.isConnected();
  }

  /** True when the app with this package name is installed. */
  public static boolean checkApkExist(String packageName) {
    try {
      context().getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /** Android Market (the store app) is installed. */
  public static boolean supportMarket() {
    return checkApkExist("com.android.vending");
  }

  /** The Picasa uploader that PicasaUploader sends pictures to is installed. */
  public static boolean supportPicasa() {
    return checkApkExist("com.google.android.apps.uploader");
  }

  public static boolean isTabletDevice(Context context) {
    // The mask keeps only the size bits; large and xlarge both count as tablets.
    int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  /**
   * Warns the user with a toast when the external storage, where recordings and saved pictures
   * go, is mounted but nearly full.
   */
  public static void checkFreeSpace(Context context) {
    try {
      File dir = context.getExternalFilesDir(null);
      // The threshold is 2 MiB, 2,097,152 bytes. No external storage (a null directory) gives no
      // warning.
      if (dir != null && new StatFs(dir.getPath()).getAvailableBytes() < MIN_FREE_BYTES)
        ViewUtils.showToast("Your storage is almost full. Please free some space.", Toast.LENGTH_LONG);
    } catch (Exception e) {
      Logger.w(e, "Failed to check free space");
    }
  }
}
