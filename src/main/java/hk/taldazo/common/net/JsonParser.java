package hk.taldazo.common.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a successful JSON reply (or one element of a reply's array) into the object that
 * RequestResult.getData() returns. A null result is allowed; in a list it drops the element.
 */
public interface JsonParser {

	public Object parse(JSONObject json) throws JSONException;

}
