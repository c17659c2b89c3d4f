/*
 * Copies the result and text fields of a reply into a ConfGroupDelete. Both are required, so a
 * reply lacking either throws JSONException instead of returning a partial object.
 */
package cc.velroro.hotapp.parser;

import cc.velroro.hotapp.model.ConfGroupDelete;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusParser extends ResponseParser {
	@Override
	public Object parse(String response) throws JSONException {
		return parseStatus(response);
	}

	public ConfGroupDelete parseStatus(String data) throws JSONException {
		// 解析json字符串成JsonObject
		JSONObject usersObject = new JSONObject(data);
		// 返回结果
		ConfGroupDelete result = new ConfGroupDelete();
		String Str_result = usersObject.getString("result");// 取值result
		result.setResult(Str_result);
		String text = usersObject.getString("text");// 取值text
		result.setText(text);
		return result;
	}
}
