// Replacement for the JSON parser the code imports as c.a.a.a_2 (not served under this name); it hands
// on to Android's own org.json. b(text) parses an object, or gives null when the text is not one.
package c.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
    public static e b(String text) {
        try {
            return new e(new JSONObject(text));
        } catch (JSONException ex) {
            return null;
        }
    }
}
