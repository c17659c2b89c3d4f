/*
 * Fills the in-call caller views from fields that CallerInfoLoader set and records one outgoing
 * call-log entry. The caller id falls back to the dialed number, and the name falls back to the
 * caller id. Without a portrait the icon is hidden and the texts are enlarged.
 */
package cc.velroro.hotapp.call;

import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.data.CallLogManager;
import cc.velroro.hotapp.util.ImageLoadHelper;

class CallerInfoUpdater implements Runnable {

    final CloudContact callerInfo;
    /**
     * Holds the user account that the loader passes in, not a phone number; it becomes the last
     * argument of insertCallLog.
     */
    final String phoneNumber;
    final CallerInfoLoader owner;

    CallerInfoUpdater(CallerInfoLoader loader, CloudContact callerInfo, String phoneNumber) {
		this.owner = loader;
    	this.callerInfo = callerInfo;
		this.phoneNumber = phoneNumber;
	}

	@Override
    public void run() {
    	// The fallback caller id drops the first two characters, e.g. 00123456 becomes +123456.
    	// Numbers of two characters or fewer leave callerId unset.
    	if (TextUtils.isEmpty(owner.activity.callerId) && owner.activity.phoneNumber!= null && owner.activity.phoneNumber.length() > 2) {
    		owner.activity.callerId = "+" + owner.activity.phoneNumber.substring(2, owner.activity.phoneNumber.length());
    	}
    	owner.activity.callNumberView.setText(owner.activity.callerId);
    	
    	//设置资费
    	owner.activity.nameView.setText(owner.activity.contactName);
    	owner.activity.feeView.setText(owner.activity.feeText);
    	
    	if (callerInfo != null && !TextUtils.isEmpty(callerInfo.getPortraitUrl())) {
    		ImageLoadHelper.displayWithListener(owner.activity,owner.activity.contactIcon, callerInfo.getPortraitUrl(),null);
    	} else {
    		// INVISIBLE keeps the icon's space in the layout, unlike GONE.
    		owner.activity.contactIcon.setVisibility(View.INVISIBLE);
    		owner.activity.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
    		owner.activity.callNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
    		owner.activity.feeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
    	}
    	// With no name, the caller id moves into the name view and the number view is removed so
    	// the id is not shown twice. The call log then gets a null name.
    	if (TextUtils.isEmpty(owner.activity.contactName)) {
    		owner.activity.nameView.setText(owner.activity.callerId);
    		owner.activity.callNumberView.setVisibility(View.GONE);
    		CallLogManager.insertCallLog(owner.activity, null, owner.activity.callerId, Calls.OUTGOING_TYPE, phoneNumber);
    	} else {
    		
    		CallLogManager.insertCallLog(owner.activity, owner.activity.contactName, owner.activity.callerId, Calls.OUTGOING_TYPE, phoneNumber);
    	}
    }
}
