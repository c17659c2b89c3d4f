package cc.velroro.im.core;

/**
 * Calls login() on the session's connection away from the caller's thread. Failures are printed only.
 */
class ShutdownTask implements Runnable {
    final ConnectionController owner;
    final SessionState state;

    ShutdownTask(ConnectionController controller, SessionState state) {
        owner = controller;
        this.state = state;
    }

    @Override
    public void run() {
        try {
            state.connection.login();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
