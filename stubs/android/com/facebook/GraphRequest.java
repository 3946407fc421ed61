// Stand-in for the sign-in SDK's "me" profile request: answers from the account in the
// system properties facebook.id, facebook.first_name, facebook.last_name, facebook.email.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the profile on the main looper from whichever of the four properties are set, ignoring
 * the requested fields, which appear only in the response's text; the SDK fetches just those
 * fields over the network.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static class GraphResponse {
        private final String fields;
        private final JSONObject object;

        GraphResponse(String fields, JSONObject object) {
            this.fields = fields;
            this.object = object;
        }

        @Override
        public String toString() {
            return "{Response: code 200, fields " + fields + ", object " + object + "}";
        }
    }

    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    // The stand-in answers for the one account, whatever the token.
    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject object = new JSONObject();
            try {
                put(object, "id", "facebook.id");
                put(object, "first_name", "facebook.first_name");
                put(object, "last_name", "facebook.last_name");
                put(object, "email", "facebook.email");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            callback.onCompleted(object, new GraphResponse(parameters.getString("fields"), object));
        });
    }

    private static void put(JSONObject object, String key, String property) throws JSONException {
        String value = System.getProperty(property);
        if (value != null) {
            object.put(key, value);
        }
    }
}
