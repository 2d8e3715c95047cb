// The app's bundled JSON layer: a JSON array. The work is handed on to Android's built-in
// org.json; nested objects and arrays come back wrapped, and values are put unwrapped.
package lib.json;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArray {
	final JSONArray array;

	public JsonArray() {
		array = new JSONArray();
	}

	public JsonArray(String json) throws JSONException {
		array = new JSONArray(json);
	}

	public JsonArray(Collection collection) {
		array = new JSONArray(collection);
	}

	JsonArray(JSONArray array) {
		this.array = array;
	}

	public int length() {
		return array.length();
	}

	public Object get(int index) throws JSONException {
		return JsonObject.wrap(array.get(index));
	}

	public int getInt(int index) throws JSONException {
		return array.getInt(index);
	}

	public int optInt(int index) {
		return array.optInt(index);
	}

	public int optInt(int index, int defaultValue) {
		return array.optInt(index, defaultValue);
	}

	public String getString(int index) throws JSONException {
		return array.getString(index);
	}

	public String optString(int index) {
		return array.optString(index);
	}

	public String optString(int index, String defaultValue) {
		return array.optString(index, defaultValue);
	}

	public JsonObject getJsonObject(int index) throws JSONException {
		return new JsonObject(array.getJSONObject(index));
	}

	/** The object at the index, or null when there is none or it is not an object. */
	public JsonObject getObject(int index) {
		JSONObject value = array.optJSONObject(index);
		return value == null ? null : new JsonObject(value);
	}

	public JsonArray getJsonArray(int index) throws JSONException {
		return new JsonArray(array.getJSONArray(index));
	}

	/** The array at the index, or null when there is none or it is not an array. */
	public JsonArray getArray(int index) {
		JSONArray value = array.optJSONArray(index);
		return value == null ? null : new JsonArray(value);
	}

	public JsonArray put(Object value) {
		array.put(JsonObject.unwrap(value));
		return this;
	}

	@Override
	public String toString() {
		return array.toString();
	}
}
