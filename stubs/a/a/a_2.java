// Stand-in for the shrunk JSON library's array, handing on to Android's org.json.
package a.a;

import org.json.JSONArray;
import org.json.JSONException;

public class a_2 {
	private final JSONArray array;

	public a_2() {
		array = new JSONArray();
	}

	public a_2(String json) throws b {
		try {
			array = new JSONArray(json);
		} catch (JSONException ex) {
			throw new b(ex);
		}
	}

	/** An a.a object or array as the org.json one it holds; other values as they are. */
	static Object unwrap(Object value) {
		if (value instanceof c)
			return ((c) value).object;
		if (value instanceof a_2)
			return ((a_2) value).array;
		return value;
	}

	/** The length. */
	public int a() {
		return array.length();
	}

	/** Appends a value. */
	public a_2 a(Object value) {
		array.put(unwrap(value));
		return this;
	}

	/** Sets the value at the index. */
	public a_2 a(int index, Object value) throws b {
		try {
			array.put(index, unwrap(value));
			return this;
		} catch (JSONException ex) {
			throw new b(ex);
		}
	}

	/** Appends an int. */
	public a_2 i(int value) {
		array.put(value);
		return this;
	}

	/** The string at the index. */
	public String d(int index) throws b {
		try {
			return array.getString(index);
		} catch (JSONException ex) {
			throw new b(ex);
		}
	}

	@Override
	public String toString() {
		return array.toString();
	}
}
