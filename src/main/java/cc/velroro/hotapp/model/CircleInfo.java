/*
 * Models a circle as a kind of GroupInfo: the id, name, portrait URLs and founder live in the
 * parent. This class adds description, labels, owner, location, visibility flags, join mode, role,
 * status, rank, score and a CircleType. It reports group type "public" and extends-type 1, and
 * maps getCircleId, getCreatorId and getCircleName onto the inherited groupId, founderId and name.
 * writeToParcel and readFromParcel must list the same fields in the same order. Fields they skip,
 * such as notice, announcement, members, state and sortOrder, keep whatever the reading object
 * already holds.
 */
package cc.velroro.hotapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import hk.taldazo.common.net.JsonArrayParser;
import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子信息实体类
 * 
 */
public class CircleInfo extends GroupInfo implements Parcelable, Marker {
	public static final Parcelable.Creator<CircleInfo>	CREATOR	= new CircleInfoCreator();

	/**
	 * There are two parsers: LIST_PARSER is a JsonArrayParser and PARSER is a JsonListParser, both
	 * shared static instances.
	 */
	public static final JsonArrayParser					LIST_PARSER	= new CircleListParser();
	public static final JsonListParser	PARSER		= new CircleInfoParser();
	/**
	 * 介绍
	 */
	private String description;

	/**
	 * 标签
	 */
	private List labels;

	/**
	 * 头像的url
	 */
	private String iconUrl;

	/**
	 * 创建时间
	 */
	private long createTime;

	/**
	 * 创建者
	 */
	private String ownerName;

	/**
	 * 创建者ID
	 */
	private String ownerId;
	/**
	 * 圈子名称
	 */
	private String circleName;

	/**
	 * 圈子简介
	 */
	private String tagline;

	/**
	 * 地址
	 */
	private String address;

	/**
	 * 成员列表
	 */
	private List members;

	/**
	 * 公告
	 */
	private String notice;

	/**
	 * 公告
	 */
	private String announcement;
	/**
	 * The server's location_visible flag (1 hides the location). The field keeps its old name
	 * because the class is Serializable.
	 */
	private int memberCount2;
	
	/**
	 * The server's member_visible flag (1 hides the members). The field keeps its old name
	 * because the class is Serializable.
	 */
	private int maxMembers;	

	/**
	 * 经度
	 */
	private double longitude;

	/**
	 * 纬度
	 */
	private double latitude;

	/**
	 * 圈子状态（活跃／不活跃）
	 */
	private int state = 1;

	private int role = 0;

	/**
	 * 加入模式
	 */
	private int joinMode = 1;
	
	/**
	 * 圈子状态（活跃／不活跃）
	 */
	private int status = 1;

	/**
	 * 粉丝数
	 */
	private int rank;

	/**
	 * 付费开通的每年评分
	 */
	private int score;

	/**
	 * 排序字段
	 */
	private int sortOrder;
	/**
	 * 圈子类型
	 */
	private CircleType type;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getJoinMode() {
		return joinMode;
	}

	public void setJoinMode(int joinMode) {
		this.joinMode = joinMode;
	}

	/**
	 * The location-visible flag is stored in memberCount2, and setLocationVisible writes that same
	 * field.
	 */
	public int getLocationVisible() {
		return memberCount2;
	}

	public void setLocationVisible(int locationVisible) {
		this.memberCount2 = locationVisible;
	}

	/**
	 * The member-visible flag is stored in maxMembers, and setMemberVisible writes that same
	 * field.
	 */
	public int getMemberVisible() {
		return maxMembers;
	}

	public void setMemberVisible(int memberVisible) {
		this.maxMembers = memberVisible;
	}
	
	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * @return the circleName
	 */
	public String getCircleName() {
		// Returns the inherited name, not the private circleName field, which nothing in this
		// class reads or writes.
		return getName();
	}

	@Override
	public int getGroupExtendsType() {
		// Always 1 for circles.
		return 1;
	}

	/**
	 * groupId and founderId are inherited from GroupInfo, so a circle's id and creator id are the
	 * group's. getOwnerId reads a separate field.
	 */
	public String getCircleId() { return groupId; }

	public String getCreatorId() { return founderId; }

	/**
	 * @return 介绍
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            介绍
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return 圈子创建者ID
	 */
	public String getOwnerId() {
		return ownerId;
	}

	/**
	 * @param ownerId 圈子创建者ID
	 */
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	/**
	 * @return 圈子创建者名字
	 */
	public String getOwnerName() {
		return ownerName;
	}

