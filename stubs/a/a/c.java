// Stand-in for the shrunk JSON library's object, handing on to Android's org.json.
package a.a;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class c {
	final JSONObject object;

	public c() {
		object = new JSONObject();
	}

	public c(String json) throws b {
		try {
			object = new JSONObject(json);
		} catch (JSONException ex) {
			throw new b(ex);
		}
	}

	/** Whether the key is present. */
	public boolean g(String key) {
		return object.has(key);
	}

	/** The int under the key. */
	public int b(String key) throws b {
		try {
			return object.getInt(key);
		} catch (JSONException ex) {
			throw new b(ex);
		}
	}

	/** Puts an int under the key. */
	public c b(String key, int value) throws b {
		try {
			object.put(key, value);
			return this;
		} catch (JSONException ex) {
			throw new b(ex);
		}
	}

	/** Puts a value under the key; an a.a object or array goes in as the JSON it holds. */
	public c a(String key, Object value) throws b {
		try {
			object.put(key, a_2.unwrap(value));
			return this;
		} catch (JSONException ex) {
			throw new b(ex);
		}
	}

	/** The value as JSON text: numbers plain, strings quoted, null as null. */
	public static String a(Object value) throws b {
		try {
			if (value instanceof Number)
				return JSONObject.numberToString((Number) value);
			if (value instanceof String)
				return JSONObject.quote((String) value);
			return String.valueOf(value);
		} catch (JSONException ex) {
			throw new b(ex);
		}
	}

	/** The keys. */
	public Iterable<String> b() {
		List<String> keys = new ArrayList<>();
		for (Iterator<String> it = object.keys(); it.hasNext();) {
			keys.add(it.next());
		}
		return keys;
	}

	@Override
	public String toString() {
		return object.toString();
	}
}
