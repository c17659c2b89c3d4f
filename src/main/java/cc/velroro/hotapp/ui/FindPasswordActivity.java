/*
 * Uses the shared register flow in renew mode to recover a password. It binds the base class's
 * result views and phone-number stub, and asks before leaving unless the flow has already reached
 * its last step.
 */
package cc.velroro.hotapp.ui;

import android.view.ViewStub;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.util.DialogManager;
import hk.taldazo.common.util.AppVersionUtils;

public class FindPasswordActivity extends BaseRegisterActivity {

	@Override
	void initLayout() {
		findPwdResultText = (TextView)findViewById(HotappViewIds.tv_findpwd);
		resetPwdText = (TextView)findViewById(HotappViewIds.tv_resetpwd);
		findSuccessText = (TextView)findViewById(HotappViewIds.tv_findsuccess);
		phoneNumberStub = (ViewStub)findViewById(HotappViewIds.vs_phone_number);
		// The stub has to be assigned before inflatePhoneView runs, as that call works on the
		// field set just above.
		inflatePhoneView();
	}

	@Override
	void goBackStep() {
		// At step 4 the screen closes directly; at any other step the keyboard is hidden and a
		// quit confirmation is shown, whose answer goes to FindPasswordResultListener.
		if(step == 4){
			finish();
		} else {
			AppVersionUtils.hideSoftInput(this);
			final DialogManager manager = new DialogManager(this);
			manager.showMessage(getString(StringResourceIds.quit_find_pwd), new FindPasswordResultListener(this));
		}
	}

	@Override
	boolean checkRenewMode() {
		// Always true, which puts the base flow into its renew mode.
		return true;
	}
	
}
