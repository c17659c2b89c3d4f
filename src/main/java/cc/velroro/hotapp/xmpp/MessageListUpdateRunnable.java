/*
 * Applies a loaded page of messages to the chat screen. It then forwards any messages that were
 * handed to the loader and handles a one-time fast-reply extra from the launching intent.
 */
package cc.velroro.hotapp.xmpp;

import java.util.List;

class MessageListUpdateRunnable implements Runnable {
	final MessageLoadRunnable parent;
	
	final List messages;
	MessageListUpdateRunnable(final MessageLoadRunnable parent,List messages) {
		this.parent =  parent;
		this.messages = messages;
	}

	@Override
	public void run() {
		// A null anchor message means this is the first page: the list is replaced and scrolled to
		// the end. Otherwise the refresh indicator stops and the older messages are prepended 200
		// ms later.
		if (parent.message == null) {
			parent.activity.messages
					.clear();
			parent.activity.messages.addAll(messages);
		
			parent.activity.messageAdapter.notifyDataSetChanged();
			if(parent.activity.messages.size()>=1){
				parent.activity.messageListView
					.setSelection(parent.activity.messages.size() - 1);
			}
			if (parent.activity.isGroupChat) {
				parent.activity.messageAdapter.reloadHistory();
			}
			parent.activity.messageHandler
					.sendEmptyMessage(6);
		} else {
			
			parent.activity.messageListView
					.stopRefresh();
			
			parent.activity.messageListView
					.postDelayed(new PrependMessagesRunnable(this), 200);
		}
		
		if(parent.messages!=null) {
			
		
			parent.activity.forwardMessages(parent.messages, 
					parent.activity.chatTargetId, parent.activity.contactName, parent.activity.isGroupChat);
		}
		
		String fastReply = null;
		
		if(parent.activity.getIntent().hasExtra("EXTRA_FAST_REPLY")) {
			
			fastReply = parent.activity.getIntent().getStringExtra("EXTRA_FAST_REPLY");
			// Removing the extra makes the fast reply run only once. An empty value just focuses
			// the input, while a non-empty value is sent as text.
			parent.activity.getIntent().removeExtra("EXTRA_FAST_REPLY");
		}
		
		if(fastReply!=null) {
			
		
			if(fastReply.isEmpty()) {
				
				parent.activity.inputEditText
					.postDelayed(new FocusInputRunnable(this), 200);
				
			}else {
				
				parent.activity.sendTextAndClear(fastReply, "text");
							
			}
		}
				
	}
}
