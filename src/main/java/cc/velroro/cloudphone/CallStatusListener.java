/*
 * Adds failure and reset callbacks to the CallListener contract.
 */
package cc.velroro.cloudphone;

public interface CallStatusListener extends CallListener {
    
    void onFailure(FailureReason reason);
    void onReset();
}
