package cc.velroro.hotapp.contacts;

public interface OnFriendDeletedListener
{
	/**
	 * success is false on any failure, including network errors and exceptions.
	 */
	public abstract void onDeleteResult(String userId, String buddyId, Boolean success);
}
