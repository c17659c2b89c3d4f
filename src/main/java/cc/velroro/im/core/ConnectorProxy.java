/*
 * Client-side IConnector that turns each call into a Parcel and sends it over the remote IBinder.
 * ConnectorStub.asInterface hands it out when the binder lives in another process. Each method
 * writes the interface token and its arguments in the exact order ConnectorStub.onTransact reads
 * them, then calls transact synchronously with flags 0. It rethrows any exception the service
 * recorded through readException and only then reads the result. Both parcels are obtained per
 * call and recycled in finally, so they go back to the pool even when transact or readException
 * throws.
 */
package cc.velroro.im.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ConnectorProxy implements IConnector {

   /**
    * Binder of the service object, returned as is by asBinder so the framework can identify the
    * remote object.
    */
   private IBinder remote;

   ConnectorProxy(final IBinder remote) {
      this.remote = remote;
   }

   @Override
   public IBinder asBinder() {
      return this.remote;
   }

   @Override
   public boolean isLoggedIn(final String account) throws RemoteException {
      // Booleans come back as an int, 1 for true and 0 for false, as the stub writes them.
      boolean result = false;
      final Parcel data = Parcel.obtain();
      final Parcel reply = Parcel.obtain();
      try {
         data.writeInterfaceToken("cc.velroro.im.core.IConnector");
         data.writeString(account);
         this.remote.transact(ConnectorStub.TRANSACTION_isLoggedIn, data, reply, 0);
         reply.readException();
         result = reply.readInt() != 0;
      } finally {
         reply.recycle();
         data.recycle();
      }
      return result;
   }

   @Override
   public boolean login(final String account, final String password, final String domain, final String serial, final String clientID, final int priority, final IUserParameter userParameter, final IExceptionHolder exceptionHolder) throws RemoteException {
      boolean result = false;
      final Parcel data = Parcel.obtain();
      final Parcel reply = Parcel.obtain();
      try {
         data.writeInterfaceToken("cc.velroro.im.core.IConnector");
         data.writeString(account);
         data.writeString(password);
         data.writeString(domain);
         data.writeString(serial);
         data.writeString(clientID);
         data.writeInt(priority);
         // Nullable parcelable convention: a leading 1 followed by the object's fields, or a lone
         // 0 for null. This matches the readInt check in the stub.
         if (userParameter != null) {
            data.writeInt(1);
            userParameter.writeToParcel(data, 0);
         } else {
            data.writeInt(0);
         }
         this.remote.transact(ConnectorStub.TRANSACTION_login, data, reply, 0);
         reply.readException();
         result = reply.readInt() != 0;
         // After the exception header the reply holds the result int, then a presence flag, then
         // the holder's fields. readFromParcel copies the service-side error into the caller's own
         // holder object.
         if (reply.readInt() != 0) {
            exceptionHolder.readFromParcel(reply);
         }
      } finally {
         reply.recycle();
         data.recycle();
      }
      return result;
   }

   @Override
   public void logout(final String account) throws RemoteException {
      final Parcel data = Parcel.obtain();
      final Parcel reply = Parcel.obtain();
      try {
         data.writeInterfaceToken("cc.velroro.im.core.IConnector");
         data.writeString(account);
         this.remote.transact(ConnectorStub.TRANSACTION_logout, data, reply, 0);
         reply.readException();
         // Void calls still wait for the reply so that readException can surface a failure raised
         // in the service.
         return;
      } finally {
         reply.recycle();
         data.recycle();
      }
   }

   @Override
   public boolean isConnected(final String account) throws RemoteException {
      boolean result = false;
      final Parcel data = Parcel.obtain();
      final Parcel reply = Parcel.obtain();
      try {
         data.writeInterfaceToken("cc.velroro.im.core.IConnector");
         data.writeString(account);
         this.remote.transact(ConnectorStub.TRANSACTION_isConnected, data, reply, 0);
         reply.readException();
         result = reply.readInt() != 0;
      } finally {
         reply.recycle();
         data.recycle();
      }
      return result;
   }

   @Override
   public boolean isAuthenticated(final String account) throws RemoteException {
      boolean result = false;
      final Parcel data = Parcel.obtain();
      final Parcel reply = Parcel.obtain();
      try {
         data.writeInterfaceToken("cc.velroro.im.core.IConnector");
         data.writeString(account);
         this.remote.transact(ConnectorStub.TRANSACTION_isAuthenticated, data, reply, 0);
         reply.readException();
         result = reply.readInt() != 0;
      } finally {
         reply.recycle();
         data.recycle();
      }
      return result;
   }

   @Override
   public void registerCallback(final String account, final IConnectorStatusCallback callback) throws RemoteException {
      final Parcel data = Parcel.obtain();
      final Parcel reply = Parcel.obtain();
      try {
         data.writeInterfaceToken("cc.velroro.im.core.IConnector");
         data.writeString(account);
         // The callback travels as a live binder reference, so the service can call back into this
         // process. A null callback is sent as a null binder.
         data.writeStrongBinder(callback != null ? callback.asBinder() : null);
         this.remote.transact(ConnectorStub.TRANSACTION_registerCallback, data, reply, 0);
         reply.readException();
         return;
      } finally {
         reply.recycle();
         data.recycle();
      }
   }

   @Override
   public void unregisterCallback(final String account, final IConnectorStatusCallback callback) throws RemoteException {
      final Parcel data = Parcel.obtain();
      final Parcel reply = Parcel.obtain();
      try {
         data.writeInterfaceToken("cc.velroro.im.core.IConnector");
         data.writeString(account);
         data.writeStrongBinder(callback != null ? callback.asBinder() : null);
         this.remote.transact(ConnectorStub.TRANSACTION_unregisterCallback, data, reply, 0);
         reply.readException();
         return;
      } finally {
         reply.recycle();
         data.recycle();
      }
   }

}
