package cc.velroro.im.core;

/**
 * Calls connect() on the session's connection. Errors are printed and dropped; the listener is not told.
 */
class ConnectTask implements Runnable {
    final ConnectionController owner;
    final SessionState state;

    ConnectTask(ConnectionController controller, SessionState state) {
        owner = controller;
        this.state = state;
    }

    @Override
    public void run() {
        try {
            state.connection.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
