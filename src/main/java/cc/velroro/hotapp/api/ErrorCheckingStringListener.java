/*
 * Wraps a TextCallback so that response text carrying a JSON "errno" field is routed to
 * ErrorHandler first. The wrapped listener then receives the text unchanged.
 */
package cc.velroro.hotapp.api;

import hk.taldazo.common.net.TextCallback;

import org.json.JSONObject;

public class ErrorCheckingStringListener implements TextCallback {

	private TextCallback listener;

	public ErrorCheckingStringListener(TextCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onText(String text) {
		// With no wrapped listener, the text is neither checked nor forwarded.
		if (listener == null) {
			return;
		}

		JSONObject ret = null;
		try {
			if (text != null) {
				ret = new JSONObject(text);
				if (ret != null && ret.has("errno")) {
					ErrorHandler.handleErrorCode(ret.optInt("errno"));
				}
			}
		} catch (Exception e) {
			// Text that is not a valid JSON object only prints the parse error. It is still
			// forwarded below.
			e.printStackTrace();
		}
		listener.onText(text);
	}
}