	/**
	 * @param ownerName 圈子创建者名字
	 */
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	/**
	 * @return 纬度
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * @param latitude 纬度
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * @return 经度
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * @param longitude 经度
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * 置圈子公告
	 * 
	 * @param notice
	 */
	public void setNotice(String notice) {
		this.notice = notice;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	/**
	 * @param sortOrder
	 */
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * @return 圈子简介，未设置时为空字符串
	 */
	public String getTagline() {
		// Replaces null with "" and stores it, so callers never get null and later calls return
		// the same empty string.
		if (tagline == null) {
			tagline = "";
		}
		return tagline;
	}

	/**
	 * @param tagline
	 */
	public void setTagline(String tagline) {
		this.tagline = tagline;
	}

	/**
	 * @return 多人群
	 */
	@Override
	public String getGroupType() {
		// Every circle reports group type "public", whatever its joinMode.
		return "public";
	}

	/**
	 * @return 粉丝数
	 */
	public int getRank() {
		return rank;
	}

	/**
	 * @param rank
	 *            粉丝数
	 */
	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * @return 付费开通的评分
	 */
	public int getScore() {
		return score;
	}

	/**
	 * @param score
	 *            付费开通的评分
	 */
	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * @return 公告
	 */
	public String getAnnouncement() {
		return announcement;
	}

	/**
	 * @param announcement
	 *            公告
	 */
	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}

	/**
	 * @return 圈子状态
	 */
	public int getState() {
		return state;
	}

	/**
	 * @param state
	 *            圈子状态
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * @return 地址
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address
	 *            地址
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return 成员列表
	 */
	public List getMembers() {
		// On the first call with no list set, this creates and keeps an empty list. Callers can
		// add members to the returned list and see them on later calls.
		if (members == null) {
			members = new ArrayList<>();
		}
		return members;
	}

	/**
	 * @param members
	 *            成员列表
	 */
	public void setMembers(List members) {
		this.members = members;
	}

	/**
	 * @return 圈子类型
	 */
	public CircleType getType() {
		return type;
	}

	/**
	 * @param type
	 *            圈子类型
	 */
	public void setType(CircleType type) {
		this.type = type;
	}

	/**
	 * @return 标签
	 */
	public List getLabels() {
		return labels;
	}

	/**
	 * @param labels
	 *            标签
	 */
	public void setLabels(List labels) {
		this.labels = labels;
	}

	/**
	 * 创建时间
	 */
	public long getCreateTime() {
		return createTime;
	}

	/**
	 * 创建时间
	 * 
	 * @param createTime
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// Parcel------------------------------------------------------------------------------

	void readFromParcel(Parcel p) {

		setGroupId(p.readString());
		setName(p.readString());
		setPortraitThumbnailUrl(p.readString());
		setPortraitUrl(p.readString());
		setRank(p.readInt());
		setScore(p.readInt());
		setDescription(p.readString());

		// Labels arrive as a typed list built with CircleLabel.CREATOR, matching writeTypedList in
		// writeToParcel.
		List labels = new ArrayList();
		p.readTypedList(labels, CircleLabel.CREATOR);
		setLabels(labels);

		setOwnerName(p.readString());
		setOwnerId(p.readString());

		setIconUrl(p.readString());
		setCreateTime(p.readLong());
		setJoinMode(p.readInt());
		setRole(p.readInt());
		setTagline(p.readString());

		setAddress(p.readString());
		// The founder id is read after the address, matching its write position. It sets the
		// inherited field that getCreatorId returns.
		setFounderId(p.readString()); 
		// Member-visible (maxMembers) is read before location-visible (memberCount2), the order
		// writeToParcel uses. Swapping either side would swap the two flags.
		setMemberVisible(p.readInt());
		setLocationVisible(p.readInt());
		setLongitude(p.readDouble());
		setLatitude(p.readDouble());
		setStatus(p.readInt());

		// The type is read with CircleType's class loader so its creator can be found. A null type
		// written by writeParcelable reads back as null.
		type = (CircleType) p
				.readParcelable(CircleType.class.getClassLoader());

	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		// readFromParcel mirrors this order: ids and portraits, rank, score, description, labels,
		// owner name and id, icon, time, join mode, role, tagline, address, founder, the two
		// visibility flags, coordinates, status, type.
		p.writeString(groupId);
		p.writeString(name);
		p.writeString(portraitThumbnailUrl);
		p.writeString(portraitUrl);
		p.writeInt(rank);
		p.writeInt(score);
		p.writeString(description);
		p.writeTypedList(labels);
		p.writeString(ownerName);
		p.writeString(ownerId);
		p.writeString(iconUrl);
		p.writeLong(createTime);
		p.writeInt(joinMode);
		p.writeInt(role);
		p.writeString(tagline);

		p.writeString(address);
		p.writeString(founderId);
		p.writeInt(maxMembers);
		p.writeInt(memberCount2);
		p.writeDouble(longitude);
		p.writeDouble(latitude);
		p.writeInt(status);

		p.writeParcelable(type, flags);

	}
}
