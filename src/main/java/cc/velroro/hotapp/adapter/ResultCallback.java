package cc.velroro.hotapp.adapter;

/**
 * Callback 回调接口
 * 
 */
public interface ResultCallback {
    /**
     * 处理返回结果
     * 
     * @param isSuccess
     *            True if success, false otherwise
     * @param reason
     *            The failure reason
     * @param extra
     *            The extra result information
     */
    void onResult(boolean isSuccess, String reason, String extra);
}
