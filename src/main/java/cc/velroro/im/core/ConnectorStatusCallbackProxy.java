package cc.velroro.im.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import cc.velroro.im.xmpp.IXMPPMessage;

import java.util.List;

class ConnectorStatusCallbackProxy implements IConnectorStatusCallback {

   private IBinder remote;

   ConnectorStatusCallbackProxy(final IBinder remote) {
      this.remote = remote;
   }

   @Override
   public IBinder asBinder() {
      return this.remote;
   }

   @Override
   public void onConnected() throws RemoteException {
      final Parcel data = Parcel.obtain();
      final Parcel reply = Parcel.obtain();
      try {
         data.writeInterfaceToken("cc.velroro.im.core.IConnectorStatusCallback");
         this.remote.transact(ConnectorStatusCallbackStub.TRANSACTION_onConnected, data, reply, 0);
         reply.readException();
      } finally {
         reply.recycle();
         data.recycle();
      }
   }

   @Override
   public void onError(final IExceptionHolder error) throws RemoteException {
      final Parcel data = Parcel.obtain();
      final Parcel reply = Parcel.obtain();
      try {
         data.writeInterfaceToken("cc.velroro.im.core.IConnectorStatusCallback");
         if (error != null) {
            data.writeInt(1);
            error.writeToParcel(data, 0);
         } else {
            data.writeInt(0);
         }
         this.remote.transact(ConnectorStatusCallbackStub.TRANSACTION_onError, data, reply, 0);
         reply.readException();
      } finally {
         reply.recycle();
         data.recycle();
      }
   }

   @Override
   public void onStatusChanged(final boolean connected, final IExceptionHolder error) throws RemoteException {
      final Parcel data = Parcel.obtain();
      final Parcel reply = Parcel.obtain();
      try {
         data.writeInterfaceToken("cc.velroro.im.core.IConnectorStatusCallback");
         data.writeInt(connected ? 1 : 0);
         if (error != null) {
            data.writeInt(1);
            error.writeToParcel(data, 0);
         } else {
            data.writeInt(0);
         }
         this.remote.transact(ConnectorStatusCallbackStub.TRANSACTION_onStatusChanged, data, reply, 0);
         reply.readException();
      } finally {
         reply.recycle();
         data.recycle();
      }
   }

   @Override
   public void onMessageReceived(final IXMPPMessage message) throws RemoteException {
      final Parcel data = Parcel.obtain();
      final Parcel reply = Parcel.obtain();
      try {
         data.writeInterfaceToken("cc.velroro.im.core.IConnectorStatusCallback");
         if (message != null) {
            data.writeInt(1);
            message.writeToParcel(data, 0);
         } else {
            data.writeInt(0);
         }
         this.remote.transact(ConnectorStatusCallbackStub.TRANSACTION_onMessageReceived, data, reply, 0);
         reply.readException();
      } finally {
         reply.recycle();
         data.recycle();
      }
   }

   @Override
   public void onMessagesReceived(final List messages) throws RemoteException {
      final Parcel data = Parcel.obtain();
      final Parcel reply = Parcel.obtain();
      try {
         data.writeInterfaceToken("cc.velroro.im.core.IConnectorStatusCallback");
         data.writeTypedList(messages);
         this.remote.transact(ConnectorStatusCallbackStub.TRANSACTION_onMessagesReceived, data, reply, 0);
         reply.readException();
      } finally {
         reply.recycle();
         data.recycle();
      }
   }

}
