/*
 * Group-setting callback created when a circle notification's agree action runs. Only
 * onPrivateChanged does any work, and only when it is passed true; every other callback is empty.
 * In that case it rewrites the stored notification's content as an accepted circle message built
 * from fields 1 to 5 of the row's tag.
 */
package cc.velroro.hotapp.adapter;

import android.content.Context;

import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.group.GroupSettingCallback;
import cc.velroro.hotapp.xmpp.ChatMessageUtils;

class AcceptCallback implements GroupSettingCallback
{
	final NotificationAdapter adapter;
    private final String notificationId;
	private final Context context;
	/**
	 * The parsed notification array from the row; AcceptClickListener creates this callback only
	 * after checking that it has more than five entries, so tag[1] to tag[5] exist.
	 */
	private final String [] tag;


	public AcceptCallback(NotificationAdapter adapter,  Context context, String notificationId, String[] tag) {
		this.adapter = adapter;
        this.notificationId = notificationId;
		this.context = context;
		this.tag = tag;
	}

    @Override
	public void onPortraitChanged(String portraitUrl)
    {
    }

    @Override
    public void onTitleChanged(String title)
    {
    }

    @Override
    public void onDescriptionChanged(String description)
    {
    }

    @Override
    public void onCheckChanged(boolean messageNotify)
    {
    }

    @Override
    public void onPrivateChanged(boolean isPrivate)
    {
        if (isPrivate) {
			String message = ChatMessageUtils.buildCircleMessage("#CircleAccepted#", tag[1], tag[2],tag[3], tag[4],tag[5]);
			MessageStore.updateMessageContent(context, notificationId, message,false);
        }
    }

    @Override
    public void onPublicChanged(boolean allowAddMember)
    {
    }
}
