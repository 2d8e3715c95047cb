package com.jalvedex.support;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.jalvedex.Papaya;
import com.jalvedex.view.charge.ChargeActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Main-thread ("handler thread") helpers, toasts, unit conversion, view attaching, photo picking
 * and the screens other parts open through one call: registration, charge, an outside URI.
 */
public final class ViewUtils {
  /**
   * The handler is created lazily and bound to the main looper, so whatever thread posts, the work
   * runs on the UI thread.
   */
  private static Handler handler;
  /**
   * The application context outlives activities, so toasts can still be shown after one closes.
   */
  private static Context appContext;
  /** Toasts asked for while the library's activities were all in the background: {text, duration}. */
  private static final ArrayList heldTips = new ArrayList();

  private ViewUtils() {
  }

  public static void initialize() {
    appContext = Papaya.getApplicationContext();
    handler();
  }

  /** Drops the tasks still waiting on the main looper and the held toasts; used when quitting. */
  public static void destroy() {
    // This drops every pending runnable of this handler, including delayed ones. Anything posted
    // after destroy still runs.
    handler().removeCallbacksAndMessages(null);
    synchronized (heldTips) {
      heldTips.clear();
    }
    // After this, context() falls back to Papaya's application context.
    appContext = null;
  }

  /**
   * Synchronized so that threads calling at the same time share one handler. With two handlers,
   * destroy would reach only one of them.
   */
  private static synchronized Handler handler() {
    if (handler == null)
      handler = new Handler(Looper.getMainLooper());
    return handler;
  }

  private static Context context() {
    return appContext != null ? appContext : Papaya.getApplicationContext();
  }

  // ---- threads ----

  public static boolean isMainThread() {
    // This compares threads, so it also works on threads that have no looper.
    return Looper.getMainLooper().getThread() == Thread.currentThread();
  }

  /** Logs an error with the stack when called off the main thread. */
  public static void assertMainThread() {
    // This only logs, and the call goes on.
    if (!isMainThread())
      Logger.e(new IllegalStateException("not on the main thread"), "called on thread %s",
          Thread.currentThread().getName());
  }

  /** Always posts r to the main looper, also when called on it. */
  public static void post(Runnable r) {
    handler().post(r);
  }

  public static void postDelayed(Runnable r, long delayMillis) {
    handler().postDelayed(r, delayMillis);
  }

  /** Runs r now when on the main thread, otherwise posts it to the main looper. */
  public static void runInHandlerThread(Runnable r) {
    // On the main thread r has finished when this returns; from any other thread it runs later.
    if (isMainThread())
      r.run();
    else
      post(r);
  }

  /** Runs r on the main looper after the work in hand, also when called on it. */
  public static void runInHandlerThreadDelay(Runnable r) {
    // Always posted, so even on the main thread r runs after the current callback returns.
    post(r);
  }

  /**
   * Runs c on the main thread and returns its value, blocking the calling thread until the main
   * looper has run it; dflt is returned when c throws.
   */
  public static Object callInHandlerThread(Callable c, Object dflt) {
    try {
      // On the main thread c is called directly. Posting and then waiting there would block the
      // looper that has to run the task.
      if (isMainThread())
        return c.call();
      FutureTask task = new FutureTask(c);
      post(task);
      // get wraps an exception from c in an ExecutionException, which is caught and gives dflt. An
      // interrupted wait also gives dflt.
      return task.get();
    } catch (Exception e) {
      Logger.w(e, "Failed in callInHandlerThread");
      return dflt;
    }
  }

  // ---- toasts ----

  /**
   * Shows text as a toast from any thread. While the library has live activities but none in
   * front, the toast is held until one resumes (see showMoreTipToast).
   */
  public static void showToast(final String text, final int duration) {
    // A toast is held only when activities are live and none is in front. With no live activities
    // it is shown at once on the application context.
    if (ActivityManager.getActiveActivity() == null && ActivityManager.liveActivityCount() > 0) {
      synchronized (heldTips) {
        heldTips.add(new Object[] { text, Integer.valueOf(duration) });
      }
      return;
    }
    runInHandlerThread(new Runnable() {
      @Override
      public void run() {
        Context c = context();
        // Without any context, the toast is dropped.
        if (c != null)
          Toast.makeText(c, text, duration).show();
      }
    });
  }

