/*
 * Dismisses the owner's voice dialog on message 34, which VoiceRecordDialog sends one second after
 * a too-short recording; errors are printed and swallowed.
 */
package cc.velroro.hotapp.xmpp;

import android.os.Handler;
import android.os.Message;

class VoiceDismissHandler extends Handler {
	private final VoiceRecordDialog owner;
	
	VoiceDismissHandler(VoiceRecordDialog owner) {
		this.owner = owner;
	}
	
	@Override
    public void handleMessage(Message msg) {
    	switch(msg.what) {
    	case 34:
    		try {
    			if(owner.dialog != null) {
    				owner.dialog.dismiss();
    			}
    		}
    		catch (Throwable e) {
				e.printStackTrace();
			}
    	}
    }
}
