/*
 * A push-operation callback where success sets the service's connectionReady flag to true and
 * failure is ignored, leaving the flag as it was.
 */
package cc.velroro.hotapp.service;

import com.tencent.android.tpush.XGIOperateCallback;

class PushOperateCallback implements XGIOperateCallback {

	final HotAppCoreService service;

	PushOperateCallback(HotAppCoreService cs) {
		service = cs;
	}

	@Override
	public void onFail(Object data, int errorCode,
			String msg) {
	}

	@Override
	public void onSuccess(Object obj, int flag) {
		service.connectionReady=true;
	}
}
