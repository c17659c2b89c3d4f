/*
 * Prepares and sends photo messages for a chat. First, checkPhotoFiles settles a list of local
 * paths: a single photo already has its path, a path list is used as given, and a URL list is
 * saved to local storage one URL at a time. sendPhotos then builds one outgoing photo message per
 * path. It either appends and sends that message in the open chat, or queues a SendMessageRunnable
 * on the activity's thread pool when the receiver is a different chat.
 */
package cc.velroro.hotapp.xmpp;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.im.xmpp.MessageCategory;
import cc.velroro.im.xmpp.MessageType;
import cc.velroro.im.xmpp.Orientation;
import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.util.AppVersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class PhotoSendTask extends ActivityLoadingTask<Void, Void, Boolean> {
	final ChatActivity activity;
	private final List photoUrls;
	/**
	 * When true, photoUrls already holds local paths and is used directly as photoPaths.
	 */
	private final boolean isPathList;
	private List photoPaths;
	private final boolean isSinglePhoto;

	private final String toUser;
	private final String fromName;
	private final boolean isGroup;

	/**
	 * Sends to the activity's current chat target, using its contact name and chat type.
	 */
	public PhotoSendTask(final ChatActivity activity, List photoUrls,
			boolean isPath) {
		this(activity, photoUrls, isPath, activity.chatTargetId, activity.contactName, activity.isGroupChat);
	}


	public PhotoSendTask(final ChatActivity activity, List photoUrls,
			boolean isPath, String toUser, String fromName, boolean isGroup) {
		super(activity);
		this.activity = activity;

		this.photoUrls = photoUrls;
		this.isPathList = isPath;
		photoPaths = new ArrayList();
		isSinglePhoto = false;
		
		
		
		this.toUser = toUser;
		this.fromName = fromName;

		this.isGroup = isGroup;
	}

	/**
	 * Single-photo form: both the path and the URL are already known, so checkPhotoFiles succeeds
	 * at once and sendPhotos neither reads the file name nor decodes the image bounds.
	 */
	public PhotoSendTask(final ChatActivity activity, String path,
			String photoUrl,  String toUser, String fromName, boolean isGroup) {
		super(activity);
		this.activity = activity;
		photoUrls = new ArrayList();
		photoUrls.add(photoUrl);

		isPathList = false;
		photoPaths = new ArrayList();
		photoPaths.add(path);
		isSinglePhoto = true;

		this.toUser = toUser;
		this.fromName = fromName;
	
		this.isGroup = isGroup;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return checkPhotoFiles(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		sendPhotos(result);
	}

	protected Boolean checkPhotoFiles(Void... params) {
		


		if(isSinglePhoto){
			
			return true;
		}
		
		if(!isPathList){
			if (photoUrls != null) {
				for (final String url : (List<String>) photoUrls) {

					final String path = AppVersionUtils.saveToSdPath(activity, url,
							HotappViewIds.default_application_sdpath);

					if (!TextUtils.isEmpty(path)) {

						photoPaths.add(path);
					}
				}
			}

			// Succeeds only if every URL was saved. For example, 3 URLs with one failed save give
			// 2 paths, so the check returns false and nothing is sent.
			if (photoPaths.size() > 0
					&& photoPaths.size() == photoUrls.size()) {

				return true;
			}
		}else{
			
			if(photoUrls!=null&&photoUrls.size()>0){
				
				photoPaths = photoUrls;
				return true;
			}
		}

		return false;
	}

	protected void sendPhotos (Boolean result) {
		super.onPostExecute(result);

		if (result) {
			/**
			 * Send photo messages
			 */
			int size = photoPaths.size();
			// photoPaths and photoUrls are read at the same index, so path i is paired with URL i,
			// which becomes the original file path.
			for (int i = 0; i < size; i++) {

				String path = (String) photoPaths.get(i);
				String url = (String) photoUrls
						.get(i);

				final Date date = new Date();

				final XMPPMessageWapper item = new XMPPMessageWapper(Orientation.OUT,
						date);

				item.getXmppMessage().setServerDate(date);
				if(!isSinglePhoto){
				

					File file = new File(path);

					item.getXmppMessage().setContent(file.getName());

					BitmapFactory.Options option = new BitmapFactory.Options();
					// Only the bounds are decoded, so no pixel data is loaded for this check.
					option.inJustDecodeBounds = true;
					
					// 获取这个图片的宽和高
					BitmapFactory.decodeFile(path, option);
				}
				item.getXmppMessage().setFilePath(path);
				item.getXmppMessage().setOriginalFilePath(url);

				item.getXmppMessage().setFileType(MessageType.PHOTO);
				item.getXmppMessage().setSender(activity.currentUser.getUserid());
				item.getXmppMessage().setSenderName(activity.currentUser.getName());
				item.getXmppMessage().setTitle("");

				item.setSendStatus(SendStatus.SENDING);

				item.getXmppMessage().setReceiver(toUser);
				item.getXmppMessage().setReceiverName(fromName);

				item.getXmppMessage().setGroupId(isGroup ? toUser : null);

				item.getXmppMessage().setType(isGroup ? MessageCategory.GROUPSEND : MessageCategory.NORMAL);

				
				// A receiver other than the open chat is sent without being added to this screen's
				// message list.
				if (toUser.equals(activity.chatTargetId)) {

					activity.appendAndSend(
							item,
							44,
							activity);
				} else {

					TaskExecutor.executeOn(activity.threadPool,
							new SendMessageRunnable(activity,
									44,
									item, null));
				}
			}
		}
	}
}
