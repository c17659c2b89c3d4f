/*
 * Abstract callback set that ConnectionController keeps as its listener and passes to each
 * XmppConnectionListener it creates. The task classes call only onResult, with success false and
 * an IError of code 1 when a connect or login throws.
 */
package cc.velroro.im.core;

import cc.velroro.im.xmpp.IXMPPMessage;

import java.util.ArrayList;

abstract class ConnectListener
{
  abstract void onDisconnected();
  
  abstract void onConnected(String account, IConnectorStatusCallback callback);
  
  abstract boolean onLogin(String account);
  
  abstract boolean onError(String account, IExceptionHolder error);
  
  abstract boolean onIncomingMessage(String account, IXMPPMessage message);
  
  abstract boolean onList(String account, ArrayList list);
  
  abstract boolean onResult(String account, boolean success, IExceptionHolder error);
  
  abstract void onRetry(String account, IConnectorStatusCallback callback);
}
