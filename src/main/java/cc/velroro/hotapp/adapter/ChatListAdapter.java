package cc.velroro.hotapp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.contacts.ContactSyncer;
import cc.velroro.hotapp.contacts.OnContactsLoadedListener;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.model.ContactInfo2;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.DateFormatter;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.xmpp.ChatMessageUtils;
import cc.velroro.hotapp.xmpp.ExpressionTable;
import cc.velroro.im.xmpp.MessageCategory;
import cc.velroro.im.xmpp.MessageType;
import cc.velroro.im.xmpp.Orientation;

import java.util.Date;
import java.util.HashMap;

public class ChatListAdapter extends CursorAdapter implements
		OnContactsLoadedListener {

	private final String simpleName = ChatListAdapter.class.getSimpleName();

	private final ContactSyncer rosterFetcher;
	private final DateFormatter timeFormatter;
	private final ConfigStore accountStore;
	private final Context context;
	private final HashMap pendingRosters;

	public ChatListAdapter(Context context, Cursor cursor) {
		super(context, cursor);
		timeFormatter = new DateFormatter(context);
		accountStore = new SharedPrefsConfigStore(context);
		pendingRosters = new HashMap();
		rosterFetcher = new ContactSyncer(context);
		this.context = context;
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int rosterNameIndex = cursor
				.getColumnIndex("ROSTERNAME");
		int rosterNumberIndex = cursor
				.getColumnIndex("ROSTERNUMBER");
		int lastMessageIndex = cursor
				.getColumnIndex("LASTMESSAGE");
		int lastChatTimeIndex = cursor
				.getColumnIndex("LASTCHATTIME");
		int fileTypeIndex = cursor.getColumnIndex("FILETYPE");
		int unreadmessageCountIndex = cursor
				.getColumnIndex("UNREADMESSAGECOUNT");
		int groupIdIndex = cursor.getColumnIndex("GROUPID");
		int messageTypeIndex = cursor
				.getColumnIndex("MESSAGETYPE");
		int orientationIndex = cursor
				.getColumnIndex("ORIENTATION");
		int text_type_index = cursor
				.getColumnIndex("TEXT_TYPE");
		int draft_index = cursor.getColumnIndex("DRAFT");
		int is_circle = cursor.getColumnIndex("ISCIRCLE");
		String lastMessage = cursor.getString(lastMessageIndex);
		String rawLastMessage = cursor
				.getString(lastMessageIndex);
		String accountUserId = UserSession.getUserAccount(accountStore);

		if (lastMessage == null) {
			lastMessage = "";
			rawLastMessage = "";
		}
		String text_type = cursor.getString(text_type_index);
		int fileType = cursor.getInt(fileTypeIndex);
		int unreadNum = cursor.getInt(unreadmessageCountIndex);
		String chatRoomId = cursor.getString(groupIdIndex);
		int messageType = cursor.getInt(messageTypeIndex);
		String orientation = cursor.getString(orientationIndex);

		String userId = cursor.getString(rosterNumberIndex);
		String userName = ContactCache.getDisplayName(context, userId,
				accountUserId);

		if (TextUtils.isEmpty(userName)) {
			userName = cursor.getString(rosterNameIndex);
		}
		if (chatRoomId != null) {
			int chatRoomNameIndex = cursor
					.getColumnIndex("GROUPNAME");
			userName = cursor.getString(chatRoomNameIndex);
		} else if (TextUtils.isEmpty(userName)) {
			userName = userId;
		}

		if (lastMessage.startsWith("#Circle")
				&& messageType == MessageCategory.VERIFY.getCode()) {
			((TextView) view.findViewById(HotappViewIds.tv_name))
					.setText(context.getString(StringResourceIds.circle_message_notify));
		} else {
			((TextView) view.findViewById(HotappViewIds.tv_name)).setText(userName);
		}

		String draft = "";

		cursor.getString(rosterNameIndex);
		if (!TextUtils.isEmpty(chatRoomId)) {
			if (userId != null && userId.equals(accountUserId)) {
				draft = this.context.getString(StringResourceIds.me) + " : ";
			} else {
				String val = null;
				if (ContactCache.hasNamedContact(this.context, userId)) {
					val = ContactCache.getDisplayName(this.context, userId, accountUserId);
				} else {
					val = ContactCache.getGroupNickname(chatRoomId, userId);
				}
				if (TextUtils.isEmpty(val)) {
					val = ContactCache.getDisplayName(this.context, userId,
							accountUserId);
				}
				if (TextUtils.isEmpty(val)) {
					val = cursor.getString(rosterNameIndex);
				}
				if (!TextUtils.isEmpty(val)) {
					draft = val + " : ";
				}
			}
		}
		
		if (userId != null && userId.equals(this.context.getString(StringResourceIds.hotapp_team_id))) {
			((TextView) view.findViewById(HotappViewIds.tv_name)).setText(this.context.getString(StringResourceIds.hotapp_team));
		}

		if (MessageCategory.fromCode(messageType) == MessageCategory.VERIFY) {
			if (lastMessage.startsWith("#Request#")) {
				if (orientation.equals(Orientation.IN.toString())) {
					lastMessage = context.getString(StringResourceIds.frend_request_ing, userName);
				} else {
					lastMessage = context.getString(StringResourceIds.friend_request_send);
				}
			} else if (lastMessage.startsWith("#Accept#")) {
				if (orientation.equals(Orientation.OUT.toString())) {
					lastMessage = context.getString(StringResourceIds.friend_reponse_success, userName);
				} else {
				    lastMessage = context.getString(StringResourceIds.friend_request_success);
				}
			} else if (lastMessage.startsWith("#Deny#")) {
				if (orientation.equals(Orientation.OUT.toString())) {
					lastMessage = context.getString(StringResourceIds.friend_response_reject, userName);
				} else {
				    lastMessage = context.getString(StringResourceIds.friend_request_reject);
				} 
			} else if (lastMessage.startsWith("#block#")) {
				lastMessage = context.getString(StringResourceIds.friend_msg_sentandreject);
			}
		}
		if (lastMessage.startsWith("#Circle")
				&& messageType == MessageCategory.VERIFY.getCode()) {
			if (lastMessage.startsWith("#CircleRequest#")) {
				lastMessage = userName + " "
						+ context.getString(StringResourceIds.circle_notify_request_tip);
			} else if (lastMessage.startsWith("#CircleAccepted#")) {
				String[] result = ChatMessageUtils.parseCircleMessage(lastMessage);
				if (result != null && result.length > 5) {
					userName = result[4];
				}
				lastMessage = userName + " "
						+ context.getString(StringResourceIds.already_agree);
			}
		}
		if (MessageCategory.fromCode(messageType) == MessageCategory.GROUPRECV) {
			if (lastMessage.startsWith("#NotifyCircle")) {
				if (lastMessage.startsWith("#NotifyCircle#Add")) {
					String[] results = ChatMessageUtils.parseGroupNotice(
							this.context,
							chatRoomId,
							UserSession.getUserAccount(accountStore),
							lastMessage);
					String inviter = results[0];
					String memberNames = results[1];

					String[] strArr = lastMessage.split("#");

					if (!TextUtils.isEmpty(inviter) && !TextUtils.isEmpty(memberNames)) {
						lastMessage = inviter + " "
								+ this.context.getString(StringResourceIds.circle_invite_member, memberNames);
					} else {
						String showName = null;
						if (!TextUtils.isEmpty(memberNames)) {
							showName = memberNames;
						} else {
							showName = strArr[3];
						}

						lastMessage = showName + " "
								+ this.context.getString(StringResourceIds.circle_add_member);
					}
				}
			} else if (lastMessage.startsWith("#NotifyGroup")) {
				if (lastMessage.startsWith("#NotifyGroup#Add")) {
					String[] results = ChatMessageUtils.parseGroupNotice(
							this.context,
							chatRoomId,
							UserSession.getUserAccount(accountStore),
							lastMessage);
					String inviter = results[0];
					String memberNames = results[1];

					String[] strArr = lastMessage.split("#");

					if (!TextUtils.isEmpty(inviter) && !TextUtils.isEmpty(memberNames)) {
						lastMessage = inviter + " "
								+ this.context.getString(StringResourceIds.group_invite_member, memberNames);
					} else {
						String showName = null;
						if (!TextUtils.isEmpty(memberNames)) {
							showName = memberNames;
						} else {
							showName = strArr[3];
						}

						lastMessage = showName + " "
								+ this.context.getString(StringResourceIds.group_add_member);
					}

				} else if (lastMessage
						.startsWith("#NotifyGroup#create#")) {
					String[] strArr = lastMessage.split("#");
					String showName = null;
					if (strArr != null && strArr.length > 3) {
						showName = strArr[3];
					} else {
						showName = "";
					}
					draft = "";
					lastMessage = showName;
				}

			}
		}
		if (MessageCategory.fromCode(messageType) == MessageCategory.SYSTEM) {
			if (lastMessage.startsWith("#NotifyCircle#beRemove")
					|| lastMessage
							.startsWith("#NotifyCircle#local_beRemove")) {
				lastMessage = this.context.getString(StringResourceIds.circle_im_notifiy_beremoved);
			} else if (lastMessage
					.startsWith("#NotifyCircle#del")
					|| lastMessage
							.startsWith("#NotifyCircle#local_del")) {
				lastMessage = this.context.getString(StringResourceIds.circle_im_notifiy_tip);
			} else if (lastMessage
					.startsWith("#NotifyGroup#beRemove")
					|| lastMessage
							.startsWith("#NotifyGroup#local_beRemove")) {
				lastMessage = this.context.getString(StringResourceIds.group_im_notifiy_beremoved);
			} else if (lastMessage
					.startsWith("#NotifyGroup#del")
					|| lastMessage
							.startsWith("#NotifyGroup#local_del")) {
				lastMessage = this.context.getString(StringResourceIds.group_im_notifiy_del);
			}
		}
		TextView tv_draft = ((TextView) view.findViewById(HotappViewIds.tv_draft));
		String drafts = cursor.getString(draft_index);
		tv_draft.setVisibility(View.GONE);
		if ("dynamic".equals(text_type)) {
			if (drafts != null && !drafts.equals("")) {
				tv_draft.setVisibility(View.VISIBLE);
			} else {
				String circleName = ContactCache.getDisplayName(context,
						lastMessage, accountUserId);
				if (TextUtils.isEmpty(circleName)) {
					drafts = context.getString(StringResourceIds.im_dynamic);
				} else {
					drafts = circleName + ":"
							+ context.getString(StringResourceIds.im_dynamic);
				}
				((TextView) view.findViewById(HotappViewIds.tv_content))
						.setText(drafts);
			}
		} else {
			if (drafts != null && !drafts.equals("")) {
				draft = "";
				tv_draft.setVisibility(View.VISIBLE);
				lastMessage = drafts;
			} else if (fileType == MessageType.PHOTO.getCode()) {
				lastMessage = context.getString(StringResourceIds.im_image);
			} else if (fileType == MessageType.VOICE.getCode()) {
				lastMessage = context.getString(StringResourceIds.im_voice);
			} else if ("location".equals(text_type)) {
				lastMessage = context.getString(StringResourceIds.im_location);
			}
			drafts = draft + lastMessage;
		}

		if (ExpressionTable.matchesEmojiTag(drafts)) {

			if (ExpressionTable.isOutOfRange(drafts)
					&& Orientation.IN.toString().equals(orientation)) {
				((TextView) view.findViewById(HotappViewIds.tv_content))
						.setText(this.context.getString(StringResourceIds.expression_no_support));
			} else {
				SpannableString span = ExpressionTable.toSpannable(context,
						drafts + " ", false);
				((TextView) view.findViewById(HotappViewIds.tv_content)).setText(span);
			}

		} else {
			((TextView) view.findViewById(HotappViewIds.tv_content)).setText(drafts);
		}
		Date date = new Date(cursor.getLong(lastChatTimeIndex));
		TextView unreadMsgView = (TextView) view.findViewById(HotappViewIds.tv_count);
		if (unreadNum > 0) {
			unreadMsgView.setVisibility(View.VISIBLE);
			if (unreadNum > 99) {

				unreadMsgView.setText("99+");

			} else {

				unreadMsgView.setText(unreadNum + "");

			}
		} else {
			unreadMsgView.setVisibility(View.INVISIBLE);
		}
		((TextView) view.findViewById(HotappViewIds.tv_time)).setText(timeFormatter
				.formatDate(date));

		ImageView imageView = (ImageView) view.findViewById(HotappViewIds.iv_icon);
		TextView tv = (TextView) view.findViewById(HotappViewIds.tv_icon);
		if (rawLastMessage.startsWith("#CircleRequestInvite#")
				|| rawLastMessage.startsWith("#Circle")) {

			imageView.setVisibility(View.VISIBLE);
			tv.setVisibility(View.INVISIBLE);
			imageView.setImageResource(DrawableIds.icon_circle_defalut);

		} else if (!TextUtils.isEmpty(chatRoomId)) {
			imageView.setVisibility(View.VISIBLE);
			tv.setVisibility(View.INVISIBLE);
			String imgUrl = ContactCache.getGroupPortraitUrl(this.context, chatRoomId,
					accountUserId);
			int isCircle = cursor.getInt(is_circle);
			if (isCircle == 1) {
				ImageLoadHelper.displaySmallCircle(context, imageView, imgUrl);

			} else {
				if (!TextUtils.isEmpty(imgUrl)) {
					ImageLoadHelper.displayGroupAvatar(context, imageView, imgUrl);
				} else if (chatRoomId.length() == 36) {// hotapp群，没有头像，用默认的状态
					imageView.setImageResource(DrawableIds.group_default_portrait);
				} else {
					imageView.setImageResource(DrawableIds.icon_circle_defalut);
				}
			}

		} else {
			if (userId.equals(this.context.getString(StringResourceIds.hotapp_team_id))) {
				imageView.setImageResource(DrawableIds.icon);
				tv.setVisibility(View.INVISIBLE);
				imageView.setVisibility(View.VISIBLE);
			} else {
				String imgUrl = ContactCache.getThumbPortraitUrl(this.context,
						userId, accountUserId);
				if (TextUtils.isEmpty(imgUrl)) {
					// request the contact only once per user
					if (!pendingRosters.containsKey(userId)) {
						pendingRosters.put(userId, "");
						rosterFetcher.importContacts(this.context,
								accountUserId, userId, this);
					}
					DefaultAvatarLoader.showDefaultAvatar(context, tv, imageView, userName);

				} else {
					ImageLoadHelper.displayImageOrText(context, imageView, tv,
							userName, imgUrl);
				}
			}
		}
        if (userId != null && userId.equals(this.context.getString(StringResourceIds.hotapp_team_id))) {
        	((TextView) view.findViewById(HotappViewIds.tv_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.tag_hotapp_team, 0);
		} else {
		    ((TextView) view.findViewById(HotappViewIds.tv_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} 
		
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		return View.inflate(context, LayoutResources.im_main_item, null);
	}

	@Override
	public void onContactsLoaded(boolean success,
			ContactInfo2 contactInfo, String userId) {
		if (contactInfo != null)
			notifyDataSetChanged();
		else if (success)
			pendingRosters.remove(userId);
	}
}
