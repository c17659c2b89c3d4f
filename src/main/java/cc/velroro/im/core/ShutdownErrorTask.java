package cc.velroro.im.core;

/**
 * Like ShutdownTask, but a failure from login() is reported through onResult(account, false) with
 * IError code 1 and the exception message.
 */
class ShutdownErrorTask implements Runnable {
    final ConnectionController owner;
    final SessionState state;
    final String account;

    ShutdownErrorTask(ConnectionController controller, SessionState state, String account) {
        owner = controller;
        this.state = state;
        this.account = account;
    }

    @Override
    public void run() {
        try {
            state.connection.login();
        } catch (Exception e) {
            e.printStackTrace();
            IExceptionHolder holder = new IExceptionHolder();
            holder.setParcelableException(new IError(1, e.getMessage()));
            owner.listener.onResult(account, false, holder);
        }
    }
}
