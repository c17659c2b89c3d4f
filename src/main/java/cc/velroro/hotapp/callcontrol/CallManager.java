package cc.velroro.hotapp.callcontrol;

import android.app.Activity;

import cc.velroro.cloudphone.CloudphoneManager;
import cc.velroro.cloudphone.core.CloudphoneCall;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.service.HotAppCoreService;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.util.DateUtils;

public class CallManager {
	private final String TAG = CallManager.class.getSimpleName();
	/**
	 * Time of the last markPending call, held as a Date, or null once flushed.
	 */
	private final AtomicReference pendingSince = new AtomicReference();
	private Activity activity;
	private ConfigStore accountStore;
	private CallNavigator navigator;
	
	public CallManager(Activity activity, ConfigStore accountStore, CallNavigator navigator) {
		super();
		this.activity = activity;
		this.accountStore = accountStore;
		this.navigator = navigator;
	}
	
	/**
	 * Acts only when isCreated returns true. An incoming call opens the call screen.
	 * Otherwise, when not in a call, any pending mark is flushed.
	 */
	public void checkIncomingCall() {
		if (HotAppCoreService.isCreated()) {
			CloudphoneCall incomingCall = null;
			boolean inCall = false;
			try {
				incomingCall = CloudphoneManager.getIncomingCall();
				inCall = CloudphoneManager.isInCall();
				
			} catch (Throwable e) {
				// Any failure leaves incomingCall null and inCall false, so a failed query falls
				// through to flushPending.
				e.printStackTrace();
			}
			
			if (incomingCall != null) {
				if (navigator != null) {
					navigator.openIncomingCall();
				}
			} else if (!inCall) {
				flushPending();
			}
		}
	}

	public void markPending() {
		pendingSince.set(new Date());
	}
	
	/**
	 * A retry is posted only while the mark is within 3 as judged by DateUtils.isWithin. The mark
	 * is cleared either way, so a stale one is dropped. It stays set while isCreated is
	 * false.
	 */
	public void flushPending() {
		Date markedAt = (Date) pendingSince.get();
		if (markedAt != null && HotAppCoreService.isCreated()) {
			if (DateUtils.isWithin(markedAt, 3))
				TaskExecutor.post(new CallRetryTask(this));
			
			pendingSince.set(null);
		}
	}
	
	

}
