package cc.velroro.hotapp.group;

/**
 * 群信息变更回调<br>
 */
public interface GroupInfoCallback extends GroupCallback{
	/**
	 * 群信息变化
	 */
	public void onGroupInfoChanged(String groupName, String des, String portraitUrl);
}
