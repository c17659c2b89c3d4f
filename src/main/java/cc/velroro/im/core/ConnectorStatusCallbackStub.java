/*
 * Receiving end of the status callback interface. A client subclasses this Binder, implements the
 * five callbacks and passes it to IConnector.registerCallback. onTransact decodes each incoming
 * transaction code back into a call on the subclass. asInterface turns a raw binder into either
 * the local object or a ConnectorStatusCallbackProxy.
 */
package cc.velroro.im.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cc.velroro.im.xmpp.IXMPPMessage;

import java.util.List;

public abstract class ConnectorStatusCallbackStub extends Binder implements IConnectorStatusCallback {

   /**
    * Interface token checked by enforceInterface on each call and returned for
    * INTERFACE_TRANSACTION. It must equal the token the proxy writes.
    */
   private static final String descriptor = "cc.velroro.im.core.IConnectorStatusCallback";
   /**
    * Codes count up from FIRST_CALL_TRANSACTION in declaration order. Renumbering one breaks any
    * peer still built with the old numbers.
    */
   static final int TRANSACTION_onConnected = IBinder.FIRST_CALL_TRANSACTION + 0;
   static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;
   static final int TRANSACTION_onMessageReceived = IBinder.FIRST_CALL_TRANSACTION + 2;
   static final int TRANSACTION_onMessagesReceived = IBinder.FIRST_CALL_TRANSACTION + 3;
   static final int TRANSACTION_onStatusChanged = IBinder.FIRST_CALL_TRANSACTION + 4;

   public ConnectorStatusCallbackStub() {
      super();
      // Registers this object under the descriptor so that queryLocalInterface finds it and
      // same-process callers get direct calls instead of parcels.
      this.attachInterface(this, descriptor);
   }

   public static IConnectorStatusCallback asInterface(final IBinder binder) {
      if (binder == null) {
         return null;
      }
      IInterface iInterface = binder.queryLocalInterface(descriptor);
      // A null or foreign local interface means the binder belongs to another process, so calls
      // have to go through the proxy.
      if (iInterface == null || !(iInterface instanceof IConnectorStatusCallback)) {
         iInterface = new ConnectorStatusCallbackProxy(binder);
      } else {
         iInterface = (IConnectorStatusCallback) iInterface;
      }
      return (IConnectorStatusCallback) iInterface;
   }

   @Override
   public IBinder asBinder() {
      return this;
   }

   @Override
   public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
      switch (code) {
         case INTERFACE_TRANSACTION:
            reply.writeString(descriptor);
            return true;
         case TRANSACTION_onConnected: {
            data.enforceInterface(descriptor);
            this.onConnected();
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_onError: {
				data.enforceInterface(descriptor);
				IExceptionHolder error = null;
				// Nullable argument: a leading 0 means the error is null. Otherwise the holder's
				// fields follow and CREATOR rebuilds it.
				if (data.readInt() != 0) {
					error = (IExceptionHolder) IExceptionHolder.CREATOR
							.createFromParcel(data);
				}
            this.onError(error);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_onMessageReceived: {
				data.enforceInterface(descriptor);
				IXMPPMessage message = null;
				if (data.readInt() != 0) {
					message = (IXMPPMessage) IXMPPMessage.CREATOR
							.createFromParcel(data);
				}
            this.onMessageReceived(message);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_onMessagesReceived: {
            data.enforceInterface(descriptor);
            final List messages = data.createTypedArrayList(IXMPPMessage.CREATOR);
            this.onMessagesReceived(messages);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_onStatusChanged: {
				data.enforceInterface(descriptor);
				// The connected flag is read before the error's presence flag, mirroring the order
				// in which the sender writes them.
				final boolean connected = (data.readInt() != 0);
				IExceptionHolder error = null;
				if (data.readInt() != 0) {
					error = (IExceptionHolder) IExceptionHolder.CREATOR
							.createFromParcel(data);
				}
            this.onStatusChanged(connected, error);
            reply.writeNoException();
            return true;
         }
      }
      // Codes not handled above fall through to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
   }

}
