/*
 * Reads only the userid field of a reply and returns it as a String; org.json's optString yields
 * an empty string when the field is absent.
 */
package cc.velroro.hotapp.api;

import hk.taldazo.common.net.JsonObjectParser;

import org.json.JSONObject;

/**
 * 提取userid
 */
final class UserIdParser implements JsonObjectParser {

    @Override
    public Object parse(JSONObject json) {
        return getUserId(json);
    }

    public String getUserId(JSONObject json) {
        return json.optString("userid");
    }
}
