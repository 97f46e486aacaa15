// Replacement for the JSON parser the code imports as common.json.parser.JsonParser (not served under
// this name); it hands on to Android's own org.json.
package common.json.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    public static JsonObject parseObject(String text) throws JSONException {
        return new JsonObject(new JSONObject(text));
    }
}
