package cc.velroro.im.core;

/**
 * Logs the existing connection in again with new parameters through login(...) instead of building a
 * new connection.
 */
class ConnectWithTask implements Runnable {
    final ConnectionController owner;
    final IUserParameter userParams;
    final SessionState state;
    final IConnectParameter connectParams;
    final String account;

    ConnectWithTask(ConnectionController controller, IUserParameter userParams,
                    SessionState state, IConnectParameter connectParams, String account) {
        owner = controller;
        this.userParams = userParams;
        this.state = state;
        this.connectParams = connectParams;
        this.account = account;
    }

    @Override
    public void run() {
        try {
            // Same resource fallback as in doConnect.
            String resource;
            if (userParams == null) {
                resource = "Android";
            } else {
                if (userParams.getResource() == null) {
                    resource = userParams.getAppKey();
                } else {
                    resource = userParams.getResource();
                }
            }
            ConnectionBase.login(state.connection, connectParams.getName(), connectParams.getPassword(), resource,
                    owner.buildParams(userParams));
            // Session fields change only after login(...) returns, so a failed attempt keeps the
            // previous account and parameters. The failure is sent to onResult with IError code 1.
            state.account = account;
            state.connectParams = connectParams;
            state.userParams = userParams;
        } catch (Exception e) {
            e.printStackTrace();
            IExceptionHolder holder = new IExceptionHolder();
            holder.setParcelableException(new IError(1, e.getMessage()));
            owner.listener.onResult(account, false, holder);
        }
    }
}
