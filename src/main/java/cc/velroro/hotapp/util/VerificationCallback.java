package cc.velroro.hotapp.util;

/**
 * Receives success results only. The tasks show failures to the user themselves.
 */
public interface VerificationCallback {

    /**
     * get code success callback
     */
    void onCodeSent(String returnType);

    /**
     * check code success callback
     */
    void onCodeChecked(String reason);

    /**
     * set password success callback
     */
    void onPasswordSet(String reason, String userId);

}