  /** Shows the toasts held while the library's activities were in the background. */
  public static void showMoreTipToast() {
    Object[] tips;
    synchronized (heldTips) {
      // The list is copied and cleared under the lock and shown outside it, so showToast can hold
      // the toasts again if no activity is in front yet.
      tips = heldTips.toArray();
      heldTips.clear();
    }
    for (int i = 0; i < tips.length; i++) {
      Object[] tip = (Object[]) tips[i];
      showToast((String) tip[0], ((Integer) tip[1]).intValue());
    }
  }

  // ---- units and layout ----

  private static float density(Context c) {
    // Without a context, the system resources still give the screen's density.
    Resources res = c != null ? c.getResources() : Resources.getSystem();
    return res.getDisplayMetrics().density;
  }

  /** Density-independent pixels to screen pixels, for example 12 gives 18 at density 1.5. */
  public static int rp(Context c, int dip) {
    // Adding 0.5 rounds to the nearest pixel for positive values. For example, 11 at density 1.5
    // gives 16.5 + 0.5, which is 17.
    return (int) (dip * density(c) + 0.5f);
  }

  public static int rp(int dip) {
    return rp(context(), dip);
  }

  public static int dp(int dip) {
    // This is the same conversion as rp.
    return rp(dip);
  }

  /** "top", "bottom", "center", "left" or "right" as a Gravity value; anything else gives dflt. */
  public static int toGravity(String name, int dflt) {
    // Matching is case-sensitive, and null gives dflt. "center" centres on both axes.
    if ("top".equals(name))
      return Gravity.TOP;
    if ("bottom".equals(name))
      return Gravity.BOTTOM;
    if ("center".equals(name))
      return Gravity.CENTER;
    if ("left".equals(name))
      return Gravity.LEFT;
    if ("right".equals(name))
      return Gravity.RIGHT;
    return dflt;
  }

  /** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2) of the activity. */
  public static int getOrientation(Activity activity) {
    Context c = activity != null ? activity : context();
    Resources res = c != null ? c.getResources() : Resources.getSystem();
    return res.getConfiguration().orientation;
  }

  /**
   * A frame for a view over a web page, in the order of AbsoluteLayout.LayoutParams. The page's
   * values are used as they come, so the frame getters hand the same numbers back.
   */
  public static AbsoluteLayout.LayoutParams rawAbsoluteLayoutParams(Context context, int width, int height,
      int x, int y) {
    return new AbsoluteLayout.LayoutParams(width, height, x, y);
  }

  public static Activity contextAsActivity(Context context) {
    return context instanceof Activity ? (Activity) context : null;
  }

  // ---- views ----

  public static void addView(ViewGroup parent, View child) {
    addView(parent, child, false);
  }

  /**
   * Puts child into parent, taking it out of any other parent first. A child already in parent
   * stays where it is, and is brought in front of its siblings when bringToFront is set. A null
   * parent or child does nothing.
   */
  public static void addView(ViewGroup parent, View child, boolean bringToFront) {
    if (parent == null || child == null)
      return;
    // A child already in this parent is not removed and re-added, which would move it to the end
    // of the child order.
    if (child.getParent() == parent) {
      if (bringToFront)
        child.bringToFront();
      return;
    }
    // ViewGroup.addView throws for a child that still has a parent, so it is detached first.
    removeFromSuperView(child);
    parent.addView(child);
  }

  /** Takes a View out of its parent; null, a non-View or a detached view is left alone. */
  public static void removeFromSuperView(Object view) {
    if (view instanceof View) {
      ViewParent parent = ((View) view).getParent();
      // The root view of a window has a parent that is not a ViewGroup, and it is left alone.
      if (parent instanceof ViewGroup)
        ((ViewGroup) parent).removeView((View) view);
    }
  }

  /** Sets the visibility of a View; other objects are left alone. */
  public static void setVisibility(Object view, int visibility) {
    if (view instanceof View)
      ((View) view).setVisibility(visibility);
  }

  // ---- outside screens ----

  /**
   * Opens uri with the app that views it. A bare package name (no scheme, as openMarket passes)
   * opens that app's market page. Without an activity the application context is used.
   */
  public static void openExternalUri(Context context, String uri) {
    try {
      String target = uri.indexOf(':') == -1 ? "market://details?id=" + uri : uri;
      Context c = context != null ? context : context();
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
      // Starting an activity from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK.
      if (!(c instanceof Activity))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      c.startActivity(intent);
    } catch (Exception e) {
      // Any failure, including no app that handles the URI, is only logged.
      Logger.w(e, "Failed to open external uri %s", uri);
    }
  }

