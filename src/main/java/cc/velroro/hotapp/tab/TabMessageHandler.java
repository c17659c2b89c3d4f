package cc.velroro.hotapp.tab;

import android.os.Handler;
import android.os.Message;

class TabMessageHandler extends Handler {
	final MainTabManager owner;
	
	TabMessageHandler(MainTabManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Message 3 carries the dial count and message 1 the IM count, both in arg1; other codes
		// are ignored.
		switch (msg.what) {
		case 3:
			int dialCount = msg.arg1;
			owner.updateDialBadge(dialCount);
			break;

		case 1:
			int imCount = msg.arg1;
			owner.updateImBadge(imCount);
			break;
		}
	}

}
