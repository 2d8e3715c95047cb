package com.jalvedex.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalvedex.support.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Answers the pages' questions about the apps installed on the device, through the
 * PackageManager.
 */
public final class AppManager {
    /**
     * Set once initialize has run; the pages read it to know whether these calls work.
     */
    public static boolean INITIALIZED = false;

    /**
     * Null until initialize. Every method called before that throws NullPointerException.
     */
    private static PackageManager packageManager;

    private AppManager() {
    }

    /**
     * The label of an installed app, or null when the package is not installed.
     */
    public static String getName(String packageName) {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return packageManager.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is not an error, only a null name.
            return null;
        }
    }

    public static void initialize(Context context) {
        packageManager = context.getPackageManager();
        INITIALIZED = true;
    }

    public static boolean isInstalled(String packageName) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether an installed app has this label.
     */
    public static boolean isInstalledByName(String name) {
        List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
        for (ApplicationInfo app : apps) {
            // Exact, case-sensitive match on the label. The first match returns.
            if (packageManager.getApplicationLabel(app).toString().equals(name))
                return true;
        }
        return false;
    }

    /**
     * The apps the user installed (system apps left out), as [{"package":..., "name":...,
     * "version":...}, ...].
     */
    public static JSONArray listInstalled2JSON() {
        JSONArray result = new JSONArray();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        for (PackageInfo info : packages) {
            // Entries without application info are skipped. Updated system apps keep FLAG_SYSTEM,
            // so they are left out as well.
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                continue;
            try {
                result.put(new JSONObject()
                        .put("package", info.packageName)
                        .put("name", packageManager.getApplicationLabel(info.applicationInfo).toString())
                        .put("version", info.versionCode));
            } catch (Exception e) {
                // A failed entry is logged and skipped; the rest are still listed.
                Logger.w(e, "Failed to list app %s", info.packageName);
            }
        }
        return result;
    }
}
