// Replacement for the JSON object class the code imports as common.json.parser.JsonObject (not served
// under this name); it hands on to Android's own org.json.
package common.json.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObject {
    private final JSONObject json;

    public JsonObject() {
        this(new JSONObject());
    }

    JsonObject(JSONObject json) {
        this.json = json;
    }

    public void put(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean containsKey(String key) {
        return json.has(key);
    }

    public String getString(String key) {
        return json.optString(key);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
