/*
 * Refills the local call log from the system call log; CallLogSaver.flushPendingLogs runs it on
 * the shared executor. It acts only when the unsynced count is zero and the system read returns at
 * least one record. It then deletes unsynced entries and inserts each record.
 */
package cc.velroro.hotapp.session;

import java.util.Iterator;
import java.util.List;

import cc.velroro.hotapp.data.CallLogManager;
import cc.velroro.hotapp.model.CallRecord;

class PendingFlushTask implements Runnable {
    final CallLogSaver logSaver;

    PendingFlushTask(CallLogSaver _saver) {
        this.logSaver = _saver;
    }

    public void run() {
        if (CallLogManager.countUnsyncedCallLogs(this.logSaver.context) == 0) {
            List localCallLogs = CallLogManager.readSystemCallLogs(this.logSaver.context);
            if ((localCallLogs != null) && (localCallLogs.size() > 0)) {
                CallLogManager.deleteUnsyncedCallLogs(this.logSaver.context);
                Iterator i = localCallLogs.iterator();
                while (i.hasNext()) {
                    CallRecord callRecord = (CallRecord)i.next();
                    CallLogManager.insertCallRecord(this.logSaver.context, callRecord);
                }
            }
        }
    }
}
