/*
 * Converts JsonSerializable objects to and from JSON strings. fromJson parses the text, creates
 * the object through the class's no-argument constructor and lets it read its own fields. toJson
 * has the object write into an empty JSONObject and returns its text.
 */
package cc.velroro.hotapp.util;

import cc.velroro.hotapp.model.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {


    public static JsonSerializable fromJson(final Class clazz, final String json) throws IllegalAccessException,
            InstantiationException, JSONException {
        JSONObject jsonObject = new JSONObject(json);
        final JsonSerializable jsonSerializable = (JsonSerializable) clazz.newInstance();
        jsonSerializable.readFromJson(jsonObject);
        return jsonSerializable;
    }

    public static String toJson(JsonSerializable jsonSerializable) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonSerializable.writeToJson(jsonObject);
        return jsonObject.toString();
    }

}
