/*
 * Drives heartbeat and reconnect timing for ConnectorService on the given Looper, using two
 * message codes. Heartbeats are delayed by three minutes and reconnects by twenty seconds.
 * handleMessage re-arms the delayed heartbeat only when the service's checks pass, so the
 * heartbeat keeps repeating only while the connection holds. The service is held through a
 * WeakReference, so pending messages do not keep it alive, and they are ignored once it has been
 * collected.
 */
package cc.velroro.im.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import hk.taldazo.common.log.Logger;

class TimerHandler extends Handler {

   private static final int WHAT_HEARTBEAT = 0x1;
   private static final int WHAT_RECONNECT = 0x2;

   /**
    * 1000 ms × 60 × 3 = 180,000 ms between heartbeats, and 1000 ms × 20 = 20,000 ms before a
    * reconnect.
    */
   private static final long DELAY_HEARTBEAT = 1000L * 60 * 3;
   private static final long DELAY_RECONNECT = 1000L * 20;

   private final WeakReference serviceRef;

   TimerHandler(final ConnectorService service, final Looper looper) {
      super(looper);
      this.serviceRef = new WeakReference(service);
   }

   // A delayed message is only posted while none is pending.
   public void scheduleHeartbeat(final boolean immediate) {
      // An immediate request replaces any delayed one, so at most one heartbeat message is queued
      // afterwards.
      if (immediate) {
         if (this.hasMessages(WHAT_HEARTBEAT)) {
            this.removeMessages(WHAT_HEARTBEAT);
         }
         this.sendEmptyMessage(WHAT_HEARTBEAT);
      } else {
         if (!this.hasMessages(WHAT_HEARTBEAT)) {
            this.sendEmptyMessageDelayed(WHAT_HEARTBEAT, DELAY_HEARTBEAT);
         }
      }
   }

   public void scheduleReconnect(final boolean immediate) {
      if (immediate) {
         if (this.hasMessages(WHAT_RECONNECT)) {
            this.removeMessages(WHAT_RECONNECT);
         }
         this.sendEmptyMessage(WHAT_RECONNECT);
      } else {
         if (!this.hasMessages(WHAT_RECONNECT)) {
            this.sendEmptyMessageDelayed(WHAT_RECONNECT, DELAY_RECONNECT);
         }
      }
   }

   public void cancelHeartbeat() {
      this.removeMessages(WHAT_HEARTBEAT);
   }

   public void cancelReconnect() {
      this.removeMessages(WHAT_RECONNECT);
   }

   @Override
   public void handleMessage(final Message msg) {
      final ConnectorService service = (ConnectorService) serviceRef.get();
      Logger.debug("ConnectorService", "XMPPTimerHandler#handleMessage#service=" + service + ";what=" + msg.what + ";service=" + service);
      if (service == null) {
         return;
      }
      if (msg.what == WHAT_HEARTBEAT) {
         // A passing connection check or a connected service re-arms the next heartbeat. If
         // neither holds, the cycle stops until something schedules it again.
         if (service.checkConnection()) {
            this.scheduleHeartbeat(false);
         } else if (service.isConnected()) {
            this.scheduleHeartbeat(false);
         }
      } else if (msg.what == WHAT_RECONNECT) {
         if (!this.isNetworkAvailable(service)) {
            this.scheduleHeartbeat(false);
         } else if (service.isConnected()) {
            this.scheduleHeartbeat(false);
         }
      }
   }

   private boolean isNetworkAvailable(final ConnectorService service) {
      final ConnectivityManager manager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
      // True when the system reports an active network of any kind.
      return manager.getActiveNetworkInfo() != null;
   }

}
