/*
 * Wraps a ResultCallback so that the errno of every non-null result goes to ErrorHandler before
 * the wrapped listener sees the result. A null result is forwarded without a check.
 */
package cc.velroro.hotapp.api;

import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.net.ResultCallback;

@SuppressWarnings("rawtypes")
public class ErrorCheckingResultListener implements ResultCallback {

	private ResultCallback listener;

	public ErrorCheckingResultListener(ResultCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onResult(RequestResult result) {
		if (result != null) {
			ErrorHandler.handleErrorCode(result.getErrno());
		}
		listener.onResult(result);
	}
}
