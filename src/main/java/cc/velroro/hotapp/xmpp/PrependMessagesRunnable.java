/*
 * Inserts an older page at the top of the chat list and disables transcript scrolling. It then
 * selects the index equal to the page size, which is the first message shown before the insert; an
 * empty page selects 0.
 */
package cc.velroro.hotapp.xmpp;

import android.widget.ListView;

class PrependMessagesRunnable implements Runnable {

	final MessageListUpdateRunnable parent;

	PrependMessagesRunnable(final MessageListUpdateRunnable parent) {
		this.parent =  parent;
	}

	@Override
	public void run() {
		
		parent.parent.activity.messages.addAll(0, parent.messages);
		
		parent.parent.activity.messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		
		parent.parent.activity.messageAdapter.notifyDataSetChanged();
		
		if(parent.messages.size()>0){
			
			parent.parent.activity.messageListView.setSelection(parent.messages.size());
		}else{
			
			parent.parent.activity.messageListView.setSelection(0);
		}
		
	
		}
}
