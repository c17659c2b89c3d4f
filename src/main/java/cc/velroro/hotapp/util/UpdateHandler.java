/*
 * Reacts on the handler's thread to the update download's message codes: progress redraws,
 * completion, failure, verification failure and installation. DownloadTask sends 3, 4, 6 and 8.
 * Completion posts code 5 to this handler one second later, and code 5 opens the package
 * installer. Codes without a case, such as the 8 sent on cancel, do nothing.
 */
package cc.velroro.hotapp.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cc.velroro.hotapp.StringResourceIds;

class UpdateHandler extends Handler {

	UpdateHandler(UpdateManager owner) {
		this.owner = owner;
	}

	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 1:// 网络连接失败
			Toast.makeText(owner.context, StringResourceIds.connectfault, Toast.LENGTH_SHORT).show();
			break;
		case 2://更新下载进度条
			// 清除提示框
			if (owner.progressDialog != null) {
				owner.progressDialog.dismiss();
				owner.progressDialog = null;
			}
			if (owner.progressBar == null) {
				owner.showProgress();
			}

			// The percent is bytes received divided by bytes per percent. A redraw happens only
			// after a gain of 2 points or on reaching exactly 100; for example, starting from 10,
			// a value of 11 is skipped and 12 redraws.
			percent = (int) (owner.progress.getPosition() / owner.bytesPerPercent);
			if (percent - owner.lastPercent >= 2) {
				owner.lastPercent = percent;
				owner.showDownloadProgress(false);
			} else if (percent == 100) {
				owner.lastPercent = percent;
				owner.showDownloadProgress(true);
			}

			break;
		case 3:// 下载完成msg.obj=文件名

			// 清除提示框
			if (owner.checkingDialog != null) {
				owner.checkingDialog.dismiss();
				owner.checkingDialog = null;
			}

			// 清除NotificationManager
			if (owner.notificationManager != null) {
				owner.notificationManager.cancel(3101);
			}

			Message m = new Message();
			m.what = 5;
			m.obj = msg.obj;
			// 确保进度显示100%
			owner.showDownloadProgress(true);
			// The same file path is passed on to code 5, which runs one second later.
			sendMessageDelayed(m, 1000);
			break;
		case 4:// 下载失败
			owner.downloadTask = null;
			// 清除提示框
			if (owner.checkingDialog != null) {
				owner.checkingDialog.dismiss();
				owner.checkingDialog = null;
			} else if (owner.progressDialog != null) {
				Toast.makeText(owner.context, StringResourceIds.connectfault, Toast.LENGTH_SHORT).show();
				break;
			}
			// 清除NotificationManager
			if (owner.notificationManager != null) {
				owner.notificationManager.cancel(3101);
			}

			Toast.makeText(owner.context, StringResourceIds.downloadfault, Toast.LENGTH_SHORT).show();

			break;
		case 5:// 安装应用
			// 清除提示框
			if (owner.checkingDialog != null) {
				owner.checkingDialog.dismiss();
				owner.checkingDialog = null;
			}

			// 清除NotificationManager
			if (owner.notificationManager != null) {
				owner.notificationManager.cancel(3101);
			}

			// 安装最新版本
			String fileName = (String) msg.obj;

			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			// The path becomes a file: URI with the Android package MIME type, so the system
			// installer handles it.
			installIntent.setDataAndType(Uri.parse("file:" + fileName), "application/vnd.android.package-archive");
			owner.context.startActivity(installIntent);

			break;
		case 6:// 下载结果校验失败
			owner.downloadTask = null;
			// 清除提示框
			if (owner.checkingDialog != null) {
				owner.checkingDialog.dismiss();
				owner.checkingDialog = null;
			} else if (owner.progressDialog != null) {
				Toast.makeText(owner.context, StringResourceIds.connectfault, Toast.LENGTH_SHORT).show();
				break;
			}

			// 清除NotificationManager
			if (owner.notificationManager != null) {
				owner.notificationManager.cancel(3101);
			}

			Toast.makeText(owner.context, StringResourceIds.downloadcheckerror, Toast.LENGTH_SHORT).show();

			break;
		default:
			break;
		}
	}

	/**
	 * The last computed percent, kept between messages.
	 */
	int percent = 0;
	final UpdateManager owner;
}
