/*
 * Answers the cancel-download prompt. Only the positive button acts: it cancels the running
 * DownloadTask with interruption allowed, clears the manager's reference and dismisses the prompt.
 */
package cc.velroro.hotapp.util;

import android.content.DialogInterface;

/**
 * 取消下载对话框显示
 * 
 */
class DownloadCancelListener implements DialogInterface.OnClickListener {

	DownloadCancelListener(UpdateManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (owner.downloadTask != null) {
				owner.downloadTask.cancel(true);
				owner.downloadTask = null;
			}
			dialog.dismiss();
		}
	}
	final UpdateManager owner;

}
