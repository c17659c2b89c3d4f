package cc.velroro.hotapp.api;

import hk.taldazo.common.net.JsonParser;

import org.json.JSONObject;

/**
 * Parses purchasedID value of an API response.
 *
 */
final class PurchasedIdParser implements JsonParser {

    @Override
    public Object parse(JSONObject json) {
        return parsePurchasedId(json);
    }

    /**
     * optString gives an empty string, not null, when the key is missing.
     */
    public String parsePurchasedId(JSONObject data) {
        return data.optString("purchasedID");
    }

}
