/*
 * Carries out each navigation action through the Context given at construction. The two service
 * methods start or stop HotAppCoreService with an ACTION_MAIN intent bound to that class. The two
 * screen methods launch LoginActivity or IncomingCallActivity.
 */
package cc.velroro.hotapp.callcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cc.velroro.hotapp.call.IncomingCallActivity;
import cc.velroro.hotapp.service.HotAppCoreService;
import cc.velroro.hotapp.ui.LoginActivity;

public class CallNavigatorImpl implements CallNavigator {
	private Context context;
	
	public CallNavigatorImpl(Context context) {
		this.context = context;
	}
	
	@Override
	public void startCallService() {
		// setClass makes the intent explicit, so it targets HotAppCoreService whatever the action
		// says.
		Intent service = new Intent(Intent.ACTION_MAIN);
		service.setClass(context, HotAppCoreService.class);
		context.startService(service);
	}

	@Override
	public void stopCallService() {
		// Any exception from stopService is printed and swallowed, so a caller never sees it.
		try {
			Intent service = new Intent(Intent.ACTION_MAIN);
			service.setClass(context, HotAppCoreService.class);
			context.stopService(service);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void openLogin() {
		Intent loginActivity = new Intent(context, LoginActivity.class);
		context.startActivity(loginActivity);
		// Only an Activity context is finished after the login screen starts; with any other
		// Context, nothing is closed.
		if (context instanceof Activity)
			((Activity) context).finish();
	}
	
	@Override
	public void openIncomingCall() {
		Intent incomingCall = new Intent(context, IncomingCallActivity.class);
		context.startActivity(incomingCall);
	}
}