  public static void loginWithFacebook(Activity activity) {
    FacebookHelper.login(activity);
  }

  public static void showRegister(Context context, int scene, boolean skippable) {
    showRegister(context, scene, skippable, null);
  }

  public static void showRegister(Context context, int scene, boolean skippable, RegisterFinishListener listener) {
    new RegistrationManager(context).showRegistrationDialog(scene, skippable, listener);
  }

  /** Opens the charge screen for number items of unitPrice papayas with the given balance. */
  public static void showCharge(Activity activity, String itemName, int unitPrice, int number, int balance) {
    Intent intent = new Intent(activity, ChargeActivity.class);
    intent.putExtra("itemname", itemName);
    intent.putExtra("unit_price", unitPrice);
    intent.putExtra("number", number);
    intent.putExtra("balance", balance);
    activity.startActivity(intent);
  }

  // ---- photos and bitmaps ----

  public static void startCameraActivity(Activity activity, int requestCode) {
    // Without EXTRA_OUTPUT, the camera returns only a small picture in the "data" extra, which
    // getCameraBitmap handles.
    activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
  }

  public static void startGalleryActivity(Activity activity, int requestCode) {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("image/*");
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * The camera's picture scaled to width x height: the image at the result's URI when there is
   * one, else the small picture in the "data" extra. Null when there is neither.
   */
  public static Bitmap getCameraBitmap(Activity activity, Intent data, int width, int height, boolean filter) {
    if (data == null)
      return null;
    if (data.getData() != null)
      return createScaledBitmap(activity.getContentResolver(), data.getData(), width, height, filter);
    Bundle extras = data.getExtras();
    Object picture = extras != null ? extras.get("data") : null;
    if (picture instanceof Bitmap)
      return Bitmap.createScaledBitmap((Bitmap) picture, width, height, filter);
    return null;
  }

  /**
   * Decodes the image at uri scaled to width x height. It is first decoded at the largest
   * power-of-two reduction that still covers that size, so big photos do not fill the memory.
   */
  public static Bitmap createScaledBitmap(ContentResolver resolver, Uri uri, int width, int height, boolean filter) {
    InputStream in = null;
    try {
      BitmapFactory.Options bounds = new BitmapFactory.Options();
      // The bounds pass reads the image size without decoding its pixels. The stream is then
      // opened again, because this pass has consumed it.
      bounds.inJustDecodeBounds = true;
      in = resolver.openInputStream(uri);
      BitmapFactory.decodeStream(in, null, bounds);
      StreamUtils.close(in);

      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inSampleSize = 1;
      // The sample size doubles while both reduced sides still cover the target. For example,
      // 3000x2000 for 400x300 gives 4 (750x500), since 8 would give 375 < 400. Unreadable bounds
      // leave 1.
      while (bounds.outWidth / (options.inSampleSize * 2) >= width
          && bounds.outHeight / (options.inSampleSize * 2) >= height)
        options.inSampleSize *= 2;
      in = resolver.openInputStream(uri);
      Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
      if (decoded == null)
        return null;
      Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, filter);
      // createScaledBitmap can return the same bitmap when the size already matches, so only a
      // separate intermediate bitmap is recycled.
      if (scaled != decoded)
        decoded.recycle();
      return scaled;
    } catch (Exception e) {
      Logger.w(e, "Failed to decode %s", uri);
      return null;
    } finally {
      StreamUtils.close(in);
    }
  }

  /** Decodes the bitmap held by file, or null when it cannot be read. */
  public static Bitmap bitmapFromFD(BinaryFile file) {
    InputStream in = null;
    try {
      in = file.openInput();
      // Data that is not an image gives null.
      return BitmapFactory.decodeStream(in);
    } catch (Exception e) {
      Logger.w(e, "Failed to decode a bitmap");
      return null;
    } finally {
      StreamUtils.close(in);
    }
  }

  /** Asks the VM to collect now, so the bitmaps dropped while quitting free their memory. */
  public static void forceClearBitmap() {
    // System.gc is only a hint to the VM.
    System.gc();
  }
}
