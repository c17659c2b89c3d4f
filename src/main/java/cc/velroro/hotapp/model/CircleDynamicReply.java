/*
 * Models one reply to a circle post, with its id, text, replier name and time. It is flattened to
 * an Android Parcel in the order id, content, replier name, time, and equals another reply only
 * when their replyIds match.
 */
package cc.velroro.hotapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

import java.util.Date;

/**
 * 回复实体类
 * 
 */
public class CircleDynamicReply implements Parcelable, Marker {

	public static final JsonListParser	PARSER	= new CircleDynamicReplyParser();

	public static final Parcelable.Creator<CircleDynamicReply>	CREATOR	= new CircleDynamicReplyCreator();

	/**
	 * 回复id
	 */
	String replyId;
	/**
	 * 回复内容
	 */
	String content;
	/**
	 * 回复时间
	 */
	Date createTime;
	/**
	 * 回复者
	 */
	String replierName;

	public CircleDynamicReply() {
		super();
	}

	CircleDynamicReply(Parcel p) {
		super();
		readFromParcel(p);
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setReplierName(String replierName) {
		this.replierName = replierName;
	}

	public String getReplyId() {
		return replyId;
	}

	public String getContent() {
		return content;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getReplierName() {
		return replierName;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof CircleDynamicReply)) {
			return false;
		}
		CircleDynamicReply other = (CircleDynamicReply) obj;
		// replyId must be set before equals or hashCode is used, since both call methods on it.
		return replyId.equals(other.replyId);
	}

	public int hashCode() {
		return replyId.hashCode();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel p, int flags) {
		p.writeString(replyId);
		p.writeString(content);
		p.writeString(replierName);
		// The time is written last, after the replier name, and readFromParcel must keep this
		// order. A null time is written as 0.
		final long t = null == createTime ? 0 : createTime.getTime();
		p.writeLong(t);
	}

	private void readFromParcel(Parcel p) {
		replyId = p.readString();
		content = p.readString();
		replierName = p.readString();
		long t = p.readLong();
		// Non-positive values read back as null, so a null time round-trips to null.
		if (t > 0) {
			createTime = new Date(t);
		} else {
			createTime = null;
		}
	}

}
