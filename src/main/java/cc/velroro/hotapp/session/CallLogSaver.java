/*
 * Writes one entry into the app's call history for each finished cloud-phone call, choosing the
 * stored number and name by call type and contacts. saveLogAsync hands the work to a SaveLogTask
 * on the shared executor, which calls the synchronized saveLog, so concurrent saves run one at a
 * time and share lastSaveTime. flushPendingLogs and removeStoredRecord copy entries from the
 * system call log into the local store.
 */
package cc.velroro.hotapp.session;

import android.content.Context;
import android.os.Handler;

import cc.velroro.cloudphone.CallType;
import cc.velroro.cloudphone.core.CallDirection;
import cc.velroro.cloudphone.core.CloudphoneCallLog;
import cc.velroro.cloudphone.core.CloudphoneCallLog.CallStatus;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.data.CallLogManager;
import cc.velroro.hotapp.util.ContactUtils;
import hk.taldazo.common.task.TaskExecutor;

public class CallLogSaver {
    private static final String TAG = CallLogSaver.class.getSimpleName();
    private final Handler handler;
    /**
     * Wall-clock time of the last saveLog call that passed the null checks, whether that call
     * recorded an entry or was skipped.
     */
    private long lastSaveTime;
    Context context;

    public CallLogSaver(Context _ctx) {
        this.handler = new Handler();
        this.lastSaveTime = 0L;

        this.context = _ctx;
    }

    // 3 = missed, 4 = declined, 2 = outgoing, 1 = incoming
    private int getLogType(CloudphoneCallLog callLog) {
        int ret;
        // Status is checked before direction, so a declined incoming call gives 4 and a missed
        // outgoing call gives 3, not 2.
        if (CallStatus.Missed == callLog.getStatus()) {
            ret = 3;
        } else if (CallStatus.Declined == callLog.getStatus()) {
            ret = 4;
        } else if (callLog.getDirection() == CallDirection.Outgoing) {
            ret = 2;
        } else {
            ret = 1;
        }
        return ret;
    }

    public void flushPendingLogs() {
        TaskExecutor.getExecutor().execute(new PendingFlushTask(this));
    }

    public static void removeStoredRecord(Context _ctx) {
        // A result of -1 skips the import; any other time is passed on to importSystemCallLogs.
        long t = CallLogManager.getLatestLocalCallTime(_ctx);
        if (t != -1L)
            CallLogManager.importSystemCallLogs(_ctx, t);
    }

    public void saveLogAsync(final CloudphoneCallLog callLog, final String toNumber) {
        TaskExecutor.execute(new SaveLogTask(this, callLog, toNumber));
    }

    public synchronized void saveLog(CloudphoneCallLog callLog, String toNumber) {
        if ((callLog != null) && (toNumber != null)) {
            int type = getLogType(callLog);
            String toVoipNumber;
            // The remote party is the callee on outgoing calls and the caller otherwise.
            if (callLog.getDirection() == CallDirection.Outgoing)
                toVoipNumber = callLog.getToNumber();
            else
                toVoipNumber = callLog.getFromNumber();
            if (toVoipNumber == null) {
                return;
            }
            // A save following the previous one within a second is skipped
            long now = System.currentTimeMillis();
            if (now - this.lastSaveTime < 1000L) {
                // A skipped save still moves the timestamp, so saves at 4500, 5000 and 5800 ms
                // record only the first one, because each later gap is under a second.
                this.lastSaveTime = now;
                return;
            }
            this.lastSaveTime = now;

            // For VOIP calls, a contact with a user id is stored as "(HotID) " plus that id, with
            // the username as the name when present. A contact without a user id records nothing.
            // Without a contact, the caller's display name is used if present.
            if (callLog.getCallType() == CallType.VOIP) {
                CloudContact contact = CloudContactDao.getContactByPhone(this.context, toVoipNumber, toNumber);
                if (contact != null) {
                    if (contact.getUserId() != null) {
                        toVoipNumber = "(HotID) " + contact.getUserId();
                        if (contact.getUsername() != null) {
                            CallLogManager.insertCallLog(this.context, contact.getUsername(), toVoipNumber, type, toNumber);
                        } else {
                            CallLogManager.insertCallLog(this.context, null, toVoipNumber, type, toNumber);
                        }
                    }
                } else if (callLog.getFromDisplayName() != null) {
                    toVoipNumber = "(HotID) " + callLog.getFromDisplayName();
                    CallLogManager.insertCallLog(this.context, null, toVoipNumber, type, toNumber);
                }
                return;
            }

            // Other calls are stored with the international prefix removed and a leading "+", with
            // an empty name when no contact matches.
            String displayNumber = ContactUtils.removeInternationalPrefix(toVoipNumber, this.context);
            CloudContact contact = CloudContactDao.getContactByPhone(this.context, displayNumber, toNumber);
            String name = contact != null ? CloudContactDao.getContactName(this.context, contact.getUserId(), toNumber) : "";
            CallLogManager.insertCallLog(this.context, name, "+" + displayNumber, type, toNumber);
        }
    }
}
