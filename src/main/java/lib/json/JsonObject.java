// The app's bundled JSON layer: a JSON object. The work is handed on to Android's built-in
// org.json; nested objects and arrays come back wrapped, and values are put unwrapped.
package lib.json;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObject {
	final JSONObject object;

	public JsonObject() {
		object = new JSONObject();
	}

	public JsonObject(String json) throws JSONException {
		object = new JSONObject(json);
	}

	public JsonObject(Map map) {
		object = new JSONObject(map);
	}

	JsonObject(JSONObject object) {
		this.object = object;
	}

	/** org.json objects and arrays as this package's types; other values as they are. */
	static Object wrap(Object value) {
		if (value instanceof JSONObject)
			return new JsonObject((JSONObject) value);
		if (value instanceof JSONArray)
			return new JsonArray((JSONArray) value);
		return value;
	}

	/** This package's objects and arrays as the org.json ones they hold; other values as they are. */
	static Object unwrap(Object value) {
		if (value instanceof JsonObject)
			return ((JsonObject) value).object;
		if (value instanceof JsonArray)
			return ((JsonArray) value).array;
		return value;
	}

	public static String numberToString(Number number) throws JSONException {
		return JSONObject.numberToString(number);
	}

	public static String quote(String string) {
		return JSONObject.quote(string);
	}

	public Object get(String key) throws JSONException {
		return wrap(object.get(key));
	}

	/** The value under the key, or null when there is none. */
	public Object getValue(String key) {
		return opt(key);
	}

	public Object opt(String key) {
		return wrap(object.opt(key));
	}

	public boolean has(String key) {
		return object.has(key);
	}

	public Iterator<String> keys() {
		return object.keys();
	}

	public int getInt(String key) throws JSONException {
		return object.getInt(key);
	}

	/** The int under the key, or the default when it is missing or not a number. */
	public int getInt(String key, int defaultValue) {
		return object.optInt(key, defaultValue);
	}

	public int optInt(String key) {
		return object.optInt(key);
	}

	public int optInt(String key, int defaultValue) {
		return object.optInt(key, defaultValue);
	}

	public String getString(String key) throws JSONException {
		return object.getString(key);
	}

	/** The string under the key, or the default when it is missing. */
	public String getString(String key, String defaultValue) {
		return object.optString(key, defaultValue);
	}

	public String optString(String key) {
		return object.optString(key);
	}

	public String optString(String key, String defaultValue) {
		return object.optString(key, defaultValue);
	}

	public JsonObject getJsonObject(String key) throws JSONException {
		return new JsonObject(object.getJSONObject(key));
	}

	public JsonArray getJsonArray(String key) throws JSONException {
		return new JsonArray(object.getJSONArray(key));
	}

	/** The array under the key, or null when it is missing or not an array. */
	public JsonArray getArray(String key) {
		JSONArray value = object.optJSONArray(key);
		return value == null ? null : new JsonArray(value);
	}

	public JsonObject put(String key, Object value) throws JSONException {
		object.put(key, unwrap(value));
		return this;
	}

	public JsonObject putInt(String key, int value) throws JSONException {
		object.put(key, value);
		return this;
	}

	@Override
	public String toString() {
		return object.toString();
	}
}
