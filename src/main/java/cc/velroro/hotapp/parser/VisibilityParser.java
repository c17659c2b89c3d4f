/*
 * Flattens a visibility query reply into a Map of strings, converting each integer flag with
 * String.valueOf.
 */
package cc.velroro.hotapp.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VisibilityParser extends ResponseParser {

	@Override
	public Object parse(String response) throws JSONException {
		return parseVisibility(response);
	}

	/**
	 * 查询可见性信息返回结果
	 * 
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	public Map parseVisibility(String response) throws JSONException {
		JSONObject jb = new JSONObject(response);
		String result = jb.getString("result");
		String text = jb.getString("text");
		Map result_map = new HashMap();
		result_map.put("result", result);
		result_map.put("text", text);
		// result, text, localvisible, idvisible and numvisible are required. For example, a reply
		// with localvisible 1 maps it to the string 1.
		result_map.put("localvisible", String.valueOf(jb.getInt("localvisible")));
		result_map.put("idvisible", String.valueOf(jb.getInt("idvisible")));
		result_map.put("numvisible", String.valueOf(jb.getInt("numvisible")));
		// phtotsvisible and hotroomsvisible are added only when present, so those keys may be
		// missing from the map.
		if (jb.has("phtotsvisible")) {
			result_map.put("phtotsvisible",
					String.valueOf(jb.getInt("phtotsvisible")));
		}
		if(jb.has("hotroomsvisible")) {
			result_map.put("hotroomsvisible",
					String.valueOf(jb.getInt("hotroomsvisible")));
		}
		return result_map;

	}

}
