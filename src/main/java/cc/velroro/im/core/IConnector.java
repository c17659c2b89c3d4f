/*
 * Binder interface for per-account IM sessions, covering login, logout, state queries and callback
 * registration, all keyed by an account string. ConnectorStub implements the receiving side and
 * ConnectorProxy the sending side. login also returns failure details through the caller's
 * exceptionHolder.
 */
package cc.velroro.im.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface IConnector extends IInterface {

   public boolean isLoggedIn(String account) throws RemoteException;

   public boolean login(String account, String password, String domain, String serial, String clientID, int proirity, IUserParameter userParameter, IExceptionHolder exceptionHolder) throws RemoteException;

   public void logout(String account) throws RemoteException;

   public boolean isConnected(String account) throws RemoteException;

   public boolean isAuthenticated(String account) throws RemoteException;

   public void registerCallback(String account, IConnectorStatusCallback callback) throws RemoteException;

   public void unregisterCallback(String account, IConnectorStatusCallback callback) throws RemoteException;

}
