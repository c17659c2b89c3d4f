package cc.velroro.hotapp.group;

/**
 * 群改名回调<br>
 */
public interface GroupNameCallback extends GroupCallback {
	/**
	 * 群名变化
	 * @param name 群新名字
	 */
	public void onNameChanged(String name);
}
