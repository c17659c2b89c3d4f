package cc.velroro.hotapp.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ImStatusReceiver extends BroadcastReceiver{
	final MainTabManager owner;
	
	public ImStatusReceiver(MainTabManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// -1 marks a missing STATUS extra, and such broadcasts are ignored.
		int status = intent.getIntExtra("STATUS", -1);
        if (-1 != status) {
        	// Only a registered IM page that is an ImFragment gets the state.
        	BaseTabFragment target = (BaseTabFragment) owner.pages.get("IM");
    		if (target != null && target instanceof ImFragment) {
    			((ImFragment) target).setConnectionState(status);
    		}
        }
	}
}
