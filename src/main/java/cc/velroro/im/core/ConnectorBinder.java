/*
 * Service-side IConnector implementation. ConnectorStub.onTransact unpacks each binder call and
 * invokes the matching method here, which forwards it to the owning service's connectionController
 * or messageDispatcher.
 */
package cc.velroro.im.core;

import hk.taldazo.common.log.Logger;

class ConnectorBinder extends ConnectorStub {

   /**
    * Owning service. Its connectionController and messageDispatcher fields are read on each call
    * rather than cached here.
    */
   final ConnectorService service;

   ConnectorBinder(final ConnectorService service) {
      super();
      this.service = service;
   }

   @Override
   public boolean login(final String account, final String password, final String domain, final String serial, final String resource, final int priority, final IUserParameter userParameter, final IExceptionHolder exceptionHolder) {
      // Any Throwable from connecting becomes a false result plus an IError with code 1 and the
      // throwable's message in the holder. The failure therefore reaches the caller inside the
      // reply instead of as a binder exception.
      try {
         return this.service.connectionController.connectWith(account, password, domain, serial, resource, priority, userParameter);
      } catch (final Throwable e) {
         e.printStackTrace();
         // The holder can be null only for a same-process caller that passes none, because the
         // stub always creates one.
         if (exceptionHolder != null) {
            exceptionHolder.setParcelableException(new IError(1, e.getMessage()));
         }
         return false;
      }
   }

   @Override
   public boolean isLoggedIn(final String account) {
      return this.service.connectionController.logout(account);
   }

   @Override
   public boolean isConnected(final String account) {
      return this.service.connectionController.isConnected(account);
   }

   @Override
   public boolean isAuthenticated(final String account) {
      return this.service.connectionController.isConnecting(account);
   }

   @Override
   public void registerCallback(final String account, final IConnectorStatusCallback callback) {
      Logger.debug("ConnectorService", "registerCallback#" + account);
      this.service.messageDispatcher.onConnected(account, callback);
   }

   @Override
   public void unregisterCallback(final String account, final IConnectorStatusCallback callback) {
      Logger.debug("ConnectorService", "unregisterCallback#" + account);
      this.service.messageDispatcher.onRetry(account, callback);
   }

   @Override
   public void logout(final String account) {
      Logger.debug("ConnectorService", "logout#" + account);
      this.service.connectionController.clearSession(account);
   }

}
