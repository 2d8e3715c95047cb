package com.jalvedex;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.jalvedex.ads.TapjoyWrapperBase;
import com.jalvedex.analytics.DurationTrackerBase;
import com.jalvedex.analytics.PPYReferralReceiver;
import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.payment.PaypalWrapperBase;
import com.jalvedex.service.AppManager;
import com.jalvedex.support.ActivityManager;
import com.jalvedex.support.Analytics;
import com.jalvedex.support.AppServices;
import com.jalvedex.support.BitmapCache;
import com.jalvedex.support.ConnectionManager;
import com.jalvedex.support.DatabaseManager;
import com.jalvedex.support.DeviceInfo;
import com.jalvedex.support.FacebookHelper;
import com.jalvedex.support.GameBridge;
import com.jalvedex.support.LoginManager;
import com.jalvedex.support.Logger;
import com.jalvedex.support.ObjectRegistry;
import com.jalvedex.support.R;
import com.jalvedex.support.ServiceInitializer;
import com.jalvedex.support.SoundManager;
import com.jalvedex.support.StringUtils;
import com.jalvedex.support.TabBadgeValues;
import com.jalvedex.support.ViewUtils;
import com.jalvedex.support.WebPageManager;

import java.util.List;

/**
 * The main SDK class. Papaya.initialize() should be called as soon as possible, preferably in the onCreate callback of the Application.
 */
public class Papaya implements PPYKeepClass {
    /**
     * The instance is built through StringUtils.newSubClassInstance, so a Papaya_Sub class, when
     * present, supplies the overridable init and cleanup hooks.
     */
    static Papaya instance = (Papaya) StringUtils.newSubClassInstance("com.jalvedex.Papaya_Sub", Papaya.class.getName());

    private static Application application;

    static AppServices session;
    public static ConnectionManager messageChannel = null;

    static GameBridge webGameBridge;
    private static TabBadgeValues tabBadgeValues;

    static boolean initialized = false, initializing = false;
    /** The last InitTask started, which quit() waits for while it runs. */
    private static InitTask initTask;

    public static final ObjectRegistry registry = new ObjectRegistry();

    public static LoginManager viewCache;

    /*
          Checks if the instance has been initialized with this context. This is used to determine wether a call to initialize() is valid.
          
          @param context the context where the initialization call would occur
     * @return true if the context points to an application which has not yet been initialized, false otherwise */
    public static boolean canInitialize(Context context) {
        // Compares by identity; after quit() sets application to null this returns true again for
        // any context.
        return application != context.getApplicationContext();
    }

    /**
     * Returns the Android application context for this instance. This is useful when a context is required but there isn't one available anywhere
     * else. It of course requires the instance to have been initialized.
     *
     * @return the Android application context for this instance */
    public static Application getApplicationContext() {
        return instance.getInstanceApplicationContext();
    }

    /**
     * Initializes the instance. Most operations will require that the instance has already been initialized.
     *
     * @param context the context on which the instance should hook up. Preferably an application context, otherwise
     * Papaya.getApplicationContext() won't return the real application context. */
    public static void initialize(Context context) {
        instance.initInstance(context);
    }

    /**
     * Finds whether the instance has been initialized.
     *
     * @return true once the initialization started by initialize() has completed, false otherwise */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
    * Returns a drawable to the specified resource id
    * @param resourceId the drawable resource id
    * @return the drawable reference
    */
    public static Drawable getDrawable(int resourceId) {
        Drawable dw;
        try {
            if (application != null) {
                dw = application.getResources().getDrawable(resourceId);
            } else {
                dw = blankDrawable;
            }
        } catch (Exception e) {
            Logger.e(e, "Failed to get drawable " + resourceId);
            dw = blankDrawable;
        }
        return dw;
    }

    private static Bitmap getBitmap(int resourceId) {
        try {
            if (application != null) return BitmapFactory.decodeResource(application.getResources(), resourceId);
        } catch (Exception e) {
            Logger.e(e, "Failde to getBitmap: " + resourceId);
        }
        return blankBitmap;
    }

    /**
    * Returns a cached bitmap drawable for the specified resource name
    * @param resourceId the drawable resource name
    * @return the drawable reference
    */
    public static BitmapDrawable getBitmapDrawable(String resourceId) {
        Bitmap bitmap = bitmapCache.get(resourceId);
        if (bitmap == null) {
            // A failed decode caches blankBitmap under the name, so later calls skip the decode
            // but still log the error; without an application nothing is cached.
            bitmap = getBitmap(R.drawableID(resourceId));
            if (application != null) bitmapCache.put(resourceId, bitmap);
        }
        if (bitmap == blankBitmap) {
            Logger.e("Can't decode bitmap from resource: " + resourceId);
        }
        return new BitmapDrawable(bitmap);
    }

    /**
    * Returns a drawable to the specified resource name
    * @param resourceName the drawable resource name
    * @return the drawable reference
    */
    public static Drawable getDrawable(String resourceName) {
        Drawable dw = getDrawable(R.drawableID(resourceName));
        if (dw == blankDrawable) {
            Logger.e("Failed to get drawable: " + resourceName);
        }
        return dw;
    }

    public static AppServices getSession() {
        return session;
    }

    public static String getString(int resourceId) {
        String name = "";
        try {
            // Throws while application is null; the catch turns that into an empty string.
            name = application.getResources().getString(resourceId);
        } catch (Exception e) {
            Logger.e(e, "Failed to find string " + resourceId);
        }
        return name;
    }

