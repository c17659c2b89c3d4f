package hk.taldazo.common.json;

import hk.taldazo.common.net.JsonArrayParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JsonArrayParser that also offers its result through parseResult.
 */
public interface JsonObjectParser extends JsonArrayParser {

	public Object parseResult(JSONObject json) throws JSONException;

}
