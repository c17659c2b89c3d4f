/*
 * Converts a User to and from bytes. Encoding turns the user into JSON and serializes it with the
 * key from CryptoUtil, and decoding reverses this with the same key. A null JSON string on either
 * side gives null instead of an exception, while malformed JSON throws JSONException.
 */
package cc.velroro.hotapp.util;

import android.content.Context;

import cc.velroro.hotapp.model.User;

import hk.taldazo.common.util.CryptoUtil;
import hk.taldazo.common.util.SerializationHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoCodec {
	public static User decodeUserInfo(Context context, byte[] value) throws JSONException {
		String key = CryptoUtil.getKey();
		String json = (String) SerializationHelper.deserialize(key, value);
		if (json != null) {
			JSONObject object = new JSONObject(json);
			return new User(object);
		}
		return null;
	}

	public static byte[] encodeUserInfo(Context context, User user) throws JSONException {
		String json = JsonUtil.toJson(user);
		if (json != null) {
			String key = CryptoUtil.getKey();
			return SerializationHelper.serialize(key, json);
		}
		return null;
	}
	
}
