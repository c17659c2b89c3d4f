/*
 * Turns one JSON reply into a BalanceInfo, copying each known key only when present, so missing
 * keys leave fields at their defaults.
 */
package cc.velroro.hotapp.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

final class BalanceParser implements JsonListParser {
	@Override
	public Object parse(JSONObject jsonObj) throws JSONException {
		return parseBalance(jsonObj);
	}

	public Marker parseBalance(JSONObject result) throws JSONException {
		BalanceInfo balance = new BalanceInfo();
		if (result.has("telnumber"))
			balance.setTelNumber(result.getString("telnumber"));
		if (result.has("balance"))
			balance.setBalance(result.getString("balance"));
		// Read after balance, so when both keys are present cc_point wins.
		if (result.has("cc_point"))
			balance.setBalance(result.getString("cc_point"));
		if (result.has("text"))
			balance.setText(result.getString("text"));
		if (result.has("result"))
			balance.setResult(result.getString("result"));

		// Integer.parseInt sits outside any try, so a non-numeric user_level throws
		// NumberFormatException out of the method.
		if (result.has("user_level"))
			balance.setVipLevel(Integer.parseInt(result.getString("user_level")));

		// VIP过期时间
		try {
			// optLong gives 0 for a missing or unparsable key, and the > 0 test then leaves the
			// date null; otherwise the value is taken as epoch milliseconds.
			long expireTime = result.optLong("vipexpiredtime");
			if (expireTime > 0) {
				balance.setVipExpiredDate(new Date(expireTime));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 余额过期时间
		try {
			long expireTime = result.optLong("bal1expiredtime");
			if (expireTime > 0) {
				balance.setBalanceExpiredDate(new Date(expireTime));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return balance;
	}
}
