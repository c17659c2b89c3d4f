/*
 * Mutable holder for a group's info and its member list, filled through setters; toString prints
 * both.
 */
package cc.velroro.hotapp.model;

import java.util.List;

public class ServerGroupData {
	private GroupInfo groupInfo;
	/**
	 * Raw List, so the element type is not checked here.
	 */
	private List memberList;

	public GroupInfo getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(GroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	public List getMemberList() {
		return memberList;
	}

	public void setMemberList(List memberList) {
		this.memberList = memberList;
	}

	@Override
	public String toString() {
		return "ServerGroupData [groupInfo=" + groupInfo + ", memberList="
				+ memberList + "]";
	}

}
