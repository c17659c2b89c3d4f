/*
 * Runs the update download in the background through UpdateManager.performDownload, retrying on
 * failure codes. It reports the outcome to the manager's handler as message codes. It first writes
 * savePath and a fresh DownloadProgress onto the manager, and UpdateHandler later reads them.
 */
package cc.velroro.hotapp.util;

import android.os.AsyncTask;
import android.os.Message;

import hk.taldazo.common.log.Logger;

/**
 * 异步下载任务
 * 
 */
class DownloadTask extends AsyncTask<String, Void, Void> {
	DownloadTask(UpdateManager owner) {
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(String... params) {
		return downloadFile(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		clearTask(result);
	}

	protected Void downloadFile(String... params) {
		owner.savePath = params[0];
		owner.progress = new DownloadProgress(owner);
		owner.progress.setFileSize(owner.expectedSize);
		owner.progress.setPosition(0);
		int ret;
		// Code -1 retries while the counter is at most 3, which makes five attempts in all. Code 3
		// repeats without counting. Any other code ends the loop before the cancel check.
		// Cancellation is noticed only between attempts and turns the result into 4.
		do {
			Logger.debug("UpdateUtils", "start to download:fileSize=" + owner.progress.getFileSize() + ";position=" + owner.progress.getPosition() + ";fileName=" + owner.savePath);
			ret = owner.performDownload(this, null, owner.resumable, owner.savePath, owner.progress, owner.url);
			Logger.debug("UpdateUtils", "end download:fileSize=" + owner.progress.getFileSize() + ";position=" + owner.progress.getPosition());
			if (ret == -1) {
				if (owner.progress.getRetryCount() <= 3) {
					owner.progress.incrementRetryCount();
				} else {
					break;
				}
			} else if (ret != 3) {
				break;
			}
			if (isCancelled()) {
				ret = 4;
				break;
			}
		} while (true);
		// 0 sends 3 with the file path, 1 or 2 send 6, and 4 sends 8. Anything else, including a
		// final -1, sends 4.
		if (ret == 0) {
			Message m = new Message();
			m.what = 3;
			m.obj = owner.savePath;
			owner.handler.sendMessage(m);
		} else if (ret == 1 || ret == 2) {
			owner.handler.sendEmptyMessage(6);
		} else if (ret == 4) {
			owner.handler.sendEmptyMessage(8);
		} else {
			owner.handler.sendEmptyMessage(4);
		}
		return null;
	}

	protected void clearTask(Void result) {
		owner.downloadTask = null;
	}
	final UpdateManager owner;

}
