package com.jalvedex.support;

import android.util.Log;

/**
 * The library's log, written to android.util.Log under one tag. A message is treated as a
 * String.format pattern only when arguments are given, so plain messages may contain '%'.
 */
public final class Logger {
  private static final String TAG = "jalvedex";

  /** Turns on the debug-only warnings (dw) and the debug output the callers guard with it. */
  public static boolean debugEnabled = false;
  /** Turns on v(String) and the verbose output the callers guard with it. */
  public static boolean verbose = false;

  private Logger() {
  }

  private static String message(String fmt, Object[] args) {
    // Without args, fmt is logged as it is, and a null one as "null", so a '%' in a plain message
    // is never parsed.
    if (args == null || args.length == 0 || fmt == null)
      return String.valueOf(fmt);
    try {
      // String.format uses the default locale, so numbers follow its digits and separators.
      return String.format(fmt, args);
    } catch (Exception e) {
      // A pattern that does not fit its arguments is logged as it stands.
      return fmt;
    }
  }

  public static void d(String fmt, Object... args) {
    Log.d(TAG, message(fmt, args));
  }

  public static void d(Throwable t, String fmt, Object... args) {
    Log.d(TAG, message(fmt, args), t);
  }

  public static void i(String fmt, Object... args) {
    Log.i(TAG, message(fmt, args));
  }

  public static void i(Throwable t, String fmt, Object... args) {
    Log.i(TAG, message(fmt, args), t);
  }

  public static void w(String fmt, Object... args) {
    Log.w(TAG, message(fmt, args));
  }

  public static void w(Throwable t, String fmt, Object... args) {
    Log.w(TAG, message(fmt, args), t);
  }

  public static void e(String fmt, Object... args) {
    Log.e(TAG, message(fmt, args));
  }

  public static void e(Throwable t, String fmt, Object... args) {
    Log.e(TAG, message(fmt, args), t);
  }

  /**
   * Not formatted: msg is logged exactly as given.
   */
  public static void v(String msg) {
    if (verbose)
      Log.v(TAG, msg);
  }

  /** A warning written only while debugEnabled is set. */
  public static void dw(String fmt, Object... args) {
    if (debugEnabled)
      Log.w(TAG, message(fmt, args));
  }

  public static void dw(Throwable t, String fmt, Object... args) {
    if (debugEnabled)
      Log.w(TAG, message(fmt, args), t);
  }

  /** Warns that the calling method is not fully implemented, naming that method. */
  public static void warnIncomplete() {
    StackTraceElement[] trace = new Throwable().getStackTrace();
    // trace[0] is warnIncomplete itself and trace[1] its caller. A VM may return a short or empty
    // trace, hence "?".
    String caller = trace.length > 1 ? trace[1].getClassName() + "." + trace[1].getMethodName() : "?";
    Log.w(TAG, "incomplete implementation: " + caller);
  }

  /** Warns that a feature a page or a caller asked for is not supported. */
  public static void missedFeature(String feature) {
    Log.w(TAG, "missed feature: " + feature);
  }
}
