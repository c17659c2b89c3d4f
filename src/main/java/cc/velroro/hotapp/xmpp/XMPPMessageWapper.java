/*
 * Wraps an IXMPPMessage with chat UI and transfer state (send status, file progress and size,
 * photo size, read time, played flag) and makes it Parcelable and sortable. writeToParcel and
 * readFromParcel must keep the same field order; nullable values are written as markers (0 for
 * dates, a null string for hasExpression, 0 for transferType). Equality and hashing use the server
 * message id when one is present, and ordering uses the message date, then the local messageId.
 * hasExpression and getDynamicContent compute their values from the message content on first use
 * and cache them.
 */
package cc.velroro.hotapp.xmpp;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ProgressBar;

import cc.velroro.im.xmpp.IXMPPMessage;
import cc.velroro.im.xmpp.MessageType;
import cc.velroro.im.xmpp.Orientation;
import cc.velroro.im.xmpp.ReceiveType;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class XMPPMessageWapper implements Parcelable, Comparable {


	/**
	 * Local id, used only as the tie-breaker in compareByTime; identity in equals comes from the
	 * server message id.
	 */
	private long messageId;

	private IXMPPMessage xmppMessage;

	private Date readDateTime;
	/** 录音文件是否被播放过 */
	private boolean audioPlayed;
	/**
	 * 文件路径,当文件已经有本地文件的时候比如：拍照,语音
	 */
	private String mediaPath;
	private SendStatus sendStatus = SendStatus.NONE;
	private Orientation orientation;
	private XMPPMessageWapper.DynamicContent dynamicContent;
	/**
	 * Three states: null means not yet checked, and the first hasExpression call fills it in.
	 */
	private Boolean hasExpression;
	private boolean isCircle;
	private PlayState fileStatus = PlayState.NONE;
	private long fileProgress;
	private long fileSize;
	private int photoHeight;
	private int photoWidth;
	/**
	 * The progress view, flagged and dynamicContent are not written to the parcel, so a parcel
	 * round trip resets them.
	 */
	private ProgressBar progressBar;
	private boolean flagged;
	private ReceiveType transferType;

	public static final Parcelable.Creator<XMPPMessageWapper> CREATOR = new MessageWapperCreator();
	@Override
	public int compareTo(Object another) {
		XMPPMessageWapper other = (XMPPMessageWapper) another;
		return compareByTime(other);
	}

	/**
	 * Holds fields parsed from the message's JSON content. Its parcel order is description,
	 * photoId, photoTotal, userId, and its creator must read them in the same order.
	 */
	public static class DynamicContent implements Parcelable {
		public String description;
		public int photoTotal;
		public String photoId;
		public String userId;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(description);
			dest.writeString(photoId);
			dest.writeInt(photoTotal);
			dest.writeString(userId);
		}
		
		public static final Parcelable.Creator<DynamicContent> CREATOR = new DynamicContentCreator();
	}

	XMPPMessageWapper(Parcel in){
		readFromParcel(in);
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. A stored time of 0 or less
	 * becomes a null date.
	 */
	protected void readFromParcel(Parcel in){
		messageId = in.readLong();
		orientation = Orientation.valueOf(in.readString());
		long time = in.readLong();
		Date date = null;
		if(time > 0){
			date = new Date(time);
		}
		// The message is created with the orientation and date read just before, then reads its
		// own fields from the same parcel.
		xmppMessage = new IXMPPMessage(orientation, date);
		xmppMessage.readFromParcel(in);
		// A null readDateTime, written as 0, comes back as null.
		long readTime = in.readLong();
		readDateTime = readTime != 0 ? new Date(readTime) : null;
		audioPlayed =  in.readInt() == 1;
		mediaPath = in.readString();
		sendStatus = SendStatus.fromCode(in.readInt());
		// "1" means true, "0" means false, and null means not yet computed.
		String  hasExpressionValue = in.readString();
		if(hasExpressionValue == null){
			hasExpression = null;
		}
		else{
			hasExpression =  hasExpressionValue.equals("1");
		}
		isCircle = in.readInt()==1;
		fileProgress = in.readLong();
		fileSize = in.readLong();
		String fileStatusValue = in.readString();
		// An empty status falls back to NONE; any other string must match a PlayState name, or
		// valueOf throws.
		if(TextUtils.isEmpty(fileStatusValue)){
			fileStatus = PlayState.NONE;
		}else{
			fileStatus = PlayState.valueOf(fileStatusValue);
		}
		
		photoWidth = in.readInt();
		photoHeight = in.readInt();
		
		transferType = ReceiveType.fromCode(in.readInt());
	}
	
	public XMPPMessageWapper(IXMPPMessage message) {
		orientation = message.getOrientation();
		xmppMessage = message;
		// For photo messages, videoImageFile holds "width,height"; for example, "640,480" gives
		// width 640 and height 480. Any other number of parts leaves both at 0, and a non-numeric
		// part throws NumberFormatException.
		if(message.getFileType() == MessageType.PHOTO)
			if(message.getVideoImageFile() != null){
				String[] size = message.getVideoImageFile().split(",");
				if(size != null && size.length == 2){
					photoWidth = Integer.parseInt(size[0]);
					photoHeight = Integer.parseInt(size[1]);
				}
			}
	}
	
	/**
	 * Builds a fresh wrapper with a new IXMPPMessage for the given direction and date; the photo
	 * size stays 0.
	 */
	public XMPPMessageWapper(Orientation orientation, Date date) {
		this.orientation = orientation;
		xmppMessage= new IXMPPMessage(orientation, date);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(messageId);
		dest.writeString(orientation.name());
		dest.writeLong(xmppMessage.getDate() == null?0:xmppMessage.getDate().getTime());
		xmppMessage.writeToParcel(dest, flags);
		dest.writeLong(readDateTime!=null?readDateTime.getTime():0);
		dest.writeInt(audioPlayed?1:0);
		dest.writeString(mediaPath);
		dest.writeInt(sendStatus.getCode());
		if(hasExpression != null)
			dest.writeString(hasExpression.booleanValue()?"1":"0");
		else
			dest.writeString(null);
		dest.writeInt(isCircle?1:0);
		dest.writeLong(fileProgress);
		dest.writeLong(fileSize);
		// Writes the name of fileStatus, so the field must not be null; it starts as NONE.
		dest.writeString(fileStatus.name());
		dest.writeInt(photoWidth);
		dest.writeInt(photoHeight);
		dest.writeInt(transferType!=null?transferType.getCode():0);
	}

	public IXMPPMessage getXmppMessage() {
		return xmppMessage;
	}

	public boolean isCircle() {
		return isCircle;
	}

	public void setCircle(boolean isCircle) {
		this.isCircle = isCircle;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public void setFileStatus(PlayState status) {
		this.fileStatus = status;
	}

	public long getFileProgress() {
		return fileProgress;
	}

	public void setFileProgress(long fileProgress) {
		this.fileProgress = fileProgress;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getPhotoHeight() {
		return photoHeight;
	}

	public void setPhotoHeight(int photoHeight) {
		this.photoHeight = photoHeight;
	}

	public int getPhotoWidth() {
		return photoWidth;
	}

	public void setPhotoWidth(int photoWidth) {
		this.photoWidth = photoWidth;
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public Orientation getDirection() {
		return orientation;
	}

	/**
	 * Only plain text messages are checked. The first result from ExpressionTable is cached, as is
	 * a value restored from a parcel.
	 */
	public boolean hasExpression() {
		if (xmppMessage.getFileType() != MessageType.MESSAGE)
			return false;
		if (hasExpression != null)
			return hasExpression.booleanValue();
		boolean matched = ExpressionTable.matchesEmojiTag(xmppMessage.getContent());
		hasExpression = matched;
		return matched;
	}

	public SendStatus getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(SendStatus sendStatus) {
		this.sendStatus = sendStatus;
	}

	public Date getReadDateTime() {
		return readDateTime;
	}

	public void setReadDateTime(Date readDateTime) {
		this.readDateTime = readDateTime;
	}

	/**
	 * The JSON is parsed once. If parsing fails, the empty DynamicContent already created is
	 * cached, with null and 0 fields, so the parse is not retried.
	 */
	public DynamicContent getDynamicContent() {
		if (this.dynamicContent != null)
			return this.dynamicContent;
		else {
			try {
				this.dynamicContent = new DynamicContent();
				JSONObject obj = new JSONObject(xmppMessage.getContent());
				this.dynamicContent.description = obj.optString("description");
				this.dynamicContent.photoTotal = obj.optInt("photo_total");
				this.dynamicContent.photoId = obj.optString("photo_id");
				this.dynamicContent.userId = obj.optString("userid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return this.dynamicContent;
		}
	}

	public void setTransferType(ReceiveType transferType) {
		this.transferType = transferType;
	}
	
	public ReceiveType getTransferType(){
		return transferType;
	}

	@Override
	public String toString() {
		return "XMPPMessage" + " [id=" + messageId+",orientation=" + orientation +", " 
				+ ", mReadDateTime=" + readDateTime + ", audioPlayed=" + audioPlayed
				+ ", mMediaPath=" + mediaPath + ", sendStatus=" + sendStatus
				+ ", hasExpression=" + hasExpression + ", isCircle=" + isCircle
				+ ", fileDownloadOrUploadStatus=" + fileStatus
				+ ", fileProgress=" + fileProgress + ", fileSize=" + fileSize
				+ ", mXMPPMessage=[" + xmppMessage + "]]";
	}

	public boolean isAudioPlayed() {
		return audioPlayed;
	}

	public void setAudioPlayed(boolean audioPlayed) {
		this.audioPlayed = audioPlayed;
	}

	public void setMediaPath(String localFile) {
		this.mediaPath = localFile;
	}
	
	public String getMediaPath() {
		return mediaPath;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof XMPPMessageWapper))
			return false;

		XMPPMessageWapper wapper = (XMPPMessageWapper) o;
		// A non-empty server id decides equality by id alone; without one, only the same instance
		// is equal.
		String messageId = this.xmppMessage.getServerMessageId();
		if(!TextUtils.isEmpty(messageId))
			return messageId.equals(wapper.xmppMessage.getServerMessageId());
		
		return super.equals(o);
		
	}

	@Override
	public int hashCode() {
		// Uses the server id's hash when the id is not null, and the identity hash otherwise.
		String messageId = this.xmppMessage.getServerMessageId();
		return messageId!=null?messageId.hashCode():super.hashCode();
	}
	
	/**
	 * Orders by message date first. On equal dates the local ids decide; for example, ids 5 and 7
	 * give -1.
	 */
	public int compareByTime(XMPPMessageWapper wapper){
		int compareTo = this.xmppMessage.getDate().compareTo(wapper.xmppMessage.getDate());
		if(compareTo == 0){// 日期相等比较messageId
			if(this.messageId == wapper.messageId)
				compareTo = 0;
			else if(this.messageId > wapper.messageId)
				compareTo = 1;
			else
				compareTo = -1;
		}
		return compareTo;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}
	
}
