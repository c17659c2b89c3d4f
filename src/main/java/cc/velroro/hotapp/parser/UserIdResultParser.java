/*
 * Maps a user id lookup reply to result, text and userid; result and text are required.
 */
package cc.velroro.hotapp.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找userid返回结果解析器
 * 
 */
public class UserIdResultParser extends ResponseParser {
	@Override
	public Object parse(String response) throws JSONException {
		return parseUserIdResult(response);
	}

	/**
	 * 解析查找userid返回结果
	 * 
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	public Map parseUserIdResult(String response) throws JSONException {
		JSONObject jb = new JSONObject(response);
		String result = jb.getString("result");
		String text = jb.getString("text");
		// userid stays null when absent, yet the map still holds the key, so containsKey cannot
		// tell a missing id apart from a present one.
		String userid = null;
		if (jb.has("userid")) {
			userid = jb.getString("userid");
		}
		Map result_map = new HashMap();
		result_map.put("result", result);
		result_map.put("text", text);
		result_map.put("userid", userid);
		return result_map;
	}
}
