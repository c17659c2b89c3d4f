/*
 * Shows the "text" entry of a failed field-update result as a toast, using the editor's context
 * reached through the task's owner.
 */
package cc.velroro.hotapp.util;

import hk.taldazo.common.util.AppVersionUtils;

import java.util.Map;

class ToastRunnable implements Runnable {

	ToastRunnable(FieldUpdateTask owner, Map result) {
		this.owner = owner;
		this.result = result;
	}
	
	@Override
	public void run() {
		AppVersionUtils.showToast(owner.owner.context, (String)result.get("text"));
	}
	
	final FieldUpdateTask owner;
	final Map result;
	
}
