/*
 * Serializable group record with an id, name, member count, founder, settings flags and two
 * portrait URLs. Its natural order compares only the first letter of each name's pinyin,
 * uppercased, so groups sort by initial alone and names that share an initial compare equal. Most
 * fields are protected, so subclasses reach them directly.
 */
package cc.velroro.hotapp.model;

import android.text.TextUtils;

import java.io.Serializable;

import hk.taldazo.common.util.PinyinHelper;

public class GroupInfo implements Serializable,Comparable {
	/**
	 * Static and not final, so any change is shared by every instance and caller.
	 */
	public static int defaultFlag = 1;

	private int infoId;
	protected String groupId;
	protected String name;
	protected int memberCount;
	protected String updateTime;
	private String groupType;
	
	private int activeShare = 0;
	
	protected int groupExtendsType = 0;
	
	public int getGroupExtendsType() {
		return groupExtendsType;
	}

	public void setGroupExtendsType(int groupExtendsType) {
		this.groupExtendsType = groupExtendsType;
	}

	protected String founderId;
	/**
	 * Both of these flags start at 1 for a new instance, while activeShare starts at 0.
	 */
	protected int allowAddMember = 1;
	protected int messageNotify = 1;
	
	protected String portraitUrl; // 大头像
	protected String portraitThumbnailUrl; // 小头像

	@Override
	public int compareTo(Object another) {
		// Raw Comparable: the argument is cast, so anything that is not a GroupInfo throws
		// ClassCastException.
		return compareByName((GroupInfo)another);
	}
	
	public String getFounderId() {
		return founderId;
	}

	public void setFounderId(String founderId) {
		this.founderId = founderId;
	}

	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}
	
	public int getAllowAddMember() {
		return allowAddMember;
	}

	public void setAllowAddMember(int allowAddMember) {
		this.allowAddMember = allowAddMember;
	}

	public int getMessageNotify() {
		return messageNotify;
	}

	public void setMessageNotify(int messageNotify) {
		this.messageNotify = messageNotify;
	}

	public int getActiveShare() {
		return activeShare;
	}

	public void setActiveShare(int activeShare) {
		this.activeShare = activeShare;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public String getPortraitThumbnailUrl() {
		return portraitThumbnailUrl;
	}

	public void setPortraitThumbnailUrl(String portraitThumbnailUrl) {
		this.portraitThumbnailUrl = portraitThumbnailUrl;
	}

	/**
	 * Compares the initials of the two names after PinyinHelper conversion.
	 */
	public int compareByName(GroupInfo o) {
		// A null argument sorts after this instance.
		if (o == null)
			return -1;

		final String ostr = PinyinHelper.toPinyin(o.getName());
		final String nstr = PinyinHelper.toPinyin(getName());

		int result = 0;
		// If either converted name is null or empty, the two compare equal.
		if (TextUtils.isEmpty(ostr) || TextUtils.isEmpty(nstr))
			result = 0;
		else {
			// Example: names converting to "bob" and "Bill" both give B, so the result is 0; this
			// "alice" against another "Bob" gives -1.
			char oChar = Character.toUpperCase(ostr.charAt(0));
			char nChar = Character.toUpperCase(nstr.charAt(0));

			if (nChar > oChar) {
				result = 1;
			} else if (nChar == oChar) {
				result = 0;
			} else {
				result = -1;
			}
		}

		return result;
	}

	@Override
	public String toString() {
		return "GroupInfo [id=" + infoId + ", groupId=" + groupId + ", name=" + name + ", memberCount=" + memberCount
				+ ", updateTime=" + updateTime + ", groupType=" + groupType + ", founderId=" + founderId
				+ ", isAllowAddMember=" + allowAddMember + ", isMessageNotify=" + messageNotify + ", isActiveShare=" + activeShare
				+ ", portraitUrl=" + portraitUrl + ", portraitThumbnailUrl=" + portraitThumbnailUrl
				+ ", groupExtendsType=" + groupExtendsType + "]";

	}
}
