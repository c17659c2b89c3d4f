/*
 * Holds one group member's ids, name, number, portrait URLs, gender, contact id, lookup key, user
 * flag and a checked flag. Two members are equal when their memberIds match, with two null ids
 * counting as equal, and hashCode follows the same rule. It can be Java-serialized or flattened
 * into a Parcel. The parcel carries memberId, name, number, portraits, checked, flag, contact id,
 * lookup key and gender, but not rowId, groupCode or groupId.
 */
package cc.velroro.hotapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 群成员对象，本地群数据和网络返回的群数据都设计此对象
 *
 */
public class GroupMember implements Parcelable, Serializable {

	public static final Parcelable.Creator<GroupMember> CREATOR = new GroupMemberCreator();
	
	private int rowId;
	private String groupCode;
	private String groupId;
	private String memberName;
	private String memberNumber;
	private String memberId;
	private int taldazoUserFlag;
	private long contactId;
	private String portraitUrl;
	private String portraitThumbnailUrl;
	private String gender;
	/**
	 * Selection state; it is parceled as 1 or 0 and has no getter here.
	 */
	private boolean checked = false;
	private String lookUpKey;
	

	public GroupMember() {
		super();
	}

	/**
	 * Public, and fills the fields through readFromParcel.
	 */
	public GroupMember(Parcel p) {
		super();
		readFromParcel(p);
	}
	
	/**
	 * Leaves memberId null, so members made this way compare equal to one another until an id is
	 * set.
	 */
	public GroupMember(String memberName, String memberNumber, int taldazoUserFlag, boolean checked){
		this.memberName = memberName;
		this.memberNumber = memberNumber;
		this.taldazoUserFlag = taldazoUserFlag;
		this.checked = checked;
	}

	/**
	 * @return 编号：手机或id
	 */
	public String getLookUpKey() {
		return lookUpKey;
	}
	/**
	 * @param lookUpKey 编号：手机或id
	 */
	public void setLookUpKey(String lookUpKey) {
		this.lookUpKey = lookUpKey;
	}
	
	/**
	 * @return 性别
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * @param gender 性别
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * @return 圈子成员名称
	 */
	public String getMemberName() {
		return memberName;
	}

	/**
	 * @param memberName
	 *            圈子成员名称
	 */
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	/**
	 * @return 成员编号
	 */
	public String getMemberNumber() {
		return memberNumber;
	}

	/**
	 * @param memberNumber
	 *            成员编号
	 */
	public void setMemberNumber(String memberNumber) {
		this.memberNumber = memberNumber;
	}

	/**
	 * 是否云呼云用户
	 */
	public int getTaldazoUserFlag() {
		return taldazoUserFlag;
	}

	/**
	 * 设置是否云呼云用户
	 * @param flag
	 */
	public void setTaldazoUserFlag(int flag) {
		this.taldazoUserFlag = flag;
	}

	/**
	 * 是否选中
	 * @param isCheck
	 */
	public void setChecked(boolean isCheck) {
		this.checked = isCheck;
	}

	/**
	 * 手机通讯录联系人Id
	 */
	public long getContactId() {
		return contactId;
	}

	/**
	 * 设置本地通讯录联系人Id
	 * @param contactId
	 */
	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	/**
	 * @return 群成员头像URL地址
	 */
	public String getPortraitUrl() {
		return portraitUrl;
	}

	/**
	 * @param portraitUrl
	 *            群成员头像URL地址
	 */
	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	/**
	 * @return 群ID
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * @param groupId
	 *            群ID
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * @return 群成员缩略头像URL
	 */
	public String getPortraitThumbnailUrl() {
		return portraitThumbnailUrl;
	}

	/**
	 * @param portraitThumbnailUrl
	 *            群成员缩略头像URL
	 */
	public void setPortraitThumbnailUrl(String portraitThumbnailUrl) {
		this.portraitThumbnailUrl = portraitThumbnailUrl;
	}

	/**
	 * @return 群成员ID
	 */
	public String getMemberId() {
		return memberId;
	}

	/**
	 * @param memberId
	 *            群成员ID
	 */
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	@Override
	public boolean equals(Object obj) {

		// Subclass instances also pass the instanceof check and are compared by memberId.
		if (obj != null && obj instanceof GroupMember) {
			GroupMember gm = (GroupMember) obj;
			return memberId == null ? gm.memberId == null : memberId.equals(gm.memberId);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, in line with equals treating two null ids as equal.
		return memberId == null ? 0 : memberId.hashCode();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel p, int flags) {
		p.writeString(memberId);
		p.writeString(memberName);
		p.writeString(memberNumber);
		p.writeString(portraitUrl);
		p.writeString(portraitThumbnailUrl);
		// The write order must match readFromParcel field for field; any change to one needs the
		// same change to the other.
		p.writeInt(checked ? 1 : 0);
		p.writeInt(taldazoUserFlag);
		p.writeLong(contactId);
		p.writeString(lookUpKey);
		p.writeString(gender);
	}

	/**
	 * Protected, so subclasses can call or override it; it must read exactly what writeToParcel
	 * wrote.
	 */
	protected void readFromParcel(Parcel p) {
		memberId = p.readString();
		memberName = p.readString();
		memberNumber = p.readString();
		portraitUrl = p.readString();
		portraitThumbnailUrl = p.readString();
		// Only 1 reads as checked.
		checked = p.readInt() == 1 ? true : false;
		taldazoUserFlag = p.readInt();
		contactId = p.readLong();
		lookUpKey = p.readString();
		gender = p.readString();
	}

	public String toString() {
		// Prints rowId under the label "id" and includes the fields the parcel leaves out.
		return "GroupMember [id=" + rowId + ", groupCode=" + groupCode
				+ ", groupId=" + groupId + ", memberName=" + memberName
				+ ", memberNumber=" + memberNumber + ", memberId=" + memberId
				+ ", isTaldazoUser=" + taldazoUserFlag + ", contactId=" + contactId
				+ ", portraitUrl=" + portraitUrl + ", portraitThumbnailUrl="
				+ portraitThumbnailUrl + ", gender="+gender+", checked=" + checked + ", lookUpKey=" + lookUpKey +"]";
	}
}
