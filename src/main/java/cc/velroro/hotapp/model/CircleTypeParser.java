/*
 * Builds a CircleType from JSON: id, name, icon and background are each copied only when present,
 * and a lablelist array becomes its list of labels.
 */
package cc.velroro.hotapp.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

final class CircleTypeParser implements JsonListParser {
	@Override
	public Object parse(JSONObject jsonObj) throws JSONException {
		return parseCircleType(jsonObj);
	}

	public Marker parseCircleType(JSONObject jo) throws JSONException {
		CircleType circleType = new CircleType();
		if (jo.has("id")) {
			circleType.setTypeId(jo.getString("id"));
		}

		if (jo.has("name")) {
			circleType.setTypeName(jo.getString("name"));
		}

		// 标签分类图标地址
		if (jo.has("smalliconurl")) {
			circleType.setTypeIcon(jo.getString("smalliconurl"));
		}

		// 分类背景
		if (jo.has("backgroundurl")) {
			circleType.setTypeBgUrl(jo.getString("backgroundurl"));
		}

		if (jo.has("lablelist")) {
			JSONArray labelarr = jo.getJSONArray("lablelist");
			int count = labelarr.length();
			// Presized to the array length; when lablelist is missing the labels field is not
			// touched.
			circleType.labels = new ArrayList<CircleLabel>(count);
			for (int k = 0; k < count; ++k) {
				JSONObject labelJson = labelarr.getJSONObject(k);
				// Each element goes through CircleLabel's shared parser and is cast back, so that
				// parser must return CircleLabel instances.
				CircleLabel cl = (CircleLabel) CircleLabel.PARSER.parse(labelJson);
				circleType.labels.add(cl);
			}
		}
		return circleType;
	}
}
