/*
 * Models one circle post: its id, author name, time, text, media and thumbnail URLs, reply and
 * like counts, liked flag and location. It can be flattened into an Android Parcel, with
 * writeToParcel and readFromParcel handling the fields in one fixed order. Equality and hashing
 * use dynamicId alone. The replies list is held but not parceled, so a copy rebuilt from a parcel
 * has null replies.
 */
package cc.velroro.hotapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

import java.util.Date;
import java.util.List;

/**
 * 圈子动态信息类
 * 
 */
public class CircleDynamic implements Parcelable, Marker {

	/**
	 * Shared static instances; CREATOR is the field Android's Parcelable contract uses to rebuild
	 * posts from a parcel.
	 */
	public static final JsonListParser PARSER = new CircleDynamicParser();
	public static final Parcelable.Creator<CircleDynamic> CREATOR = new CircleDynamicCreator();

	/**
	 * 动态id
	 */
	String	dynamicId;
	/**
	 * 发布者姓名
	 */
	String	publisherName;
	/**
	 * 创建时间
	 */
	Date	createTime;
	/**
	 * 动态内容
	 */
	String	content;
	/**
	 * 媒体资源url(图片或视频的url)
	 */
	String	mediaUrl;
	/**
	 * 缩略图地址url
	 */
	String	thumbnailUrl;
	/**
	 * 回复数
	 */
	int		replyCount;
	/**
	 * 是否已赞
	 */
	boolean liked;
	/**
	 * 赞的总数
	 */
	int		likeCount;

	private String			location;
	private String			locationName;
	/**
	 * Untyped list that getReplies returns as is; nothing in this class fills it, and
	 * writeToParcel does not write it.
	 */
	List	replies;

	/**
	 * 回复列表
	 */
	public List getReplies() {
		return this.replies;
	}

	/**
	 * 获取发表动态的地理位置
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * 设置地理位置
	 * 
	 * @param location
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * 获取发表动态的地址名称
	 */
	public String getLocationName() {
		return locationName;
	}

	/**
	 * 设置地址名称
	 * 
	 * @param locationName
	 */
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public CircleDynamic() {
		super();
	}

	/**
	 * Package-private; fills a new post from a parcel written by writeToParcel, reading fields in
	 * the same order.
	 */
	CircleDynamic(Parcel p) {
		super();
		readFromParcel(p);
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	/**
	 * 缩略图地址url(媒体资源为视频时，显示缩略图)
	 */
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof CircleDynamic)) {
			return false;
		}
		CircleDynamic other = (CircleDynamic) obj;
		// Identity rests on dynamicId only, so two posts with the same id but different counts are
		// equal. dynamicId must be non-null here and in hashCode, since both call methods on it.
		return dynamicId.equals(other.dynamicId);
	}

	public int hashCode() {
		return dynamicId.hashCode();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel p, int flags) {
		p.writeString(dynamicId);
		p.writeString(publisherName);
		// A null time is encoded as 0, which readFromParcel turns back into null.
		final long t = null == createTime ? 0 : createTime.getTime();
		p.writeLong(t);
		p.writeString(content);
		p.writeString(mediaUrl);
		p.writeString(thumbnailUrl);
		p.writeInt(replyCount);
		p.writeInt(liked ? 1 : 0);
		p.writeInt(likeCount);
		p.writeString(location);
		p.writeString(locationName);
	}

	private void readFromParcel(Parcel p) {
		dynamicId = p.readString();
		publisherName = p.readString();
		long t = p.readLong();
		// Only positive values become a Date, so 0 or a negative value reads back as null. A time
		// at or before the epoch therefore does not survive the round trip.
		if (t > 0) {
			createTime = new Date(t);
		} else {
			createTime = null;
		}
		content = p.readString();
		mediaUrl = p.readString();
		thumbnailUrl = p.readString();
		replyCount = p.readInt();
		// liked travels as 1 or 0; any value other than 1 reads as false.
		liked = p.readInt() == 1;
		likeCount = p.readInt();
		location = p.readString();
		locationName = p.readString();
	}

}
