/*
 * Turns the replace-rules JSON into a String-to-String map with Gson. The anonymous TypeToken
 * subclass carries the generic map type that a plain Class cannot express.
 */
package app.update;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class ReplaceRuleParser {
    /**
     * Reads the replace rules, a JSON object of text to find and text to put in its place. A bad
     * document throws JsonSyntaxException.
     */
    public static Map<String, String> parse(String json) {
        return new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }
}
