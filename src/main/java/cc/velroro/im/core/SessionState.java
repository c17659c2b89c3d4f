/*
 * Mutable holder for one session's account, connect parameters, user parameters and connection.
 * ConnectionController reads and rewrites these package-private fields directly. The connection
 * stays null until doConnect builds one.
 */
package cc.velroro.im.core;

import org.jivesoftware.smack.AbstractXMPPConnection;

class SessionState {
    String account;
    IConnectParameter connectParams;
    IUserParameter userParams;
    AbstractXMPPConnection connection;

    SessionState(String account, IConnectParameter connectParams, IUserParameter userParams,
                 AbstractXMPPConnection conn) {
        this.account = account;
        this.connectParams = connectParams;
        this.userParams = userParams;
        connection = conn;
    }

    public String getAccount() {
        return account;
    }

    public IConnectParameter getConnectParameter() {
        return connectParams;
    }

    public IUserParameter getUserParameter() {
        return userParams;
    }

}
