/*
 * Runs a full doConnect on the controller's executor with the account and parameters the session
 * already holds. Exceptions are printed and, unlike RetryConnectTask, never reported to the
 * listener.
 */
package cc.velroro.im.core;

class ReconnectTask implements Runnable {
    final ConnectionController owner;
    final SessionState state;

    ReconnectTask(ConnectionController controller, SessionState state) {
        owner = controller;
        this.state = state;
    }

    @Override
    public void run() {
        try {
            owner.doConnect(state.account, state.connectParams, state.userParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
