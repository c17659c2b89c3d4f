package cc.velroro.hotapp.contacts;

import android.content.Context;

import cc.velroro.hotapp.xmpp.XMPPMessageWapper;

/**
 * Saves one chat message on a background thread (MessageStore.saveChatMessageAsync).
 */
class MessageDispatchTask implements Runnable {
    final Context context;
    final String cloudUserNo;
    final String sessionId;
    final XMPPMessageWapper msg;
    final int contactId;
    final String rosterName;

    MessageDispatchTask(Context context, String cloudUserNo, String sessionId,
            XMPPMessageWapper msg, int contactId, String rosterName) {
        this.context = context;
        this.cloudUserNo = cloudUserNo;
        this.sessionId = sessionId;
        this.msg = msg;
        this.contactId = contactId;
        this.rosterName = rosterName;
    }

    @Override
    public void run() {
        MessageStore.saveChatMessage(context, cloudUserNo, sessionId, msg, contactId, rosterName);
    }
}
