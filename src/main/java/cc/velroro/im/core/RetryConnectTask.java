package cc.velroro.im.core;

/**
 * Executor-side entry for connect(). Exceptions from doConnect, including XMPPException and SmackException, become
 * onResult(account, false) with IError code 1. A false return from doConnect is not reported here.
 */
class RetryConnectTask implements Runnable {
    final ConnectionController owner;
    final String account;
    final IConnectParameter connectParams;
    final IUserParameter userParams;

    RetryConnectTask(ConnectionController controller, String account,
                     IConnectParameter connectParams, IUserParameter userParams) {
        owner = controller;
        this.account = account;
        this.connectParams = connectParams;
        this.userParams = userParams;
    }

    @Override
    public void run() {
        try {
            owner.doConnect(account, connectParams, userParams);
        } catch (Exception e) {
            e.printStackTrace();
            IExceptionHolder holder = new IExceptionHolder();
            holder.setParcelableException(new IError(1, e.getMessage()));
            owner.listener.onResult(account, false, holder);
        }
    }
}
