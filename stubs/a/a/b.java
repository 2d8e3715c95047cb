// Stand-in for the shrunk JSON library's exception; the library hands its work on to Android's org.json.
package a.a;

public class b extends Exception {
	public b(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
