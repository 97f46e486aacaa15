// Replacement for the JSON object class the code imports as c.a.a.e (not served under this name); it
// hands on to Android's own org.json. c(key) reads a string, null when the key is missing.
package c.a.a;

import org.json.JSONObject;

public class e {
    private final JSONObject json;

    e(JSONObject json) {
        this.json = json;
    }

    public String c(String key) {
        return json.has(key) ? json.optString(key) : null;
    }
}
