package com.jalvedex;

import android.app.Application;

import com.jalvedex.support.ActivityManager;
import com.jalvedex.support.Logger;
import com.jalvedex.support.StringUtils;

/**
 * What the SDK's own screens ask of the SDK as a whole. A subclass named PPYInterface replaces it
 * when present.
 */
public class PPYInterfaceBase {
    private static PPYInterfaceBase instance = null;

    /**
     * Created once, lazily, under the class lock. The named subclass is used when
     * newSubClassInstance finds it; otherwise this class is used.
     */
    public static synchronized PPYInterfaceBase getInstance() {
        if (instance == null)
            instance = (PPYInterfaceBase) StringUtils.newSubClassInstance("com.jalvedex.PPYInterface", PPYInterfaceBase.class.getName());
        return instance;
    }

    /**
     * Starts Papaya's initialization again when an SDK screen is created while it is not
     * initialized; Papaya itself ignores the call while an initialization is running.
     */
    public void makesurePapayaInit() {
        if (!Papaya.isInitialized()) {
            // Without an application context there is nothing to initialize with, so this only
            // logs a warning.
            Application application = Papaya.getApplicationContext();
            if (application != null)
                Papaya.initialize(application);
            else
                Logger.w("Papaya is not initialized and has no application context");
        }
    }

    /**
     * Leaves the SDK's screens, which need the message channel, and returns to the game.
     */
    public void quitPotpActivity() {
        ActivityManager.finishAllActivities();
    }
}
