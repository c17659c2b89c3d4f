/*
 * Declares change notifications for group settings: title, description, portrait, notify, private
 * and add-member flags, each passing its new value.
 */
package cc.velroro.hotapp.group;

/**
 * 群设置回调<br>
 */
public interface GroupSettingCallback extends GroupCallback {
    public void onTitleChanged(String title);

    public void onCheckChanged(boolean messageNotify);

    public void onDescriptionChanged(String description);

    public void onPrivateChanged(boolean isPrivate);

    public void onPortraitChanged(String portraitUrl);

    public void onPublicChanged(boolean allowAddMember);
}
