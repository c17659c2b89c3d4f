/*
 * Unwraps a reply that holds a circle in a "circle_data" object and parses that object with
 * CircleInfo.PARSER, returning null when the key is absent.
 */
package cc.velroro.hotapp.api;

import cc.velroro.hotapp.model.CircleInfo;
import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a circle used as API results
 *
 */
final class CircleInfoParser implements JsonListParser {

    @Override
    public Object parse(JSONObject json) throws JSONException {
        return parseCircle(json);
    }

    public Marker parseCircle(JSONObject data) throws JSONException {
        if (data.has("circle_data")) {
            JSONObject circleData = data.getJSONObject("circle_data");
            // The cast expects CircleInfo.PARSER to return a Marker; any other type throws
            // ClassCastException.
            return (Marker) CircleInfo.PARSER.parse(circleData);
        }
        return null;
    }

}
