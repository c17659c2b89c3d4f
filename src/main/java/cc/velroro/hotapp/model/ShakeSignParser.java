/*
 * Builds a ShakeSign from one JSON object. Every key is required, so a missing one makes getString
 * or getInt throw JSONException and no object is returned.
 */
package cc.velroro.hotapp.model;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

import org.json.JSONException;
import org.json.JSONObject;

final class ShakeSignParser implements JsonListParser {

	/**
	 * Interface entry point; it hands the object to parse.
	 */
	public Object parseObject(JSONObject json) throws JSONException {
		return parse(json);
	}

	public Marker parse(JSONObject json) throws JSONException {
		String weiboText = json.getString("weibo_text");
		String signAward = json.getString("sign_award");
		// Integers become strings, for example a balance of 120 yields "120". The "" + int form
		// here and String.valueOf below produce the same text.
		int balanceInt = json.getInt("balance");
		String balance = "" + balanceInt;

		ShakeSign shakeSign = new ShakeSign();
		shakeSign.setBalance(balance);
		shakeSign.setSignAward(signAward);
		shakeSign.setWeiboText(weiboText);
		shakeSign.setHaveSignCount(String.valueOf(json
				.getInt("have_sign_count")));
		shakeSign.setContinueSignDay(String.valueOf(json
				.getInt("continue_sign_day")));
		shakeSign.setTodayPoint(String.valueOf(json.getInt("today_point")));
		shakeSign.setTomorrowPoint(String.valueOf(json
				.getInt("tomorrow_point")));
		return shakeSign;

	}

}
