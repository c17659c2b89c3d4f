/*
 * Adds a batch of extra messages to the end of the chat's shared message list, refreshes the
 * adapter and scrolls to the last entry.
 */
package cc.velroro.hotapp.xmpp;

import java.util.List;

class AppendMessagesRunnable implements Runnable {

	final MessageLoadRunnable parent;
	final List messages;

	AppendMessagesRunnable(final MessageLoadRunnable parent,List messages) {
		this.parent =  parent;
		this.messages = messages;
	}

	@Override
	public void run() {
		parent.activity.messages.addAll(messages);
		parent.activity.messageAdapter.notifyDataSetChanged();
		if(parent.activity.messages.size()>=1){
			parent.activity.messageListView
					.setSelection(parent.activity.messages.size() - 1);
		}
		
		
	}
}
