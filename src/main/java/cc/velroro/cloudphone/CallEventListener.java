/*
 * Adds call log updates, a paused-calls notice and core global state changes with a message to the
 * call status callbacks.
 */
package cc.velroro.cloudphone;

import cc.velroro.cloudphone.core.CloudphoneCallLog;
import cc.velroro.cloudphone.core.CloudphoneCore.GlobalState;

public interface CallEventListener extends CallStatusListener {

    void onCallLog(CloudphoneCallLog callLog);
    void onCallsPaused();
    void onGlobalState(GlobalState state, String message);
    
}
