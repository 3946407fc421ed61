// Stand-in for the networking library's request error: no connection, a non-2xx status,
// or a body that is not a JSON object.
package e.a.e;

public class a extends Exception {

    public a(String message, Throwable cause) {
        super(message, cause);
    }
}
