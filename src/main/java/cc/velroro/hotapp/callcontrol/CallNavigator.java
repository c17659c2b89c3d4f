/*
 * Four navigation and service actions; CallManager calls only openIncomingCall.
 */
package cc.velroro.hotapp.callcontrol;

public interface CallNavigator {
	public void openIncomingCall();
	public void openLogin();
	public void startCallService();
	public void stopCallService();
}
