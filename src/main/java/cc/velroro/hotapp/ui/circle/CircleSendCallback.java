package cc.velroro.hotapp.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.circle.CircleCreateCallback;
import cc.velroro.hotapp.util.DialogManager;
import hk.taldazo.common.util.AppVersionUtils;

import java.lang.ref.WeakReference;

/**
 * The callback invoked after the join request has been sent.
 */
public class CircleSendCallback implements CircleCreateCallback {

	/**
	 * The activity is held weakly so a late reply does not keep it alive; the fragment is held
	 * strongly.
	 */
	final CircleInfoFragment fragment;

	/** The activity. */
	WeakReference activityRef;

	/**
	 * Constructor.
	 * 
	 * @param fragment
	 *            the fragment
	 * @param activity
	 *            the activity
	 */
	public CircleSendCallback(CircleInfoFragment fragment, Activity activity) {
		this.fragment = fragment;
		activityRef = new WeakReference(activity);
	}

	/**
	 * On request sent.
	 * 
	 * @param sent
	 *            whether the request was sent
	 * @param statusText
	 *            the status text
	 */
	@Override
	public void onCircleCreated(boolean sent, String statusText) {
		// Reset first on every reply, so the right bottom button can send again whether or not
		// this send succeeded.
		fragment.sendEnabled = true;
		if (activityRef.get() != null) {
			if (sent) {
				// The dialog is skipped while the activity is finishing.
				if (!((Activity) activityRef.get()).isFinishing()) {
					DialogManager dialog = new DialogManager((Context) activityRef.get());
					dialog.showOkDialog((Context) activityRef.get(), ((Context) activityRef.get()).getString(StringResourceIds.circle_send_success), "", null);
				}
			} else if (!TextUtils.isEmpty(statusText)) {
				// A failed send with empty status text shows nothing.
				AppVersionUtils.showToastMessage((Context) activityRef.get(), statusText);
			}
		}
	}

}
