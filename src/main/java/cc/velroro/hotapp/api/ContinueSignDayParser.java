/*
 * Reads continue_sign_day from a response as a string. Because optString returns "" for a missing
 * key, this parser never returns null.
 */
package cc.velroro.hotapp.api;

import hk.taldazo.common.net.JsonParser;

import org.json.JSONObject;

/**
 * Parses continue_sign_day value of an API response.
 *
 */
final class ContinueSignDayParser implements JsonParser {

    @Override
    public Object parse(JSONObject json) {
        return parseContinueSignDay(json);
    }

    public String parseContinueSignDay(JSONObject data) {
        return data.optString("continue_sign_day");
    }

}
