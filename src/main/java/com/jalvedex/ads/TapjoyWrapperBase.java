package com.jalvedex.ads;

import android.content.Context;

import com.jalvedex.support.Logger;
import com.jalvedex.support.StringUtils;

/**
 * Holder of the offer-wall (Tapjoy) wrapper. This build has no Tapjoy library, so the base offers
 * nothing (the pages' supportTapjoy() answers 0); a subclass named TapjoyWrapper replaces it when
 * present.
 */
public class TapjoyWrapperBase {
    private static TapjoyWrapperBase instance = null;

    public static synchronized void destroy() {
        if (instance != null) {
            // Runs the hook before dropping the reference. A second destroy does nothing.
            instance.onDestroy();
            instance = null;
        }
    }

    public static synchronized void initialize(Context context) {
        // Replaces any earlier instance. The hook gets the application context, so a subclass's
        // session does not keep an activity alive.
        instance = (TapjoyWrapperBase) StringUtils.newSubClassInstance("com.jalvedex.ads.TapjoyWrapper", TapjoyWrapperBase.class.getName());
        instance.onInitialize(context.getApplicationContext());
    }

    /**
     * Hook for a subclass to release its offer-wall session.
     */
    protected void onDestroy() {
        Logger.d("offer wall closed");
    }

    /**
     * Hook for a subclass to start its offer-wall session.
     */
    protected void onInitialize(Context context) {
        Logger.i("offer wall not available in this build");
    }
}
