package cc.velroro.hotapp.util;

/**
 * 异地登陆处理
 */
public interface LoginElsewhereCallback {
	
	/**
	 * Implemented by LoginElsewhereHandler, which opens LoginActivity when called.
	 */
	public void onOtherPlaceLogin(final boolean isSuccessed);
	
}
