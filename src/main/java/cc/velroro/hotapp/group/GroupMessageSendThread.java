/*
 * Stores one group message through MessageStore on its own thread, keyed by the group's user id
 * and stamped with the current time in milliseconds.
 */
package cc.velroro.hotapp.group;

import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.xmpp.XMPPMessageWapper;

import java.util.Date;

/**
 * 在后台线程中保存群消息<br>
 */
class GroupMessageSendThread extends Thread {
    final GroupCreateDetailActivity activity;
    final User group;
    final XMPPMessageWapper messageWrapper;
    final String sessionId;
    final String content;

	GroupMessageSendThread(GroupCreateDetailActivity _act, User _group, XMPPMessageWapper _msgwp,
			String _session, String _content){
		activity = _act;
		group = _group;
		messageWrapper = _msgwp;
		sessionId = _session;
		content = _content;
	}
	
	@Override
	public void run(){
		// The timestamp is the epoch-millisecond value as a decimal string, for example
		// "1700000000000".
		MessageStore.saveGroupMessage(activity, group.getUserid(),
                String.valueOf(new Date().getTime()), messageWrapper,
                sessionId, content);
	}
}
