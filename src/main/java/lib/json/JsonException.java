// The app's bundled JSON layer: the checked exception of JsonObject and JsonArray. The work is
// handed on to Android's built-in org.json, whose JSONException this wraps.
package lib.json;

public class JsonException extends Exception {
	public JsonException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
