/*
 * Reads result and text, both required, into a Map, then adds type on success or errno otherwise.
 */
package cc.velroro.hotapp.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeParser extends ResponseParser {

	@Override
	public Object parse(String response) throws JSONException {
		return parseType(response);
	}

	/**
	 * 类型返回结果
	 * 
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	public Map parseType(String response) throws JSONException {
		JSONObject jb = new JSONObject(response);
		String result = jb.getString("result");
		String text = jb.getString("text");
		Map result_map = new HashMap();
		result_map.put("result", result);
		result_map.put("text", text);
		// On success type is a required string. For any other result errno is required and stored
		// as an Integer, so failed with errno 3 maps errno to 3.
		if ("success".equals(result)) {
			String type = jb.getString("type");
			result_map.put("type", type);
		} else {
			int errno = jb.getInt("errno");
			result_map.put("errno", errno);
		}

		return result_map;

	}

}
