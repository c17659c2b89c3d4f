package cc.velroro.hotapp.helper;

/**
 * Told when the avatar of a contact detail screen is tapped.
 */
public interface AvatarCallback {
	void onAvatarClick();
}
