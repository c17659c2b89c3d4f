/*
 * Service-side dispatcher of IConnector calls, inherited by ConnectorBinder. onTransact checks the
 * interface token and reads the arguments in the order ConnectorProxy writes them. It then calls
 * the abstract method and writes a no-exception header followed by any result. asInterface gives
 * callers either the local object for direct same-process calls, or a ConnectorProxy around the
 * remote binder. The descriptor and transaction codes form the wire contract shared with
 * ConnectorProxy.
 */
package cc.velroro.im.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class ConnectorStub extends Binder implements IConnector {

   private static final String descriptor = "cc.velroro.im.core.IConnector";
   /**
    * Offsets from FIRST_CALL_TRANSACTION in declaration order. ConnectorProxy sends these same
    * constants, so both ends agree only while they share this numbering.
    */
   static final int TRANSACTION_isLoggedIn = IBinder.FIRST_CALL_TRANSACTION + 0;
   static final int TRANSACTION_login = IBinder.FIRST_CALL_TRANSACTION + 1;
   static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 2;
   static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 3;
   static final int TRANSACTION_isAuthenticated = IBinder.FIRST_CALL_TRANSACTION + 4;
   static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 5;
   static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 6;

   public ConnectorStub() {
      super();
      // Lets queryLocalInterface return this object, which is how asInterface recognises a
      // same-process caller.
      this.attachInterface(this, descriptor);
   }

   public static IConnector asInterface(final IBinder binder) {
      if (binder == null) {
         return null;
      }
      IInterface iInterface = binder.queryLocalInterface(descriptor);
      if (iInterface == null || !(iInterface instanceof IConnector)) {
         iInterface = new ConnectorProxy(binder);
      } else {
         iInterface = (IConnector) iInterface;
      }
      return (IConnector) iInterface;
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
         case TRANSACTION_isLoggedIn: {
            data.enforceInterface(descriptor);
            // Each case reads exactly the fields the proxy wrote, in the same order. Reading one
            // too many or too few shifts every later value.
            final String account = data.readString();
            final boolean result = this.isLoggedIn(account);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
         }
         case TRANSACTION_login: {
            data.enforceInterface(descriptor);
            final String account = data.readString();
            final String password = data.readString();
            final String domain = data.readString();
            final String serial = data.readString();
            final String clientID = data.readString();
            final int priority = data.readInt();
            IUserParameter userParameter = null;
            if (data.readInt() != 0) {
               userParameter = (IUserParameter) IUserParameter.CREATOR.createFromParcel(data);
            }
            // A fresh holder is made for every login so the implementation can fill in an error.
            // It is then written into the reply, and the proxy copies it into its caller's holder.
            IExceptionHolder exceptionHolder = new IExceptionHolder();
            final boolean result = this.login(account, password, domain, serial, clientID, priority, userParameter, exceptionHolder);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            // The holder is preceded by a presence flag, which the proxy tests before calling
            // readFromParcel. PARCELABLE_WRITE_RETURN_VALUE marks the write as a return value.
            if (exceptionHolder != null) {
               reply.writeInt(1);
               exceptionHolder.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
               reply.writeInt(0);
            }
            return true;
         }
         case TRANSACTION_logout: {
            data.enforceInterface(descriptor);
            final String account = data.readString();
            this.logout(account);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_isConnected: {
            data.enforceInterface(descriptor);
            final String account = data.readString();
            final boolean result = this.isConnected(account);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
         }
         case TRANSACTION_isAuthenticated: {
            data.enforceInterface(descriptor);
            final String account = data.readString();
            final boolean result = this.isAuthenticated(account);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
         }
         case TRANSACTION_registerCallback: {
            data.enforceInterface(descriptor);
            final String account = data.readString();
            // The callback binder is wrapped by ConnectorStatusCallbackStub.asInterface. A client
            // in another process is therefore reached through a proxy, and a null binder becomes a
            // null callback.
            final IConnectorStatusCallback callback = ConnectorStatusCallbackStub.asInterface(data.readStrongBinder());
            this.registerCallback(account, callback);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_unregisterCallback: {
            data.enforceInterface(descriptor);
            final String account = data.readString();
            final IConnectorStatusCallback callback = ConnectorStatusCallbackStub.asInterface(data.readStrongBinder());
            this.unregisterCallback(account, callback);
            reply.writeNoException();
            return true;
         }
      }
      // Unlisted codes are handled by Binder's default implementation.
      return super.onTransact(code, data, reply, flags);
   }

}
