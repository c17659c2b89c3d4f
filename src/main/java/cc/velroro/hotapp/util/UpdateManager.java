package cc.velroro.hotapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.Toast;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;

import hk.taldazo.common.util.DigestUtil;
import hk.taldazo.common.util.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;

/**
 * Offers a new version and downloads it: DownloadTask runs performDownload, UpdateHandler shows the
 * progress (dialog and notification 3101) and starts the installer when the file is complete and
 * its MD5 matches.
 */
public class UpdateManager {

	Context context;
	private final String version;
	private final String message;
	String url;
	private final String md5;

	/**
	 * The "please wait" dialog shown until the first bytes arrive.
	 */
	Dialog progressDialog;
	/**
	 * The download dialog with the progress bar and the cancel button.
	 */
	Dialog checkingDialog;
	ProgressBar progressBar;
	NotificationManager notificationManager;

	DownloadProgress progress;
	long bytesPerPercent;
	int lastPercent;
	long expectedSize;
	/**
	 * A retry asks for the rest of the file after what was already received.
	 */
	boolean resumable = true;
	String savePath;
	DownloadTask downloadTask;
	final Handler handler = new UpdateHandler(this);

	/**
	 * The configStore argument is not kept.
	 */
	public UpdateManager(Activity activity, ConfigStore configStore, String version, String message,
			String url, int fileSize, String md5) {
		this.context = activity;
		this.version = version;
		this.message = message;
		this.url = url;
		this.expectedSize = fileSize;
		this.md5 = md5;
	}

	/**
	 * Asks whether to update now; OK starts the download.
	 */
	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(StringResourceIds.applicationupdatetitle);
		builder.setMessage(message);
		builder.setIcon(DrawableIds.icon);
		builder.setPositiveButton(StringResourceIds.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startUpdate();
			}
		});
		builder.setNegativeButton(StringResourceIds.cancel, null);
		builder.show();
	}

	/**
	 * Downloads the new version to the app folder on external storage, where the installer can
	 * read it. Does nothing while a download is running.
	 */
	public void startUpdate() {
		if (downloadTask != null) {
			return;
		}
		if (!StorageUtils.isExternalAvailable(context, false)) {
			Toast.makeText(context, StringResourceIds.no_sdcard, Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(),
				context.getString(HotappViewIds.default_application_sdpath) + "/update");
		dir.mkdirs();
		bytesPerPercent = Math.max(1, expectedSize / 100);
		lastPercent = 0;
		progressDialog = ProgressDialog.show(context, null, context.getString(StringResourceIds.downloading), true, true);
		downloadTask = new DownloadTask(this);
		downloadTask.execute(new File(dir, "hotapp_" + version + ".apk").getAbsolutePath());
	}

	/**
	 * Replaces the wait dialog by the download dialog and its notification.
	 */
	void showProgress() {
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(StringResourceIds.hotapp_downloading);
		builder.setView(progressBar);
		builder.setPositiveButton(StringResourceIds.cancel, new DownloadCancelListener(this));
		builder.setCancelable(false);
		checkingDialog = builder.show();
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Shows lastPercent, or 100 when complete, in the dialog and in notification 3101.
	 */
	void showDownloadProgress(boolean complete) {
		int percent = complete ? 100 : lastPercent;
		if (progressBar != null) {
			progressBar.setProgress(percent);
		}
		if (notificationManager != null) {
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(DrawableIds.icon)
					.setContentTitle(context.getString(StringResourceIds.applicationnotifyupdatetitle))
					.setContentText(percent + "%")
					.setProgress(100, percent, false)
					.setOngoing(!complete)
					.build();
			notificationManager.notify(3101, notification);
		}
	}

	/**
	 * One download attempt, run on the task's thread. Returns 0 when the file is complete and its
	 * MD5 matches, 1 when its size is wrong, 2 when its MD5 is wrong, 4 when the task was
	 * cancelled and -1 when the connection failed or ended early (DownloadTask retries then; with
	 * resume the next attempt continues at progress's position).
	 */
	int performDownload(DownloadTask task, Map headers, boolean resume, String path,
			DownloadProgress progress, String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			long start = resume ? progress.getPosition() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (headers != null) {
				Iterator it = headers.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					conn.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
				}
			}
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// the whole file came back, so it is written from the beginning
				start = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				return -1;
			}
			long length = conn.getContentLengthLong();
			if (expectedSize <= 0 && length > 0) {
				expectedSize = start + length;
				progress.setFileSize(expectedSize);
				bytesPerPercent = Math.max(1, expectedSize / 100);
			}
			progress.setPosition(start);
			out = new RandomAccessFile(path, "rw");
			out.setLength(start);
			out.seek(start);
			in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			long sentPercent = -1;
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (task.isCancelled()) {
					return 4;
				}
				out.write(buffer, 0, n);
				progress.update(buffer, 0, n);
				long percent = progress.getPosition() / bytesPerPercent;
				if (percent != sentPercent) {
					sentPercent = percent;
					handler.sendEmptyMessage(2);
				}
			}
			if (length > 0 && progress.getPosition() < start + length) {
				return -1;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) conn.disconnect();
		}
		if (expectedSize > 0 && progress.getPosition() != expectedSize) {
			return 1;
		}
		if (md5 != null && md5.length() > 0 && !md5.equalsIgnoreCase(fileMd5(path))) {
			return 2;
		}
		return 0;
	}

	private static String fileMd5(String path) {
		MessageDigest digest = DigestUtil.createDigest();
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				digest.update(buffer, 0, n);
			}
			return DigestUtil.digestToHex(digest);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
