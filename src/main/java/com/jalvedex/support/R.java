package com.jalvedex.support;

import android.content.Context;

public final class R {
    static String packageName;
    private static final ResourceIdCache layoutCache = new ResourceIdCache("layout");
    private static final ResourceIdCache drawableCache = new ResourceIdCache("drawable");
    private static final ResourceIdCache idNameCache = new ResourceIdCache("id");
    private static final ResourceIdCache stringCache = new ResourceIdCache("string");
    private static final ResourceIdCache styleCache = new ResourceIdCache("style");
    private static final ResourceIdCache animCache = new ResourceIdCache("anim");

    public static int animID(String name) {
        int i = 0;
        try {
            int j = animCache.lookupId(name, true);
            i = j;
            return i;
        } catch (Exception e) {
            Logger.e(e,
                    "Failed to get anim id: " + name);
        }
        return i;
    }

    public static int drawableID(String name) {
        int i = 0;
        try {
            int j = drawableCache.lookupId(name, true);
            i = j;
            return i;
        } catch (Exception e) {
            Logger.e(e,
                    "Failed to get drawable id: " + name);
        }
        return i;
    }

    public static int drawableID(String name, boolean prefixed) {
        int i = 0;
        try {
            int j = drawableCache.lookupId(name, prefixed);
            i = j;
            return i;
        } catch (Exception e) {
            Logger.e(e,
                    "Failed to get drawable id: " + name);
        }
        return i;
    }

    public static int id(String name) {
        int i = 0;
        try {
            int j = idNameCache.lookupId(name, false);
            i = j;
            return i;
        } catch (Exception e) {
            Logger.e(e, "Failed to get id: " + name);
        }
        return i;
    }

    public static int layoutID(String name) {
        int i = 0;
        try {
            int j = layoutCache.lookupId(name, true);
            i = j;
            return i;
        } catch (Exception e) {
            Logger.e(e,
                    "Failed to get layout id: " + name);
        }
        return i;
    }

    public static void setup(Context context) {
        packageName = context.getPackageName();
    }

    public static int stringID(String name) {
        int i = 0;
        try {
            int j = stringCache.lookupId(name, true);
            i = j;
            return i;
        } catch (Exception e) {
            Logger.e(e,
                    "Failed to get string id: " + name);
        }

        return i;
    }

    public static int styleID(String name) {
        int i = 0;
        try {
            int j = styleCache.lookupId(name, true);
            i = j;
            return i;
        } catch (Exception e) {
            Logger.e(e,
                    "Failed to get style id: " + name);
        }
        return i;
    }
}
