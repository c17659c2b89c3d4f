/*
 * Plays chat voice messages through one SpeexPlayer and tracks the message being played in
 * currentMessage. play first stops any current playback, then chooses a source. An outgoing
 * message plays its own file path. An incoming message plays a local mediaPath if that file
 * exists; otherwise it plays a non-http path directly, or downloads an http URL with
 * AudioDownloadTask into the audio directory. Each playback marks the message as played once, on a
 * new thread. stop clears the current message, cancels any pending download and stops the player.
 */
package cc.velroro.hotapp.xmpp;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import cc.velroro.hotapp.audio.PlayerHost;
import cc.velroro.hotapp.audio.SpeexPlayer;
import cc.velroro.hotapp.session.StoragePaths;
import cc.velroro.im.xmpp.Orientation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

public class XMPPAudioLoader implements PlayerHost {
	/**
	 * Null means nothing is playing; stop checks this, so calling stop twice is harmless.
	 */
	private final AtomicReference currentMessage = new AtomicReference();
	private final SpeexPlayer player;

	private final ChatAdapter callback;
	final Context context;
	boolean isGroup;
	AudioDownloadTask downloadTask;

	public XMPPAudioLoader(Context context, ChatAdapter callback, boolean isGroup) {
		this.context = context;
		this.callback = callback;
		this.isGroup = isGroup;
		player = new SpeexPlayer(this);
	}

	public XMPPMessageWapper getCurrentMessage() {
		return (XMPPMessageWapper) currentMessage.get();
	}

	/**
	 * Synchronized, so two play calls cannot interleave their stop and set steps. The method
	 * returns true on every path, including when playback is deferred to a download.
	 */
	public synchronized boolean play(XMPPMessageWapper wapper, ImageView imageView){
		
		if (currentMessage.get() != null) {
			this.stop();
		}
		currentMessage.set(wapper);
		
		if (wapper.getDirection() == Orientation.OUT) {//发送出去的直接播放
			playFile(wapper.getXmppMessage().getFilePath());
			markAsRead(wapper);
		} else {
			//先检测本地路径是否存在
			String mediaPath = wapper.getMediaPath();
			boolean readFromLocal = false;
			if(!TextUtils.isEmpty(mediaPath) && new File(mediaPath).exists()){
				playFile(mediaPath);
				markAsRead(wapper);
				readFromLocal = true;
			}
			
			//读取的是一个http地址，需要先将其下载，然后再播放
			if(!readFromLocal){
				String filePath = wapper.getXmppMessage().getFilePath();
				// Remote audio is cached under a name built from the time and the URL's hash;
				// AudioDownloadTask handles the download that follows.
				if(filePath.startsWith("http")){
					
					String path = StoragePaths.getAudioDir(context);
					// The name comes from the current second and the remote URL's hash, e.g.
					// yyyyMMddHHmmss_hash.spx. The exists check hits only for the same URL saved in that same second.
					String tmpFileName = currentTimestamp() + "_" + Integer.toHexString(filePath.hashCode()) + ".spx";
					String savedFile = path + tmpFileName;
					
					if(new File(savedFile).exists()){
						playFile(savedFile);
						wapper.setMediaPath(savedFile);
						markAsRead(wapper);
					}
					else{
						downloadTask = new AudioDownloadTask(this,wapper, filePath, savedFile,isGroup);
						downloadTask.execute();
					}
					
				}else{
					playFile(filePath);
					markAsRead(wapper);
				}
				
			}
			
		}
		
		return true;
	}
	
	private String currentTimestamp(){
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(date);
	}


	void deleteFile(String file){
		File f = new File(file);
		if(f.exists()){
			f.delete();
		}
	}
	
	/**
	 * Player failures are logged and swallowed, so play still reports true.
	 */
	final void playFile(String path) {
		try {
			player.startPlay(path);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void stop() {
		if (currentMessage.get() != null) {
			currentMessage.set(null);
			if(downloadTask != null){
				downloadTask.cancel(true);
				downloadTask = null;
			}
			
			player.stopPlay();
		}

	}

	/**
	 * The flag is set at once, on the calling thread, so repeated plays start the
	 * MarkMediaPlayedTask thread only once.
	 */
	private void markAsRead(XMPPMessageWapper wapper) {
		if(!wapper.isAudioPlayed()){
			wapper.setAudioPlayed(true);
			new Thread(new MarkMediaPlayedTask(this,wapper)).start();
		}
		
	}

}
