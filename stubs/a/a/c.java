// Stand-in for the shrunk JSON library's object, handing on to Android's org.json.
package a.a;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class c {
	private final JSONObject object;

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
