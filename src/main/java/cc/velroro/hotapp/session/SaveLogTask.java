/*
 * Runnable that performs CallLogSaver.saveLog off the caller's thread. The field named displayName
 * is passed through as saveLog's toNumber argument.
 */
package cc.velroro.hotapp.session;

import cc.velroro.cloudphone.core.CloudphoneCallLog;

class SaveLogTask implements Runnable {
    final CallLogSaver logSaver;
    final CloudphoneCallLog callLog;
    final String displayName;

    SaveLogTask(CallLogSaver _saver, CloudphoneCallLog _callLog, String _displayName) {
        this.logSaver = _saver;
        this.callLog = _callLog;
        this.displayName = _displayName;
    }

    public void run() {
        this.logSaver.saveLog(this.callLog, this.displayName);
    }
}
