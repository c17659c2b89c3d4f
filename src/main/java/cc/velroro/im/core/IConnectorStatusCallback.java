/*
 * Callback interface a client registers per account to hear about connection state, errors and
 * incoming messages. ConnectorStatusCallbackStub receives these calls, and the service invokes
 * them through a RemoteCallbackList.
 */
package cc.velroro.im.core;

import android.os.IInterface;
import android.os.RemoteException;

import cc.velroro.im.xmpp.IXMPPMessage;

import java.util.List;

public interface IConnectorStatusCallback extends IInterface {

   public void onConnected() throws RemoteException;

   public void onError(IExceptionHolder error) throws RemoteException;

   public void onStatusChanged(boolean connected, IExceptionHolder error) throws RemoteException;

   public void onMessageReceived(IXMPPMessage message) throws RemoteException;

   public void onMessagesReceived(List messages) throws RemoteException;

}
