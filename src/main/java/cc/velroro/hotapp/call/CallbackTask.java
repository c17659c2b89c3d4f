/*
 * Asks for a callback to one number on the worker thread of an AsyncTask and reports the outcome
 * to InCallbackActivity on the UI thread. doInBackground yields true on success, false on a
 * failure the server reports, or null when no result came back or an exception was thrown.
 * errorCode and errorMessage carry a failure over to onPostExecute, which turns each outcome into
 * one updateCallState call.
 */
package cc.velroro.hotapp.call;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.api.CallBackApi;

import hk.taldazo.common.net.RequestResult;

class CallbackTask extends AsyncTask<Void, Void, Boolean> {

    private int errorCode;
    private String errorMessage;
    private String phone;
    private String contactName;
    final InCallbackActivity activity;

    public CallbackTask(InCallbackActivity activity, String phone, String name) {
		this.activity = activity;
		this.phone = phone;
		this.contactName = name;
	}

	protected Boolean queryCallbackResult(Void... params) {
		try {
			 TelephonyManager telephonyManager=(TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
	    	 // The activity's callbackHelper is registered for call-state changes before the
	    	 // request is sent.
	    	 telephonyManager.listen(activity.callbackHelper, PhoneStateListener.LISTEN_CALL_STATE);
		     RequestResult rs = CallBackApi.doCallBack(activity, phone, contactName);
		     if (rs != null) {
		    	 if (rs.isSuccess()) {
	    			return true;
	    		} else {
    				errorCode = rs.getErrno();
    				// The tone for this error code is played at once, still on the worker thread.
    				activity.tonePlayer.playForSipCode(errorCode);
    				errorMessage = rs.getText();
    		    	return false;
	    		}
		     }
		 } catch (Exception e) {
		    	e.printStackTrace();
		 }
    	return null;
	}
	
	
	protected void handleResult(Boolean result) {
		if (result != null) {
			if (result) {
				// The moment success reaches the UI thread is stored as the activity's startTime.
				activity.startTime = System.currentTimeMillis();
				String hint = activity.getString(StringResourceIds.callbacksuccess, activity.accountKey, contactName);
				activity.updateCallState(1, hint, -1);
			} else {
				if (TextUtils.isEmpty(errorMessage)) {
	    			activity.updateCallState(0, activity.getString(StringResourceIds.callback_faile_prompt), errorCode);
	    		} else {
	    			activity.updateCallState(0, errorMessage, errorCode);
	    		}
    			
			}
		} else {
			// In the null case errorCode was never assigned, so 0 is passed.
			activity.updateCallState(0, activity.getString(StringResourceIds.callback_faile_prompt), errorCode);
		}
		super.onPostExecute(result);
	}
	@Override
	protected Boolean doInBackground(Void... params) {
		return queryCallbackResult(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);	
	}

	
}
