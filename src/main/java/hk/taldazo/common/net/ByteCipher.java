package hk.taldazo.common.net;

import android.content.Context;

/**
 * Hands a response body to the encrypted response cache of one context. HttpExecutor.send gives
 * one to the callback, which passes the body in when the request caches its replies.
 */
class ByteCipher {

	private final Context context;

	ByteCipher(Context context) {
		this.context = context;
	}

	/**
	 * Encrypts text and stores it as the cached reply for url and key; see
	 * HttpExecutor.writeCache.
	 */
	public void encrypt(String url, String key, String text) {
		HttpExecutor.writeCache(context, url, key, text);
	}
}
