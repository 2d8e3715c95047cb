package com.jalvedex.support;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * String, number and class helpers, plus small pools of StringBuilders and byte buffers that the
 * HTTP and page code borrow and give back.
 */
public final class StringUtils {
  /** How many idle builders and buffers each pool keeps. */
  private static final int POOL_SIZE = 4;
  /**
   * Each pool list also serves as its own lock.
   */
  private static final ArrayList builderPool = new ArrayList(POOL_SIZE);
  private static final ArrayList bytesPool = new ArrayList(POOL_SIZE);

  private StringUtils() {
  }

  public static String format(String fmt, Object... args) {
    return String.format(fmt, args);
  }

  public static boolean isEmpty(CharSequence s) {
    return s == null || s.length() == 0;
  }

  public static boolean isNotEmpty(CharSequence s) {
    return !isEmpty(s);
  }

  /**
   * Reads a Number as its int value and anything else as a decimal string, for example " 42 " gives
   * 42; null or unparsable values give 0.
   */
  public static int intValue(Object o) {
    return intValue(o, 0);
  }

  public static int intValue(Object o, int dflt) {
    if (o == null)
      return dflt;
    if (o instanceof Number)
      return ((Number) o).intValue();
    // The text is trimmed, then parsed as a decimal int. "4.5", "0x10" and text out of int range
    // give dflt. A Number is truncated, so 4.9 gives 4.
    return parseInt(o.toString().trim(), dflt);
  }

  public static int parseInt(String s, int dflt) {
    try {
      return Integer.parseInt(s);
    } catch (Exception e) {
      return dflt;
    }
  }

  /** Decodes UTF-8 bytes; null bytes give dflt. */
  public static String utf8String(byte[] bytes, String dflt) {
    return bytes == null ? dflt : new String(bytes, StandardCharsets.UTF_8);
  }

  public static String utf8_decode(byte[] bytes) {
    return utf8String(bytes, null);
  }

  /** The UTF-8 bytes of s, or null for null. */
  public static byte[] getBytes(String s) {
    return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
  }

  public static String toString(Object o, String dflt) {
    return o == null ? dflt : o.toString();
  }

  public static String nullAsEmpty(String s) {
    return s == null ? "" : s;
  }

  public static String nonNullString(String s, String dflt) {
    return s != null ? s : dflt;
  }

  public static boolean equal(Object a, Object b) {
    // Two nulls count as equal.
    return a == b || (a != null && a.equals(b));
  }

  /** The element at index, or null when the list is null or the index is out of range. */
  public static Object sget(List list, int index) {
    if (list == null || index < 0 || index >= list.size())
      return null;
    return list.get(index);
  }

  public static int sgetInt(List list, int index) {
    return intValue(sget(list, index));
  }

  /** Sets bit number bit of value when on is non-zero and clears it otherwise. */
  public static int bitSet(int value, int bit, int on) {
    // The shift uses the bit number mod 32. For example, bitSet(0, 3, 1) gives 8 and bitSet(15, 0,
    // 0) gives 14.
    return on != 0 ? (value | (1 << bit)) : (value & ~(1 << bit));
  }

  /** Formats date with a SimpleDateFormat pattern, or gives null when that fails. */
  public static String date2String(String pattern, Date date) {
    try {
      // A new SimpleDateFormat is made on each call because the class is not thread-safe. It uses
      // the default locale and time zone. A null date or a bad pattern gives null.
      return new SimpleDateFormat(pattern).format(date);
    } catch (Exception e) {
      return null;
    }
  }

  public static int getYear(Date date) {
    return calendar(date).get(Calendar.YEAR);
  }

  /** The month from 1 (January) to 12 (December). */
  public static int getMonth(Date date) {
    // Calendar.MONTH counts from 0, so 1 is added.
    return calendar(date).get(Calendar.MONTH) + 1;
  }

  public static int getDay(Date date) {
    return calendar(date).get(Calendar.DAY_OF_MONTH);
  }

  private static Calendar calendar(Date date) {
    // The default time zone decides the fields.
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    return c;
  }

  public static boolean existClass(String name) {
    try {
      // forName initializes the class, so its static initializers run here. Throwable is caught so
      // that linkage errors also give false.
      Class.forName(name);
      return true;
    } catch (Throwable t) {
      return false;
    }
  }

  /** A new instance made with the class's no-argument constructor, or null when that fails. */
  public static Object newInstance(String name) {
    try {
      return Class.forName(name).newInstance();
    } catch (Throwable t) {
      Logger.e("Failed to create an instance of %s: %s", name, t);
      return null;
    }
  }

  /** Creates subClass when that class exists, otherwise baseClass. */
  public static Object newSubClassInstance(String subClass, String baseClass) {
    return newInstance(existClass(subClass) ? subClass : baseClass);
  }

  /** A builder from the pool, empty, with room for at least capacity chars. */
  public static StringBuilder acquireStringBuilder(int capacity) {
    StringBuilder sb = null;
    synchronized (builderPool) {
      // The pool is taken last in, first out.
      if (!builderPool.isEmpty())
        sb = (StringBuilder) builderPool.remove(builderPool.size() - 1);
    }
    // A pooled builder is already empty because release clears it. A new builder is made outside
    // the lock.
    if (sb == null)
      return new StringBuilder(capacity);
    sb.ensureCapacity(capacity);
    return sb;
  }

  /** Gives the builder back to the pool and returns what it held. */
  public static String releaseStringBuilder(StringBuilder sb) {
    // The text is read before the builder is released, since it is cleared and may go to another
    // thread right after.
    String s = sb.toString();
    releaseOnly(sb);
    return s;
  }

  /** Gives the builder back to the pool without reading it. */
  public static void releaseOnly(StringBuilder sb) {
    if (sb == null)
      return;
    // The builder is cleared before it returns to the pool. Past POOL_SIZE it is dropped. The
    // caller must not use it after release.
    sb.setLength(0);
    synchronized (builderPool) {
      if (builderPool.size() < POOL_SIZE)
        builderPool.add(sb);
    }
  }

  /** A buffer from the pool at least size bytes long. */
  public static byte[] acquireBytes(int size) {
    synchronized (bytesPool) {
      // The search goes from the newest buffer. A buffer handed out may be longer than size and
      // hold earlier bytes, so callers use only their size and cannot count on zeros.
      for (int i = bytesPool.size() - 1; i >= 0; i--) {
        byte[] b = (byte[]) bytesPool.get(i);
        if (b.length >= size)
          return (byte[]) bytesPool.remove(i);
      }
    }
    return new byte[size];
  }

  public static void releaseBytes(byte[] bytes) {
    if (bytes == null)
      return;
    synchronized (bytesPool) {
      // Past POOL_SIZE the buffer is dropped. The caller must not use it after release and must
      // release it only once, or two callers could get the same buffer.
      if (bytesPool.size() < POOL_SIZE)
        bytesPool.add(bytes);
    }
  }

  /** Empties the pools; called when the library quits. */
  public static void clear() {
    synchronized (builderPool) {
      builderPool.clear();
    }
    synchronized (bytesPool) {
      bytesPool.clear();
    }
  }
}
