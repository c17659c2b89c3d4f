/*
 * Defines the single command kind passed to CallManager2.sendCommand; getText returns null for it.
 */
package cc.velroro.cloudphone;

public enum CallAction {
    ANSWERCALL;
    
    public String getText(){
        switch (this) {
            case ANSWERCALL:{
                return null;
            }
            default:
                break;
        }
        return null;
    }
}
