package cc.velroro.hotapp.contacts;

import android.content.Context;

import cc.velroro.hotapp.xmpp.XMPPMessageWapper;

/**
 * Saves one group message on a background thread (MessageStore.saveGroupMessageAsync).
 */
class MessageDispatchWithKeyTask implements Runnable {
    final Context context;
    final String cloudUserNo;
    final String sessionId;
    final XMPPMessageWapper msg;
    final String groupId;
    final String groupName;

    MessageDispatchWithKeyTask(Context context, String cloudUserNo, String sessionId,
            XMPPMessageWapper msg, String groupId, String groupName) {
        this.context = context;
        this.cloudUserNo = cloudUserNo;
        this.sessionId = sessionId;
        this.msg = msg;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    @Override
    public void run() {
        MessageStore.saveGroupMessage(context, cloudUserNo, sessionId, msg, groupId, groupName);
    }
}
