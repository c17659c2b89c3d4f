/*
 * Callback contract for per-call events. CallDispatcher invokes these methods on each registered
 * listener implementing it, passing state, result code and message through unchanged.
 */
package cc.velroro.cloudphone;

import cc.velroro.cloudphone.core.CloudphoneCall;
import cc.velroro.cloudphone.core.CloudphoneCall.State;

public interface CallStateListener extends CallListener {

	/**
	 * 触发Call流程有状态变化
	 */
	void onCallStateChanged(CloudphoneCall call, State state, int resultCode, String message);

	/**
	 * 电话呼叫超时
	 */
	void onCallTimeout(CloudphoneCall call, int status);

	/**
	 * 呼叫请求的进度状态
	 */
	void onCallProgress(CloudphoneCall call, int code);
}
