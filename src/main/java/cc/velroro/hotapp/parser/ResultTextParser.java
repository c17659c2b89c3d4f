/*
 * Reduces a reply to a Map holding its result and, only when present, its text; a missing result
 * throws JSONException.
 */
package cc.velroro.hotapp.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultTextParser extends ResponseParser {

	@Override
	public Object parse(String response) throws JSONException {
		return parseResultText(response);
	}

	/**
	 * 解析返回结果
	 * 
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	public Map parseResultText(String response) throws JSONException {
		JSONObject jb = new JSONObject(response);
		String result = jb.getString("result");
		Map result_map = new HashMap();
		result_map.put("result", result);
		// Callers must allow for a missing text key, which is left out of the map rather than
		// mapped to null.
		if (jb.has("text")) {
			String text = jb.getString("text");
			result_map.put("text", text);
		}

		return result_map;
	}

}
