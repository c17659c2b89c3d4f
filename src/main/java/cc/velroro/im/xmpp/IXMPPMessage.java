/*
 * Models one chat message going in or out, with addressing, body, media file details, server
 * identity and string extras, and passes it between Android components as a Parcelable.
 * writeToParcel and readFromParcel must keep exactly the same field order, because Parcel values
 * are read back by position. CREATOR builds instances through the package-private Parcel
 * constructor. Equality and hashing follow the server message id when one is set, and natural
 * ordering compares local dates.
 */
package cc.velroro.im.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class IXMPPMessage implements Parcelable, Comparable {

	private Date date;
	private Date serverDate;

	// header
	private Orientation orientation;
	private String receiver;
	private String receiverName;
	private String groupId;
	private String sender;
	private String senderName;

	private String title;
	private String content;
	private String filePath;
	private String originalFilePath;
	private MessageType fileType;
	private String serverMessageId;
	private MessageCategory type;
	private int duration;
	/**
	 * Defaults to "text" until set; NotificationApi sends it only when it is non-null.
	 */
	private String messageType = "text";
	private String language;
	private String videoImageFile;

	/**
	 * Raw map that putExtra fills with string keys and values; the parcel code casts each key to
	 * String.
	 */
	private Map extras;

	/**
	 * Casts the argument, so comparing with anything other than an IXMPPMessage throws
	 * ClassCastException; both dates must be non-null.
	 */
	@Override
	public int compareTo(Object another) {
		return compareByDate((IXMPPMessage) another);
	}

	/**
	 * Used by IXMPPMessageCreator; fills every field from the parcel.
	 */
	IXMPPMessage(Parcel src) {

		readFromParcel(src);
	}

	/**
	 * initialize with orientation and date
	 */
	public IXMPPMessage(Orientation orientation, Date date) {
		super();
		this.date = date;
		this.orientation = orientation;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A missing date is written as 0, and readFromParcel turns any non-positive time back into
		// null.
		dest.writeLong(date == null ? 0L : date.getTime());
		dest.writeLong(serverDate == null ? 0L : serverDate.getTime());
		// orientation must be set before writing, because its constant name is written with no
		// null check.
		dest.writeString(orientation.name());
		dest.writeString(receiver);
		dest.writeString(receiverName);
		dest.writeString(groupId);
		dest.writeString(sender);
		dest.writeString(senderName);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(filePath);
		dest.writeString(originalFilePath);
		// -1 marks a null enum. readFromParcel maps any negative code back to null and passes
		// other codes to fromCode, so PHOTO goes out as 1 and comes back as PHOTO.
		if (fileType != null) {
			dest.writeInt(fileType.getCode());
		} else {
			dest.writeInt(-1);
		}
		dest.writeString(serverMessageId);
		if (type != null) {
			dest.writeInt(type.getCode());
		} else {
			dest.writeInt(-1);
		}
		dest.writeInt(duration);
		dest.writeString(messageType);
		dest.writeString(language);
		dest.writeString(videoImageFile);
		// Extras are written as a count followed by one "key\nvalue" string per entry; both a null
		// map and an empty map write a count of 0.
		if (extras != null) {
			dest.writeInt(extras.size());
			if (extras.size() > 0) {
				StringBuilder sb = new StringBuilder();
				String key;
				for (Object o : extras.keySet()) {
					key = (String) o;
					if (sb.length() > 0) {
						// Clears the builder so each entry is written alone; key "lang" with value
						// "en" becomes "lang\nen".
						sb.delete(0, sb.length());
					}
					sb.append(key);
					sb.append("\n");
					sb.append(extras.get(key));
					dest.writeString(sb.toString());
				}
			}
		} else {
			dest.writeInt(0);
		}
	}

	public void readFromParcel(Parcel src) {
		long time = src.readLong();
		if (time > 0) {
			date = new Date(time);
		} else {
			date = null;
		}
		time = src.readLong();
		if (time > 0) {
			serverDate = new Date(time);
		} else {
			serverDate = null;
		}
		// Reads fields in exactly the order writeToParcel wrote them; valueOf turns the stored
		// name back into the constant.
		orientation = Orientation.valueOf(src.readString());
		receiver = src.readString();
		receiverName = src.readString();
		groupId = src.readString();
		sender = src.readString();
		senderName = src.readString();
		title = src.readString();
		content = src.readString();
		filePath = src.readString();
		originalFilePath = src.readString();
		int code = src.readInt();
		if (code >= 0) {
			fileType = MessageType.fromCode(code);
		} else {
			fileType = null;
		}
		serverMessageId = src.readString();
		code = src.readInt();
		if (code >= 0) {
			type = MessageCategory.fromCode(code);
		} else {
			type = null;
		}
		duration = src.readInt();
		messageType = src.readString();
		language = src.readString();
		videoImageFile = src.readString();

		// A count of 0 leaves extras null, so an empty map that was written out comes back as
		// null.
		int count = src.readInt();
		if (count > 0) {
			if (extras == null) {
				extras = new HashMap();
			} else {
				extras.clear();
			}
			// each entry is stored as "key\nvalue"
			for (int i = 0; i < count; i++) {
				// A limit of 2 splits only at the first newline, so newlines inside a value
				// survive: "k\na\nb" gives key "k" and value "a\nb".
				String[] strings = src.readString().split("\n", 2);
				extras.put(strings[0], strings[1]);
			}
		} else {
			extras = null;
		}

		
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getVideoImageFile() {
		return videoImageFile;
	}

	public void setVideoImageFile(String videoImageFile) {
		this.videoImageFile = videoImageFile;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	/**
	 * counterpart is the receiver for message out and the sender of message in.
	 */
	public String getCounterpart() {
		if (orientation == Orientation.OUT) {
			return receiver;
		} else {
			return sender;
		}
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSender() {
		return sender;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Orientation getOrientation() {
		return orientation;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setOriginalFilePath(String originalFilePath) {
		this.originalFilePath = originalFilePath;
	}

	public String getOriginalFilePath() {
		return originalFilePath;
	}

	public void setFileType(MessageType fileType) {
		this.fileType = fileType;
	}

	public MessageType getFileType() {
		return fileType;
	}

	public void setType(MessageCategory type) {
		this.type = type;
	}

	public MessageCategory getType() {
		return type;
	}

	public String getServerMessageId() {
		return serverMessageId;
	}

	public void setServerMessageId(String serverMessageId) {
		this.serverMessageId = serverMessageId;
	}

	public Date getServerDate() {
		return serverDate;
	}

	public void setServerDate(Date serverDate) {
		this.serverDate = serverDate;
	}

	/**
	 * Media messages (GIF, PHOTO, VIDEO, VOICE) show their file path; every other file type,
	 * including null, shows the content.
	 */
	public String getDisplayText() {
		if (fileType == MessageType.GIF || fileType == MessageType.PHOTO
				|| fileType == MessageType.VIDEO
				|| fileType == MessageType.VOICE) {
			return filePath;
		}
		return content;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Creates the map on first use, so extras stays null until something is added.
	 */
	public void putExtra(String key, String value) {
		if (extras == null) {
			extras = new HashMap();
		}
		extras.put(key, value);
	}

	/**
	 * Required by Parcelable; it delegates to the package-private constructor.
	 */
	public static final Creator<IXMPPMessage> CREATOR = new IXMPPMessageCreator();

	@Override
	public String toString() {
		return "IXMPPMessage [date=" + date + ", serverDate=" + serverDate
				+ ", orientation=" + orientation + ", receiver=" + receiver
				+ ", receiverName=" + receiverName + ", groupId=" + groupId
				+ ", sender=" + sender + ", senderName=" + senderName
				+ ", title=" + title + ", content=" + content + ", filePath="
				+ filePath + ", originalFilePath=" + originalFilePath
				+ ", fileType=" + fileType + ", serverMessageId="
				+ serverMessageId + ", type=" + type + ", duration=" + duration
				+ ", messageType=" + messageType + ", language=" + language
				+ ", videoImageFile=" + videoImageFile + "]";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof IXMPPMessage)) {
			return false;
		}
		IXMPPMessage m = (IXMPPMessage) o;
		// When a server id is set, equality depends on that id alone; without one, it falls back
		// to identity.
		if (serverMessageId != null) {
			return serverMessageId.equals(m.serverMessageId);
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Matches equals: the same id gives the same hash, and without an id the identity hash is
		// used.
		return serverMessageId != null ? serverMessageId.hashCode() : super.hashCode();
	}

	public int compareByDate(IXMPPMessage o) {
		// Orders by local date, earliest first; throws NullPointerException if either date is
		// null.
		return this.date.compareTo(o.date);
	}
}
