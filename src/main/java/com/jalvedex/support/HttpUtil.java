/*
 * Static helpers for HTTP requests and JSON values. createURL resolves and memoizes URLs and
 * compositeUrl appends query parameters. The POST methods and inputStreamFromURL open connections
 * that ask for gzip and read replies through getInputStream, which unwraps gzip or deflate;
 * contentFromURL reads a reply as UTF-8 text and decrypts it unless told not to. Shared static
 * state is the URL cache, a SecureRandom for request nonces and one cipher per direction, each
 * used only while holding its own lock. The JSON getters and converters log and return a fallback
 * instead of throwing, so callers must check for null, -1 or empty results.
 */
package com.jalvedex.support;

import android.net.Uri;

import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.social.internal.SocialInternalBase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpUtil
{
  private static final byte[] keyBytesA = new byte[8];
  private static final byte[] keyBytesB = new byte[8];
  /**
   * One cipher object per direction; every use synchronizes on that object, so encryptions run one
   * at a time and decryptions run one at a time, while the two can overlap.
   */
  private static final SimpleCipher encryptor;
  private static final SimpleCipher decryptor;
  /**
   * Maps a spec string to its resolved URL; the key is the spec alone, so once a spec is cached it
   * comes back as first resolved, whatever base later calls pass. clear() empties it.
   */
  private static final BoundedMap urlCache;
  private static final SecureRandom nonceRandom = new SecureRandom();

  static
  {
    for (int i = 0; i < 8; i++)
    {
      keyBytesA[i] = 0;
      keyBytesB[i] = 0;
    }
    encryptor = new SimpleCipher("YOUR_CIPHER_PASSWORD", keyBytesA, 1);
    decryptor = new SimpleCipher("YOUR_CIPHER_PASSWORD", keyBytesB, 1);
    urlCache = new BoundedMap(100);
  }

  private HttpUtil()
  {
  }

  /**
   * Must run before the connection connects, because URLConnection throws IllegalStateException
   * when request properties are set afterwards; a null connection is ignored.
   */
  public static void addSignatureHeaders(URLConnection connection)
  {
    if (connection != null)
    {
      // random nonce, signed together with the API key
      String nonce = Integer.toHexString(nonceRandom.nextInt()) + Long.toHexString(System.currentTimeMillis()) + Integer.toHexString(UserSession.getInstance().getUID());
      // Integer.toHexString gives 1 to 8 digits (a negative int always gives 8, e.g. -1 is
      // ffffffff), so the nonce length varies and its three parts have no separator.
      connection.setRequestProperty("nonce", nonce);
      // The digest covers nonce, API key and a fixed suffix joined by underscores in this order,
      // so whoever verifies it must rebuild the same string.
      String signature = StreamUtils.md5(nonce + "_" + SocialInternalBase.getInstance().getApiKey() + "_YOUR_SIGNATURE_SALT");
      connection.setRequestProperty("signature", signature);
    }
  }

  public static void clear()
  {
    urlCache.clear();
  }

  /**
   * Appends params as key=value pairs joined by '&', starting with '?', or with '&' if the url
   * already contains a '?'. Values are URI-encoded and null values become empty, while keys are
   * appended as is and must be Strings. Example: url a/b?x=1 with {k: "a b"} gives
   * a/b?x=1&k=a%20b.
   */
  public static String compositeUrl(String url, Map params)
  {
    StringBuilder localStringBuilder = StringUtils.acquireStringBuilder(url.length());
    localStringBuilder.append(url);
    if ((params != null) && (!params.isEmpty()))
    {
      if (!url.contains("?"))
        localStringBuilder.append('?');
      else
        localStringBuilder.append('&');
      Set localSet = params.entrySet();
      int i = 0;
      Iterator localIterator = localSet.iterator();
      while (localIterator.hasNext())
      {
        Map.Entry localEntry = (Map.Entry)localIterator.next();
        i++;
        localStringBuilder.append((String)localEntry.getKey()).append('=');
        String str = localEntry.getValue() == null ? "" : Uri.encode(localEntry.getValue().toString());
        localStringBuilder.append(str);
        // Counting entries against the set size keeps a trailing '&' off the last pair.
        if (i < localSet.size())
          localStringBuilder.append('&');
      }
    }
    return StringUtils.releaseStringBuilder(localStringBuilder);
  }

  /**
   * Sends params as a multipart form body (values must be Strings) and returns the raw reply
   * bytes, or null when writing fails, the status is not 200 or reading fails. connectTimeout 0
   * means 60 seconds; the read timeout is always 60 seconds.
   */
  public static byte[] contentFromPOSTDict(URL url, Map params, int connectTimeout)
  {
    HttpURLConnection localHttpURLConnection;
    try
    {
      String str1 = MultipartWriter.createBoundary();
      localHttpURLConnection = MultipartWriter.createConnection(url);
      localHttpURLConnection.setRequestProperty("Accept", "*/*");
      localHttpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
      String str2 = MultipartWriter.getContentType(str1);
      localHttpURLConnection.setRequestProperty("Content-Type", str2);
      localHttpURLConnection.setRequestProperty("Connection", "Keep-Alive");
      localHttpURLConnection.setRequestProperty("Cache-Control", "no-cache");
      if (connectTimeout != 0)
        localHttpURLConnection.setConnectTimeout(connectTimeout);
      else
        localHttpURLConnection.setConnectTimeout(60000);
      localHttpURLConnection.setReadTimeout(60000);
      MultipartWriter localMultipartWriter = new MultipartWriter(localHttpURLConnection.getOutputStream(), str1);
      if (params != null)
      {
        Iterator localIterator = params.entrySet().iterator();
        while (localIterator.hasNext())
        {
          Map.Entry localEntry = (Map.Entry)localIterator.next();
          localMultipartWriter.writeField((String)localEntry.getKey(), (String)localEntry.getValue());
        }
      }
      localMultipartWriter.close();
      // Reading the status completes the request; any status but 200 counts as failure, even if a
      // body came back.
      if (localHttpURLConnection.getResponseCode() != 200)
      {
        Logger.e("Failed to open connection, status:%d", new Object[] { Integer.valueOf(localHttpURLConnection.getResponseCode()) });
        return null;
      }
    }
    catch (Exception localException)
    {
      Logger.e("Failed to write data into output: %s", new Object[] { localException });
      return null;
    }
    byte[] buffer = StringUtils.acquireBytes(1024);
    InputStream localInputStream = null;
    ByteArrayOutputStream localByteArrayOutputStream = null;
    try
    {
      localInputStream = getInputStream(localHttpURLConnection);
      // Content-Length is only a capacity hint: when it is -1 (unknown) or 0, 1024 is used, and
      // the array grows as needed either way.
      localByteArrayOutputStream = new ByteArrayOutputStream(localHttpURLConnection.getContentLength() <= 0 ? 1024 : localHttpURLConnection.getContentLength());
      while (true)
      {
        int count = localInputStream.read(buffer);
        if (count == -1)
          break;
        localByteArrayOutputStream.write(buffer, 0, count);
      }
      return localByteArrayOutputStream.toByteArray();
    }
    catch (Exception localException3)
    {
      return null;
    }
    finally
    {
      StreamUtils.close(localInputStream);
      StreamUtils.close(localByteArrayOutputStream);
      // The buffer from acquireBytes is handed back on every path, so no reference to it may
      // outlive this method.
      StringUtils.releaseBytes(buffer);
    }
  }

  /**
   * Posts body as form-urlencoded bytes and returns the reply, or null on failure. No status check
   * is made: HttpURLConnection.getInputStream throws for statuses of 400 and above, which ends in
   * the catch and a null result. A null body throws NullPointerException, since only IOException
   * is caught around it. connectTimeout 0 means 10 seconds.
   */
  public static byte[] contentFromPOSTString(URL url, byte[] body, int connectTimeout)
  {
    URLConnection localURLConnection;
    try
    {
      localURLConnection = url.openConnection();
      if ((localURLConnection instanceof HttpURLConnection))
        ((HttpURLConnection)localURLConnection).setRequestMethod("POST");
      localURLConnection.setRequestProperty("Accept-Encoding", "gzip");
      localURLConnection.setDoInput(true);
      localURLConnection.setDoOutput(true);
      localURLConnection.setUseCaches(false);
      localURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      localURLConnection.setRequestProperty("Content-Length", String.valueOf(body.length));
      localURLConnection.setRequestProperty("Connection", "Keep-Alive");
      localURLConnection.setRequestProperty("Cache-Control", "no-cache");
      if (connectTimeout != 0)
        localURLConnection.setConnectTimeout(connectTimeout);
      else
        localURLConnection.setConnectTimeout(10000);
      localURLConnection.setReadTimeout(60000);
      OutputStream localOutputStream = localURLConnection.getOutputStream();
      localOutputStream.write(body);
      localOutputStream.close();
    }
    catch (IOException localIOException)
    {
      Logger.w("Failed to post  url: %s, data: %s, ex: %s", new Object[] { url.toString(), StringUtils.utf8_decode(body), localIOException.toString() });
      return null;
    }
    byte[] buffer = StringUtils.acquireBytes(1024);
    InputStream localInputStream = null;
    ByteArrayOutputStream localByteArrayOutputStream = null;
    try
    {
      localInputStream = getInputStream(localURLConnection);
      localByteArrayOutputStream = new ByteArrayOutputStream(localURLConnection.getContentLength() <= 0 ? 1024 : localURLConnection.getContentLength());
      while (true)
      {
        int count = localInputStream.read(buffer);
        if (count == -1)
          break;
        localByteArrayOutputStream.write(buffer, 0, count);
      }
      return localByteArrayOutputStream.toByteArray();
    }
    catch (Exception localException)
    {
      return null;
    }
    finally
    {
      StreamUtils.close(localInputStream);
      StreamUtils.close(localByteArrayOutputStream);
      StringUtils.releaseBytes(buffer);
    }
  }

  public static String contentFromURL(URL url)
  {
    return contentFromURL(url, true);
  }

  public static String contentFromURL(URL url, boolean encrypted)
  {
    StringBuilder localStringBuilder = StringUtils.acquireStringBuilder(1024);
    String str = null;
    InputStreamReader localInputStreamReader = null;
    try
    {
      // When inputStreamFromURL fails it returns null, the InputStreamReader constructor then
      // throws, and the catch turns that into a null result as well.
      localInputStreamReader = new InputStreamReader(inputStreamFromURL(url), "utf-8");
      char[] buffer = new char[1024];
      while (true)
      {
        int count = localInputStreamReader.read(buffer);
        if (count == -1)
          break;
        localStringBuilder.append(buffer, 0, count);
      }
      // The finally block gives the builder back, so it is only read here.
      str = localStringBuilder.toString();
      if (encrypted)
      {
        synchronized (decryptor)
        {
          str = decryptor.decrypt(str);
        }
      }
      return str;
    }
    catch (Exception localException)
    {
      // on failure (of the read or of the decryption) null is returned
      Logger.e("failed to get content from url: %s", new Object[] { localException });
      return null;
    }
    finally
    {
      StreamUtils.close(localInputStreamReader);
      StringUtils.releaseOnly(localStringBuilder);
    }
  }

  public static URL createURL(String spec)
  {
    return createURL(spec, PapayaConfigBase.defaultWebUrl);
  }

  public static URL createURL(String spec, URL base)
  {
    if (spec != null)
    {
      try
      {
        URL localURL = (URL)urlCache.get(spec);
        if (localURL == null)
        {
          if ((spec.startsWith("papaya://")) || (spec.startsWith("file:///android_asset/")) || (spec.startsWith(ContentUriConstants.cacheUri)))
            Logger.e("invalid argument for createURL: " + spec);
          else if (base == null)
            localURL = new URL(spec);
          else
            localURL = new URL(base, spec);
        }
        if (localURL != null)
          urlCache.put(spec, localURL);
        // base doubles as the result holder from here on.
        base = localURL;
      }
      catch (Exception localException)
      {
        Logger.e(localException, "Failed to createURI %s, %s", new Object[] { spec, base });
        base = null;
      }
    }
    return base;
  }

  /**
   * A null text gives an empty string without touching the cipher.
   */
  public static String decrypt(String text)
  {
    String plain;
    if (text == null)
    {
      plain = "";
    }
    else
    {
      synchronized (decryptor)
      {
        plain = decryptor.decrypt(text);
      }
    }
    return plain;
  }

  // maps dialog button constants (negative -2, neutral -3, others) to web button indices
  public static int dialogButtonToWebIndex(int button)
  {
    // Example: -2 gives 0, -3 gives 1, and -1 or any other value gives 2.
    int index;
    switch (button)
    {
    case -2:
      index = 0;
      break;
    case -3:
      index = 1;
      break;
    default:
      index = 2;
    }
    return index;
  }

  public static String encodeUriComponent(String text)
  {
    return Uri.encode(text);
  }

  /**
   * Null is encrypted as an empty text; the cipher is used only under its lock.
   */
  public static String encrypt(String text)
  {
    if (text == null)
      text = "";
    synchronized (encryptor)
    {
      return encryptor.encrypt(text);
    }
  }

  /**
   * Escapes backslash, single quote and the control characters \r \n \b \t \f, so the result can
   * sit inside a single-quoted JavaScript literal; double quotes and all other characters pass
   * through unchanged. Example: it's becomes it\'s.
   */
  public static String escapeJS(CharSequence text)
  {
    String escaped;
    if (StringUtils.isEmpty(text))
    {
      escaped = "";
    }
    else
    {
      StringBuilder builder = StringUtils.acquireStringBuilder(text.length());
      for (int i = 0; i < text.length(); i++)
      {
        char c = text.charAt(i);
        if (c == '\'')
          builder.append("\\'");
        else if (c == '\r')
          builder.append("\\r");
        else if (c == '\n')
          builder.append("\\n");
        else if (c == '\b')
          builder.append("\\b");
        else if (c == '\t')
          builder.append("\\t");
        else if (c == '\f')
          builder.append("\\f");
        else if (c == '\\')
          builder.append("\\\\");
        else
          builder.append(c);
      }
      escaped = StringUtils.releaseStringBuilder(builder);
    }
    return escaped;
  }

  /**
   * Chooses the decoder from Content-Encoding by a case-insensitive substring match, trying gzip
   * before deflate; without that header the raw stream is returned. The caller owns the result and
   * must close it.
   */
  public static InputStream getInputStream(URLConnection connection)
    throws IOException
  {
    InputStream raw = connection.getInputStream();
    String encoding = connection.getContentEncoding();
    InputStream stream;
    if ((encoding != null) && (encoding.toLowerCase().contains("gzip")))
      stream = new GZIPInputStream(raw);
    else if ((encoding != null) && (encoding.toLowerCase().contains("deflate")))
      stream = new InflaterInputStream(raw);
    else
      stream = raw;
    return stream;
  }

  /**
   * Returns null when the object is null, the key is missing or the value is not an array; only
   * the last case is logged.
   */
  public static JSONArray getJsonArray(JSONObject object, String key)
  {
    JSONArray localJsonArray = null;
    if (object != null)
    {
      try
      {
        if (object.has(key))
          localJsonArray = object.getJSONArray(key);
      }
      catch (JSONException localJsonException)
      {
        Logger.e(localJsonException, "Failed to getJsonArray %s", new Object[] { key });
      }
    }
    return localJsonArray;
  }

  public static int getJsonInt(JSONArray array, int index)
  {
    return getJsonInt(array, index, -1);
  }

  /**
   * Out-of-range indexes and values that can't be read as ints are logged and yield fallback; the
   * two-argument form uses -1, which can't be told apart from a stored -1.
   */
  public static int getJsonInt(JSONArray array, int index, int fallback)
  {
    if (array != null)
    {
      try
      {
        fallback = array.getInt(index);
      }
      catch (JSONException localJsonException)
      {
        Logger.e(localJsonException, "Failed to get JsonInt %d, %d", new Object[] { Integer.valueOf(array.length()), Integer.valueOf(index) });
      }
    }
    return fallback;
  }

  public static int getJsonInt(JSONObject object, String key)
  {
    return getJsonInt(object, key, -1);
  }

  /**
   * A missing key returns fallback silently; only a value of the wrong type is logged.
   */
  public static int getJsonInt(JSONObject object, String key, int fallback)
  {
    if ((object != null) && (object.has(key)))
    {
      try
      {
        fallback = object.getInt(key);
      }
      catch (JSONException localJsonException)
      {
        Logger.e(localJsonException, "Failed to getJsonInt %s", new Object[] { key });
      }
    }
    return fallback;
  }

  /**
   * A null array yields null; a bad index or a value that is not an object is logged and also
   * yields null.
   */
  public static JSONObject getJsonObject(JSONArray array, int index)
  {
    JSONObject localJsonObject = null;
    if (array != null)
    {
      try
      {
        localJsonObject = array.getJSONObject(index);
      }
      catch (JSONException localJsonException)
      {
        Logger.e(localJsonException, "Failed to getJsonObject %d", new Object[] { Integer.valueOf(index) });
      }
    }
    return localJsonObject;
  }

  public static JSONObject getJsonObject(JSONObject object, String key)
  {
    JSONObject localJsonObject = null;
    if (object != null)
    {
      try
      {
        if (object.has(key))
          localJsonObject = object.getJSONObject(key);
      }
      catch (JSONException localJsonException)
      {
        Logger.e(localJsonException, "Failed to getJsonObject %s", new Object[] { key });
      }
    }
    return localJsonObject;
  }

  public static String getJsonString(JSONArray array, int index)
  {
    return getJsonString(array, index, null);
  }

  /**
   * Same failure rules as getJsonInt on arrays, but the short form's fallback is null.
   */
  public static String getJsonString(JSONArray array, int index, String fallback)
  {
    if (array != null)
    {
      try
      {
        fallback = array.getString(index);
      }
      catch (JSONException localJsonException)
      {
        Logger.e(localJsonException, "Failed to getJsonString %d, %d", new Object[] { Integer.valueOf(array.length()), Integer.valueOf(index) });
      }
    }
    return fallback;
  }

  public static String getJsonString(JSONObject object, String key)
  {
    return getJsonString(object, key, null);
  }

  /**
   * A missing key or a value of the wrong type gives fallback, and only the wrong type is logged.
   */
  public static String getJsonString(JSONObject object, String key, String fallback)
  {
    if (object != null)
    {
      try
      {
        if (object.has(key))
        {
          String value = object.getString(key);
          if (value != null)
            fallback = value;
          return fallback;
        }
      }
      catch (JSONException localJsonException)
      {
        Logger.e(localJsonException, "Failed to getJsonString %s", new Object[] { key });
      }
    }
    return fallback;
  }

  public static Object getJsonValue(JSONObject object, String key)
  {
    return getJsonValue(object, key, null);
  }

  /**
   * org.json keeps a JSON null as JSONObject.NULL rather than a Java null, so such a value
   * replaces fallback.
   */
  public static Object getJsonValue(JSONObject object, String key, Object fallback)
  {
    try
    {
      if ((object != null) && (object.has(key)))
      {
        Object value = object.get(key);
        if (value != null)
          fallback = value;
      }
    }
    catch (JSONException localJsonException)
    {
      Logger.e(localJsonException, "Failed to getJsonValue %s", new Object[] { key });
    }
    return fallback;
  }

  /**
   * Returns a decoded stream only for status 200; a null url, any other status or an error
   * (including a non-HTTP url failing the cast) logs and returns null. Connect timeout is 10
   * seconds, read timeout 30 seconds, and redirects are followed.
   */
  public static InputStream inputStreamFromURL(URL url)
  {
    if (url == null)
      return null;
    try
    {
      HttpURLConnection localHttpURLConnection = (HttpURLConnection)url.openConnection();
      localHttpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
      localHttpURLConnection.setConnectTimeout(10000);
      localHttpURLConnection.setReadTimeout(30000);
      localHttpURLConnection.setInstanceFollowRedirects(true);
      localHttpURLConnection.connect();
      if (localHttpURLConnection.getResponseCode() == 200)
        return getInputStream(localHttpURLConnection);
      Logger.w("inputstream error code %d", new Object[] { Integer.valueOf(localHttpURLConnection.getResponseCode()) });
    }
    catch (Exception localException)
    {
      Logger.w("failed to open inputstream, %s", new Object[] { localException });
    }
    return null;
  }

  /**
   * Recursively turns Lists into JSONArrays, Maps into JSONObjects and byte arrays into UTF-8
   * strings, leaving other values as they are. Map keys must be Strings; a key whose conversion or
   * put fails is logged and left out. Example: a List holding 1 and a Map {a: bytes of hi} becomes
   * [1,{"a":"hi"}].
   */
  public static Object java2jsonValue(Object value)
  {
    if ((value instanceof List))
    {
      JSONArray localJsonArray = new JSONArray();
      Iterator localIterator2 = ((List)value).iterator();
      while (localIterator2.hasNext())
        localJsonArray.put(java2jsonValue(localIterator2.next()));
      value = localJsonArray;
    }
    else if ((value instanceof Map))
    {
      JSONObject localJsonObject = new JSONObject();
      Map localMap = (Map)value;
      Iterator localIterator1 = localMap.keySet().iterator();
      while (localIterator1.hasNext())
      {
        Object localObject = localIterator1.next();
        try
        {
          localJsonObject.put((String)localObject, java2jsonValue(localMap.get(localObject)));
        }
        catch (Exception localException)
        {
          Logger.e(localException, "Failed to convert javamap to json", new Object[0]);
        }
      }
      value = localJsonObject;
    }
    else if ((value instanceof byte[]))
    {
      value = StringUtils.utf8String((byte[])value, "");
    }
    return value;
  }

  /**
   * Goes the other way: a JSONArray becomes a Vector and a JSONObject a HashMap, recursively;
   * anything else, including JSONObject.NULL, is returned unchanged.
   */
  public static Object jsonToPlain(Object value)
    throws JSONException
  {
    if ((value instanceof JSONArray))
    {
      JSONArray localJsonArray = (JSONArray)value;
      Vector localVector = new Vector(localJsonArray.length());
      for (int i = 0; i < localJsonArray.length(); i++)
        localVector.add(jsonToPlain(localJsonArray.get(i)));
      value = localVector;
    }
    else if ((value instanceof JSONObject))
    {
      JSONObject localJsonObject1 = (JSONObject)value;
      HashMap localHashMap = new HashMap();
      Iterator localIterator = localJsonObject1.keys();
      while (localIterator.hasNext())
      {
        String str = (String)localIterator.next();
        Object localObject = localJsonObject1.opt(str);
        localHashMap.put(str, jsonToPlain(localObject));
      }
      value = localHashMap;
    }
    return value;
  }

  /**
   * Null gives "null". Unsupported types give "undefined", including JSONObject and JSONArray,
   * which are neither Map nor Collection. A number such as NaN that numberToString rejects also
   * gives "undefined", after a warning.
   */
  public static String object2JSONString(Object value)
  {
    if (value == null)
      return "null";
    try
    {
      if ((value instanceof Number))
        return JSONObject.numberToString((Number)value);
      if ((value instanceof Boolean))
        return ((Boolean)value).booleanValue() ? "true" : "false";
      if ((value instanceof CharSequence))
        return JSONObject.quote(value.toString());
      if ((value instanceof Collection))
        return new JSONArray((Collection)value).toString();
      if ((value instanceof Map))
        return new JSONObject((Map)value).toString();
      Logger.w("unknown type to convert to json string, %s", new Object[] { value });
    }
    catch (JSONException localJsonException)
    {
      Logger.w(localJsonException, "Failed to execute object2JSONString: %s", new Object[] { value });
    }
    return "undefined";
  }

  /**
   * Never returns null: null text gives an empty array, 5 becomes [5], blank text becomes [] and
   * so an empty array, and a parse failure is logged (with the wrapped text) and also gives an
   * empty array.
   */
  public static Object[] parseJsonAsArray(String text)
  {
    Object[] arrayOfObject;
    if (text == null)
    {
      arrayOfObject = new Object[0];
    }
    else
    {
      try
      {
        text = text.trim();
        // a single value is wrapped into an array
        if ((text.length() == 0) || (text.charAt(0) != '['))
          text = StringUtils.releaseStringBuilder(StringUtils.acquireStringBuilder(text.length() + 2).append('[').append(text).append(']'));
        JSONArray localJsonArray = new JSONArray(text);
        arrayOfObject = new Object[localJsonArray.length()];
        for (int i = 0; i < localJsonArray.length(); i++)
          arrayOfObject[i] = localJsonArray.get(i);
      }
      catch (JSONException localJsonException)
      {
        Logger.e(localJsonException, "Failed to parseJsonAsArray %s", new Object[] { text });
        arrayOfObject = new Object[0];
      }
    }
    return arrayOfObject;
  }

  /**
   * Never returns null: text that does not parse is logged and an empty JSONObject comes back.
   */
  public static JSONObject parseJsonObject(String text)
  {
    JSONObject localJsonObject;
    try
    {
      localJsonObject = new JSONObject(text);
    }
    catch (JSONException localJsonException)
    {
      Logger.w(localJsonException, "Failed to parseJsonObject, %s", new Object[] { text });
      localJsonObject = new JSONObject();
    }
    return localJsonObject;
  }

  /**
   * Puts value whenever optInt yields -1, which happens for a missing key, a non-numeric value or
   * a stored -1, so an existing -1 is overwritten too. Example: {"n":-1} with value 3 becomes
   * {"n":3}.
   */
  public static void setDefault(JSONObject object, String key, int value)
  {
    if (object.optInt(key, -1) == -1)
    {
      try
      {
        object.put(key, value);
      }
      catch (JSONException localJsonException)
      {
        Logger.dw(localJsonException, "Failed to set %s, %d", new Object[] { key, Integer.valueOf(value) });
      }
    }
  }

  /**
   * Fills only a key that opt reports as absent; any present value, of any type, is kept.
   */
  public static void setDefault(JSONObject object, String key, String value)
  {
    if (object.opt(key) == null)
    {
      try
      {
        object.put(key, value);
      }
      catch (JSONException localJsonException)
      {
        Logger.dw(localJsonException, "Failed to set %s, %s", new Object[] { key, value });
      }
    }
  }

  public static void submitPRIALog(String paramString1, String paramString2)
  {
  }

  /**
   * The same reference or both null give true, and a single null gives false; otherwise the string
   * forms are compared, which avoids URL.equals and its host name lookups.
   */
  public static boolean urlEquals(URL first, URL second)
  {
    boolean equal = false;
    if (first == second)
      equal = true;
    else if ((first != null) && (second != null))
      equal = first.toString().equals(second.toString());
    return equal;
  }
}
