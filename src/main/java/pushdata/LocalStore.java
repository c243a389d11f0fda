/*
 * Keeps the token report's request fields as strings in a private SharedPreferences file named
 * push_local_store. It also records which token was last reported, and serialises the request
 * fields to JSON.
 */
package pushdata;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push token report's request data (this app and device, and the FCM token), kept in the app's
 * preferences so a token outlives the process until it has been reported.
 */
public final class LocalStore {
    /**
     * These keys are the only ones copied into toJson, so reported_token never appears in the
     * request body.
     */
    private static final String[] FIELDS = {"app", "os", "lang", "country", "token"};
    private final SharedPreferences prefs;

    public LocalStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("push_local_store", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, but later reads through the same preferences see
        // the new value at once.
        prefs.edit().putString(key, value).apply();
    }

    public String getToken() {
        return prefs.getString("token", null);
    }

    public void setToken(String token) {
        put("token", token);
    }

    /** True when the stored token is the one the push server last accepted. */
    public boolean isReported() {
        String token = getToken();
        // A null stored token never counts as reported, even when reported_token is also null.
        return token != null && token.equals(prefs.getString("reported_token", null));
    }

    public void setReported(String token) {
        put("reported_token", token);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (String field : FIELDS) {
            // A field that was never put is sent as an empty string rather than left out, so the
            // JSON always has all five keys.
            json.put(field, prefs.getString(field, ""));
        }
        return json;
    }
}
