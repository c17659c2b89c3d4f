/*
 * Fans connection events out to every callback registered with the service, using a
 * RemoteCallbackList that drops callbacks whose processes have died. Callbacks are added through
 * onConnected and removed through onRetry. Each broadcast method walks the list between
 * beginBroadcast and finishBroadcast and reports whether anyone was there. The two message methods
 * fall back to a broadcast intent limited to this app's package when nobody was. onDisconnected
 * kills the list, after which the list refuses further registrations.
 */
package cc.velroro.im.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import cc.velroro.im.xmpp.IXMPPMessage;

import java.util.ArrayList;

import hk.taldazo.common.log.Logger;

class SimpleXmppCallbackManager extends ConnectListener {

   /**
    * One list serves all accounts. The account argument never filters who receives an event.
    */
   private final RemoteCallbackList callbacks;
   private final Context context;

   SimpleXmppCallbackManager(final Context context) {
      super();
      this.callbacks = new RemoteCallbackList();
      this.context = context;
   }

   @Override
   void onConnected(final String account, final IConnectorStatusCallback callback) {
      if (callback != null) {
         this.callbacks.register(callback);
      }
   }

   @Override
   void onRetry(final String account, final IConnectorStatusCallback callback) {
      if (callback != null) {
         this.callbacks.unregister(callback);
      }
   }

   @Override
   void onDisconnected() {
      // Unregisters every callback. Register calls made afterwards are refused by the list.
      this.callbacks.kill();
   }

   @Override
   boolean onLogin(final String account) {
      // Synchronizing on this keeps broadcasts from overlapping, since a RemoteCallbackList allows
      // only one beginBroadcast to be active at a time.
      synchronized (this) {
         int count = this.callbacks.beginBroadcast();
         for (int id = 0; id < count; ++id) {
            final IConnectorStatusCallback callback = (IConnectorStatusCallback) this.callbacks.getBroadcastItem(id);
            try {
               callback.onConnected();
            } catch (final RemoteException e) {
               // A failing callback is logged and skipped so the rest still receive the event. The
               // list itself later drops callbacks whose process has died.
               e.printStackTrace();
            }
         }
         this.callbacks.finishBroadcast();
         // Reports whether at least one callback was present, not whether any call succeeded. With
         // two callbacks that both throw, the result is still true.
         return count > 0;
      }
   }

   @Override
   boolean onError(final String account, final IExceptionHolder parcelableException) {
      synchronized (this) {
         int count = this.callbacks.beginBroadcast();
         for (int id = 0; id < count; ++id) {
            final IConnectorStatusCallback callback = (IConnectorStatusCallback) this.callbacks.getBroadcastItem(id);
            try {
               callback.onError(parcelableException);
            } catch (final RemoteException e) {
               e.printStackTrace();
            }
         }
         this.callbacks.finishBroadcast();
         return count > 0;
      }
   }

   @Override
   boolean onResult(final String account, final boolean connected, final IExceptionHolder parcelableException) {
      synchronized (this) {
         int count = this.callbacks.beginBroadcast();
         for (int id = 0; id < count; ++id) {
            final IConnectorStatusCallback callback = (IConnectorStatusCallback) this.callbacks.getBroadcastItem(id);
            try {
               callback.onStatusChanged(connected, parcelableException);
            } catch (final RemoteException e) {
               e.printStackTrace();
            }
         }
         this.callbacks.finishBroadcast();
         return count > 0;
      }
   }

   // Falls back to a broadcast intent when no callback is registered.
   @Override
   boolean onIncomingMessage(final String account, final IXMPPMessage message) {
      synchronized (this) {
         int count = this.callbacks.beginBroadcast();
         Logger.debug("SimpleXmppCallbackManager", "notifyMessageReceived#number=" + count);
         for (int id = 0; id < count; ++id) {
            final IConnectorStatusCallback callback = (IConnectorStatusCallback) this.callbacks.getBroadcastItem(id);
            try {
               callback.onMessageReceived(message);
            } catch (final RemoteException e) {
               e.printStackTrace();
            }
         }
         this.callbacks.finishBroadcast();
         if (count > 0) {
            return true;
         }
      }
      // Runs outside the lock. The action is built from the account, e.g. account "acct1" gives
      // "acct1.action.IMMESSAGE", and setPackage limits delivery to this app.
      final String action = account + ".action.IMMESSAGE";
      Logger.debug("SimpleXmppCallbackManager", "notifyMessageReceived#action=" + action + ";message=" + message);
      final Intent intent = new Intent(action);
      intent.setPackage(this.context.getPackageName());
      final Bundle bundle = new Bundle();
      // The single message travels under the extra "XMPP_DATA", which receivers must read.
      bundle.putParcelable("XMPP_DATA", message);
      intent.putExtras(bundle);
      this.context.sendBroadcast(intent);
      // False tells the caller that no callback took the message, even though the intent was sent.
      return false;
   }

   @Override
   boolean onList(final String account, final ArrayList messages) {
      synchronized (this) {
         int count = this.callbacks.beginBroadcast();
         for (int id = 0; id < count; ++id) {
            final IConnectorStatusCallback callback = (IConnectorStatusCallback) this.callbacks.getBroadcastItem(id);
            try {
               callback.onMessagesReceived(messages);
            } catch (final RemoteException e) {
               e.printStackTrace();
            }
         }
         this.callbacks.finishBroadcast();
         if (count > 0) {
            return true;
         }
      }
      final String action = account + ".action.IMMESSAGE";
      Logger.debug("SimpleXmppCallbackManager", "notifyMessageReceived#action=" + action + ";messages=" + messages);
      final Intent intent = new Intent(action);
      intent.setPackage(this.context.getPackageName());
      final Bundle bundle = new Bundle();
      // Batches use the separate key "XMPP_DATA_ARRAY" on the same action, so a receiver tells a
      // single message from a list by its key.
      bundle.putParcelableArrayList("XMPP_DATA_ARRAY", messages);
      intent.putExtras(bundle);
      this.context.sendBroadcast(intent);
      return false;
   }

}
