/*
 * Builds a CircleLabel from a JSON object holding id and name; both are required, and the circle
 * id and color are left unset.
 */
package cc.velroro.hotapp.model;

import org.json.JSONException;
import org.json.JSONObject;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

final class CircleLabelParser implements JsonListParser {
	@Override
	public Object parse(JSONObject jsonObj) throws JSONException {
		return parseCircleLabel(jsonObj);
	}

	public Marker parseCircleLabel(JSONObject jsonObj) throws JSONException {
		CircleLabel cl = new CircleLabel();
		cl.setLabelId(jsonObj.getString("id"));
		cl.setLabelName(jsonObj.getString("name"));
		return cl;
	}
}
