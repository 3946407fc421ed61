// Stand-in for the networking library's JSON-object listener, called on the main thread.
package e.a.g;

import org.json.JSONObject;

public interface g_2 {

    void a(JSONObject response);

    void a(e.a.e.a error);
}
