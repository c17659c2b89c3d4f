/*
 * Receives each API result together with the caller's requestId and RequestType, so one callback
 * can serve several requests. The result may be null.
 */
package cc.velroro.hotapp.api;

import hk.taldazo.common.net.RequestResult;

public interface ResultCallback {
	public void onResult(int requestId, RequestType requestType,
			RequestResult result);
}