    public static String getString(String resourceName) {
        String name = getString(R.stringID(resourceName));
        // An empty result means the lookup failed, except for "plural", which is not reported even
        // when empty.
        if (StringUtils.isEmpty(name) && !"plural".equals(resourceName)) {
            Logger.e("Failed to get string: " + resourceName);
        }
        return name;
    }

    public static TabBadgeValues getTabBadgeValues() {
        return tabBadgeValues;
    }

    public static GameBridge getWebGameBridge() {
        return webGameBridge;
    }

    /**
     * Terminates the instance, cleaning it up and preparing it for a new call to initialize(). */
    public static void quit() {
        // A running InitTask is waited for, so its background steps still have the application
        // and it does not set initialized again after the teardown.
        if (initializing && initTask != null) {
            try {
                initTask.get();
            } catch (Exception e) {
                Logger.e(e, "Failed to wait for the initialization");
            }
        }
        // Cleared before the teardown, so isInitialized() reports false while it is in progress.
        initialized = false;
        DurationTrackerBase.getInstance().trackAppEnd();
        SoundManager.releaseSound();
        ActivityManager.hideAllOverlayDialogs();
        // Nulled before the CleanupTask runs, so getDrawable and getBitmap fall back to the blank
        // sentinels from here on.
        application = null;
        // The heavy teardown runs now on the main thread (posted from another thread), so an
        // initialize() right after quit() is not torn down by it.
        ViewUtils.runInHandlerThread(new CleanupTask());
        return;
    }

    public static void send(int actionId, Object... args) {
        if (messageChannel != null) {
            messageChannel.send(actionId, args);
        }
    }

    public static void send(List args) {
        if (messageChannel != null) {
            messageChannel.send(args);
        }
    }

    public static void shareToFriend(Context context, String text1, String subject, String text2) {
        // Returns without sharing when the SDK is not initialized or the message text is null or
        // empty.
        if (application == null || text2 == null || text2.equals("")) return;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text2);

        context.startActivity(Intent.createChooser(intent, text1));
    }

    static void postInitialize() {
        WebPageManager.getInstance().sendUpdateRequest();
        DeviceInfo.checkFreeSpace(application);
    }

    /**
     * Hook for subclasses to clean up the instance data. */
    protected void cleanSelf() {
        return;
    }

    protected Application getInstanceApplicationContext() {
        return application;
    }

    protected void initInstance(Context context) {
        // Normalized to the application context, so application holds the Application even when an
        // Activity is passed.
        context = context.getApplicationContext();
        Logger.d("initialize papaya: %s, %s", initialized, initializing);
        // Both flags guard against re-entry: a second call while the background InitTask is still
        // running is ignored, and so is one after initialization has completed, until quit()
        // clears initialized.
        if (!initialized && !initializing) {
            initializing = true;
            DurationTrackerBase.getInstance().trackAppStart();
            DurationTrackerBase.getInstance().startTrack("client_initial");
            // The application must be stored before PapayaConfigBase.setup, which reads assets
            // through Papaya.getApplicationContext().
            application = (Application) context;
            PapayaConfigBase.setup(context);

            long time = System.currentTimeMillis();

            initializeUtils();
            if (Logger.verbose) {
                Logger.d("time, initializeUtils, " + (System.currentTimeMillis() - time));
                time = System.currentTimeMillis();
            }

            initializePOTP();
            if (Logger.verbose) {
                Logger.d("time, initializePOTP, " + (System.currentTimeMillis() - time));
                time = System.currentTimeMillis();
            }

            initializeCaches();
            if (Logger.verbose) {
                Logger.d("time, initializeCaches, " + (System.currentTimeMillis() - time));
                time = System.currentTimeMillis();
            }
            // the remaining initialization runs in the background
            (initTask = new InitTask(this)).execute();
        }

    }

    /**
    * Initialize the third party services
    */
    protected void initialize3rd() {
        Analytics.initialize(application);
        PaypalWrapperBase.initialize(application);
        TapjoyWrapperBase.initialize(application);

        FacebookHelper.initialize(application);

    }

    protected void initializeCaches() {
        CacheManagerBase.initialize(application);
        WebPageManager.getInstance().initialize(application);
        DatabaseManager.getInstance().initialize(application);
        viewCache = new LoginManager();
    }

    protected void initializePOTP() {
        try {
            messageChannel = new ConnectionManager();
            session = new AppServices();
            session.initialize();
            webGameBridge = GameBridge.getInstance();
            tabBadgeValues = new TabBadgeValues();
        } catch (Exception e) {
            // Rethrown unchecked, so a failure here propagates out of initialize(); the flags are
            // not reset, and initializing stays true.
            Logger.e("Failed to start POTP thread: " + e);
            throw new RuntimeException(e);
        }
    }

    protected void initializeServices() {
        ServiceInitializer.initialize(application);
        PPYReferralReceiver.sendReferrerReport(application);
        AppManager.initialize(application);
    }

    protected void initializeUtils() {
        DeviceInfo.initialize(application);
        ViewUtils.initialize();
    }
    /**
     * Sentinel returned on lookup failure; callers detect failure by comparing against this exact
     * object, so it must stay a single shared instance.
     */
    private static final ColorDrawable blankDrawable = new ColorDrawable(0xffff0000);
    /**
     * A 1x1 placeholder, so getBitmapDrawable never wraps a null bitmap.
     */
    private static final Bitmap blankBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
    private static final BitmapCache bitmapCache = new BitmapCache();
}
