/*
 * Immutable holder for one server reply: a request tag, the reply's JSON object, and the
 * ResponseParser that goes with it. Every field is set once in a constructor, and three of them
 * are read back through getters.
 */
package cc.velroro.hotapp.model;

import cc.velroro.hotapp.parser.ResponseParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * 服务器的返回结果
 */
public class ApiResult {
	private final String tag;
	private final JSONObject json;
	private final Map extras;
	private final ResponseParser response;

	/**
	 * Leaves extras null.
	 */
	public ApiResult(String tag, JSONObject json, ResponseParser response) {
		this(tag, json, response, null);
	}

	public ApiResult(String tag, JSONObject json, ResponseParser response,
			Map extras) {
		this.tag = tag;
		this.extras = extras;
		this.json = json;
		this.response = response;
	}

	/**
	 * Returns the tag passed to the constructor.
	 */
	public String getUrl() {
		return tag;
	}

	public JSONObject getJson() {
		return json;
	}

	public ResponseParser getResponse() {
		return response;
	}

}
