/*
 * Type 1 is the code that CallLogSaver.getLogType gives incoming calls.
 */
package cc.velroro.hotapp.session;

public class CallTypeUtil {
    public static boolean isIncoming(int type) {
        return type == 1;
    }
}
