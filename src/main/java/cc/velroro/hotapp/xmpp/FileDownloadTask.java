/*
 * Downloads a message's media file to a local path in the background. On HTTP 200 it sets the
 * message's media path, queues DownloadCompleteRunnable to persist that path, and appends the
 * message to the chat on the UI thread.
 */
package cc.velroro.hotapp.xmpp;

import android.os.AsyncTask;

import org.apache.http.HttpStatus;

import java.io.File;
import java.io.IOException;

import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.net.HttpExecutor;

class FileDownloadTask extends
		AsyncTask<Void, Void, Boolean> {
	final ChatActivity activity;
	final XMPPMessageWapper message;
	final String filePath;
	private final String url;

	public FileDownloadTask(
			ChatActivity activity,
			XMPPMessageWapper message, String url, String saveToPath) {
		super();
		this.activity = activity;
		this.message = message;
		this.url = url;
		this.filePath = saveToPath;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		File target = new File(filePath);
		try {
			target.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		int status = HttpExecutor.download(url, filePath);
		// Stays false when the task is cancelled, so onPostExecute appends nothing.
		Boolean fileSaved =false;

		if (isCancelled()) {
			
		} else if (status == HttpStatus.SC_OK) {
			fileSaved =true;
			message.setMediaPath(filePath);
			TaskExecutor.execute(new DownloadCompleteRunnable(this));
		} else {
			// Any status other than 200 removes the file that was created before the download
			// started.
			activity.deleteLocalFile(filePath);
		}
		return fileSaved;
	}

	@Override
	protected void onPostExecute(Boolean fileSaved) {

		if(fileSaved){
			activity.appendMessage(message);
		}
	}
}
