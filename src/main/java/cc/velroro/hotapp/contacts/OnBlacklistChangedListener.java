package cc.velroro.hotapp.contacts;

public interface OnBlacklistChangedListener
{
	/**
	 * black is the requested direction, with true meaning add. success is the server outcome.
	 */
	public abstract void onBlacklistChanged(String userId, String black_id, Boolean black, Boolean success);
}
