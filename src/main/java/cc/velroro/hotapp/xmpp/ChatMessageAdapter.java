/*
 * Binds chat messages to list rows. getItemViewType sorts each message into a notice, incoming,
 * outgoing or one of two "dynamic" kinds. getView sends the dynamic kinds to their own builders
 * and the rest to the superclass. bindChatItem fills a recycled row through a cached
 * MessageViewHolder: it resolves the sender's name and avatar, decides whether a day header shows
 * above the row, shows the voice, photo, location, expression or text block, and finally places
 * the time label beside or under the text bubble. Sender names and per-row day classes are kept in
 * fields that outlive a single bind.
 */
package cc.velroro.hotapp.xmpp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.AvatarColors;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.util.TextWidthUtils;
import cc.velroro.hotapp.util.TimeFormatter;
import cc.velroro.im.xmpp.MessageCategory;
import cc.velroro.im.xmpp.MessageType;
import cc.velroro.im.xmpp.Orientation;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import pl.droidsonroids.gif.GifImageView;

public class ChatMessageAdapter extends ChatAdapter {
    private final String TAG = ChatMessageAdapter.class.getName();

    @Override
    public int getViewTypeCount() {
        // Must match the five values 0 to 4 that getItemViewType returns; the list only hands a
        // recycled row back to a position of the same type.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is only a starting value, because every branch below assigns one of 0 to 4.
        int type = -1;
        // messages is expected to hold XMPPMessageWapper items; anything else fails this cast.
        final XMPPMessageWapper msg = (XMPPMessageWapper) messages.get(position);
        // Type 0 covers verification notices and bodies that start with either notice prefix;
        // showTimeLabel leaves these rows out when it classifies days.
        if (msg.getXmppMessage().getType() == MessageCategory.VERIFY) {// 通知类型消息

            type = 0;
        } else if ((msg.getXmppMessage().getContent() != null)
                && (msg.getXmppMessage().getContent().startsWith("#CircleAccepted#")
                        || msg.getXmppMessage().getContent().startsWith("#Notify"))) {
            type = 0;
        } else {
            // An incoming "dynamic" message is type 4 when its dynamic content's userId is the
            // current account and 3 otherwise. Other incoming messages are 1, and every outgoing
            // message, dynamic or not, is 2.
            if (msg.getDirection() == Orientation.IN) {
                if ("dynamic".equals(msg.getXmppMessage().getMessageType())) {
                    if (msg.getDynamicContent().userId.equals(UserSession.getUserAccount(accountInfo))) {
                        type = 4;
                    } else {
                        type = 3;
                    }
                } else {
                    type = 1;
                }
            } else {
                type = 2;
            }
        }
        return type;
    }

    /**
     * Maps a contact id to its resolved display name. Only bindChatItem touches it, it stores only
     * non-null names, and it is read before any contact lookup, so a name found once is reused for
     * every later row from that sender.
     */
    private final Map nameCache = new HashMap();
    /**
     * Lower bound in dp for a voice bubble. It is applied after the duration curve and before
     * conversion to pixels.
     */
    final protected int MIN_VOICE_WIDTH = 120;
    /**
     * Maps a row position to the day class coded in showTimeLabel. It is filled lazily, and a
     * position with no entry has not been classified yet.
     */
    private final SparseIntArray dateHeaderState = new SparseIntArray();

    public ChatMessageAdapter(ChatActivity activity, ConfigStore config, Executor databaseExecutor,
            List messages, String circleID, String circleMembers, String loginedPSID, int circleMasterRights,
            String myAccount, boolean fromGroup, MessageActionListener callback) {
        super(activity, config, databaseExecutor, messages, circleID, circleMembers, loginedPSID, circleMasterRights,
                myAccount, fromGroup, callback);
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        // Types 3 and 4 have their own builders; every other type, notices included, goes through
        // the superclass getView.
        int type = getItemViewType(position);
        final XMPPMessageWapper msg = (XMPPMessageWapper) messages.get(position);
        View view = null;
        if (type == 3) {
            view = getDynamicInView(msg, position, convertView);
        } else if (type == 4) {
            view = getDynamicOutView(msg, position, convertView);
        } else {
            view = super.getView(position, convertView, parent);
        }
        return view;
    }

    @Override
    protected View getChatInView(final XMPPMessageWapper chatMessage, int position, View convertView) {
        // A null convertView means there is nothing to recycle, so a fresh incoming row is
        // inflated; a recycled row already carries its holder tag.
        if (convertView == null) {
            convertView = View.inflate(activity, LayoutResources.inter_chat_item_in, null);
        }
        bindChatItem(chatMessage, position, convertView);
        return convertView;
    }

    @Override
    protected View getChatOutView(final XMPPMessageWapper chatMessage, int position, View convertView) {
        // Same as the incoming case but with the outgoing row layout; both paths fill the row
        // through bindChatItem.
        if (convertView == null) {
            convertView = View.inflate(activity, LayoutResources.inter_chat_item_out, null);
        }
        bindChatItem(chatMessage, position, convertView);
        return convertView;
    }

    @Override
    protected void bindChatItem(final XMPPMessageWapper chatMessage, int position, View convertView) {
        MessageViewHolder viewHolder;
        // The holder is built once per inflated row and stored as its tag, so later binds skip the
        // findViewById lookups.
        if (convertView.getTag() == null) {
            viewHolder = new MessageViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.sendTime = (TextView)convertView.findViewById(HotappViewIds.tv_sendtime);
            viewHolder.chatImage = (ImageView)convertView.findViewById(HotappViewIds.iv_chatimg);
            viewHolder.chatImageLayout = convertView.findViewById(HotappViewIds.ll_chat_img);
            viewHolder.expressImage = (ImageView)convertView.findViewById(HotappViewIds.tv_express);
            viewHolder.expressLayout = convertView.findViewById(HotappViewIds.ll_chatexpress);
            viewHolder.voiceLayout = convertView.findViewById(HotappViewIds.ll_voice);
            viewHolder.locationLayout = convertView.findViewById(HotappViewIds.ll_location);
            viewHolder.voiceIcon = (ImageView)convertView.findViewById(HotappViewIds.formclient_row_voice);
            viewHolder.contentText = (TextView)convertView.findViewById(HotappViewIds.tv_chatcontent);
            viewHolder.durationText = (TextView)convertView.findViewById(HotappViewIds.tv_duration);
            viewHolder.portrait = (ImageView)convertView.findViewById(HotappViewIds.iv_portrait);
            viewHolder.tipIcon = (ImageView)convertView.findViewById(HotappViewIds.iv_tip);
            viewHolder.senderName = (TextView)convertView.findViewById(HotappViewIds.tv_sender_name);
            viewHolder.positionText = (TextView)convertView.findViewById(HotappViewIds.tv_position);
            viewHolder.locationIcon = (ImageView)convertView.findViewById(HotappViewIds.iv_location);
            viewHolder.warningIcon = (ImageView)convertView.findViewById(HotappViewIds.iv_warning);
            viewHolder.imageProgress = (ProgressBar)convertView.findViewById(HotappViewIds.pb_imageProgress);
            viewHolder.gifExpress = (GifImageView)convertView.findViewById(HotappViewIds.iv_gif_express);
            viewHolder.iconText = (TextView)convertView.findViewById(HotappViewIds.tv_icon);
            viewHolder.timeLabel = (TextView)convertView.findViewById(HotappViewIds.tv_time);
            viewHolder.content = convertView.findViewById(HotappViewIds.ll_content);

            // all date text views
            viewHolder.dateImage = (TextView)convertView.findViewById(HotappViewIds.tv_date_img);
            viewHolder.dateVoice = (TextView)convertView.findViewById(HotappViewIds.tv_date_voice);
            viewHolder.dateExpress = (TextView)convertView.findViewById(HotappViewIds.tv_date_express);
            // timeText and timeLabel both come from tv_time, so the date set in the text branch
            // and the label that layoutBubble positions are one view.
            viewHolder.timeText = (TextView)convertView.findViewById(HotappViewIds.tv_time);
            viewHolder.dateLocation = (TextView)convertView.findViewById(HotappViewIds.tv_date_location);

            // 是否转发对象
            viewHolder.forwardCheck = (CheckBox)convertView.findViewById(HotappViewIds.cb_forward);
        } else {
            viewHolder = (MessageViewHolder)convertView.getTag();
        }

        final MessageViewHolder holder = viewHolder;
        // Clears the previous message's photo so a recycled row does not show it while the new
        // content is bound.
        holder.chatImage.setImageBitmap(null);
        // In selection mode the check box stays invisible but keeps its space; the photo,
        // expression and text branches then make it visible. Outside selection mode it takes no
        // space at all.
        if (selectable) {
            holder.forwardCheck.setVisibility(View.INVISIBLE);
        } else {
            holder.forwardCheck.setVisibility(View.GONE);
        }

        // default hide the progress dialog
        holder.imageProgress.setVisibility(View.GONE);
        // default hide the location item
        holder.locationLayout.setVisibility(View.GONE);

        String userName = null;
        // Own messages use defaultPortrait as the avatar when it is set, otherwise a default
        // avatar built from UserSession.getUserSecret. The colour comes from the sender id, so it
        // stays the same for each sender.
        if (chatMessage.getXmppMessage().getOrientation() == Orientation.OUT) {// from chat member
            int color = AvatarColors.portraitColorFor(chatMessage.getXmppMessage().getSender());
            if (TextUtils.isEmpty(this.defaultPortrait)) {
                DefaultAvatarLoader.showDefaultAvatar(activity, holder.iconText, holder.portrait, UserSession
                        .getUserSecret(this.accountInfo), color);
            } else {
                ImageLoadHelper.displayImageOrTextDelayed(activity, holder.portrait, holder.iconText, UserSession
                        .getUserSecret(this.accountInfo), defaultPortrait, color);
            }

            holder.iconText.setTag(chatMessage);
            /**
             * 点击头像跳转个人信息界面
             */
            holder.iconText.setOnClickListener(avatarClickListener);
            holder.portrait.setTag(chatMessage);
            holder.portrait.setOnClickListener(avatarClickListener);
            // Only failed sends show the warning icon. Otherwise its tag and listener are cleared
            // so a recycled row keeps no stale message.
            if (chatMessage.getSendStatus() == SendStatus.FAILED) {// 发送失败
                holder.warningIcon.setTag(chatMessage);
                holder.warningIcon.setVisibility(View.VISIBLE);
                holder.warningIcon.setOnClickListener(avatarClickListener);
            } else {
                holder.warningIcon.setTag(null);
                holder.warningIcon.setVisibility(View.GONE);
                holder.warningIcon.setOnClickListener(null);
            }

            // hide vip tip
            if (holder.tipIcon != null) {
                holder.tipIcon.setVisibility(View.GONE);
            }
            // Rows for your own messages never show a sender name.
            holder.senderName.setVisibility(View.GONE);
        } else {// from others
            // For incoming messages the name is resolved in this order: the name cache, then
            // ContactCache.getDisplayName, then the sender name carried in the message.
            String contactId = chatMessage.getXmppMessage().getSender();
            // load from cache first
            userName = (String)nameCache.get(contactId);
            if (userName == null) {
                userName = ContactCache.getDisplayName(activity, contactId, chatMessage.getXmppMessage().getReceiver());
                if (TextUtils.isEmpty(userName)) {
                    userName = chatMessage.getXmppMessage().getSenderName();
                }
            }
            holder.iconText.setTag(chatMessage);
            holder.iconText.setOnClickListener(avatarClickListener);
            holder.portrait.setTag(chatMessage);
            holder.portrait.setOnClickListener(avatarClickListener);

            // Group chat: when the sender is a known group member and no name is cached yet, the
            // local contact name is preferred, then the group nickname, then the member name. The
            // member's portrait URL is kept as the avatar fallback.
            if (chatMessage.getXmppMessage().getType() == MessageCategory.GROUPRECV) {// 群聊天
                GroupMember member = null;
                String photoUrl = null;
                if ((groupMembers != null) && ((member = (GroupMember)groupMembers.get(contactId)) != null)) {
                    photoUrl = member.getPortraitThumbnailUrl();
                    if (!nameCache.containsKey(contactId)) {
                        if (ContactCache.hasNamedContact(activity, member.getMemberId()))
                            userName = ContactCache.getDisplayName(activity, member.getMemberId(), selfId);
                        else
                            userName = ContactCache.getGroupNickname(member.getGroupId(), member.getMemberId());

                        if (TextUtils.isEmpty(userName))
                            userName = ContactCache.getGroupNickname(member.getGroupId(), member.getMemberId());

                        if (TextUtils.isEmpty(userName)) {
                            userName = member.getMemberName();
                        }
                    }
                }
                if (TextUtils.isEmpty(userName)) {
                    // fall back to the sender name of the message
                    userName = chatMessage.getXmppMessage().getSenderName();
                }
                // The contact's own thumbnail URL wins over the member portrait; with neither, a
                // default avatar is drawn from userName.
                String phone = ContactCache.getThumbPortraitUrl(activity, contactId, selfId);
                if (TextUtils.isEmpty(phone)) {
                    phone = photoUrl;
                }

                // cache the user name for later use
                if (!nameCache.containsKey(contactId) && userName != null) {
                    nameCache.put(contactId, userName);
                }
                int color = AvatarColors.portraitColorFor(chatMessage.getXmppMessage().getSender());

                if (TextUtils.isEmpty(phone)) {
                    DefaultAvatarLoader.showDefaultAvatar(activity, holder.iconText, holder.portrait, userName, color);
                } else {
                    ImageLoadHelper.displayImageOrTextDelayed(activity, holder.portrait, holder.iconText, userName, phone, color);
                }
            } else {// 一对一聊天
                // cache the user name for later use
                if (!nameCache.containsKey(contactId) && userName != null) {
                    nameCache.put(contactId, userName);
                }
                // no need show name in p2p chat
                holder.senderName.setVisibility(View.GONE);
                int color = AvatarColors.portraitColorFor(chatMessage.getXmppMessage().getSender());
                // The team account id gets the bundled app icon, and the text avatar is hidden.
                if (contactId != null && contactId.equals(activity.getString(StringResourceIds.hotapp_team_id))) {
                    holder.portrait.setImageResource(DrawableIds.icon);
                    holder.portrait.setVisibility(View.VISIBLE);
                    holder.iconText.setVisibility(View.INVISIBLE);
                } else {
                    // cachedGroupName holds a thumbnail URL. It is looked up on the first
                    // one-to-one row that needs it and then reused for later rows without checking
                    // contactId again.
                    if (!TextUtils.isEmpty(cachedGroupName)) {
                        ImageLoadHelper.displayImageOrTextDelayed(activity, holder.portrait, holder.iconText, userName,
                                cachedGroupName, color);
                    } else {
                        // fetch by contact id
                        cachedGroupName = ContactCache.getThumbPortraitUrl(activity, contactId, selfId);

                        if (!TextUtils.isEmpty(cachedGroupName)) {
                            ImageLoadHelper
                                    .displayImageOrTextDelayed(activity, holder.portrait, holder.iconText, userName, cachedGroupName,
                                            color);
                        } else {
                            DefaultAvatarLoader.showDefaultAvatar(activity, holder.iconText, holder.portrait, userName,
                                    color);
                        }
                    }
                }
            }

            // hide the vip tip for contacts
            if (holder.tipIcon != null) {
                holder.tipIcon.setVisibility(View.GONE);
            }
            // The name text is set for both chat kinds, even where the view was hidden above; an
            // empty name shows the unknown placeholder.
            if (TextUtils.isEmpty(userName)) {
                holder.senderName.setText(activity.getString(StringResourceIds.unknown));
            } else {
                holder.senderName.setText(userName);
            }
        }
        // The voice layout starts hidden and only the voice branch turns it back on.
        holder.voiceLayout.setVisibility(View.GONE);

        // A header shows on row 0 when it has a date. On later rows it shows when
        // TimeFormatter.needsRefresh accepts the current time, the previous row's time and
        // findPreviousTime(position). On both sides the local date falls back to the server date.
        if (position >= 1 && messages.get(position - 1) != null) {
            Date current = chatMessage.getXmppMessage().getDate();
            if (current == null) {
                current = chatMessage.getXmppMessage().getServerDate();
            }
            Date previous = ((XMPPMessageWapper)messages.get(position - 1)).getXmppMessage().getDate();
            if (previous == null) {
                previous = ((XMPPMessageWapper)messages.get(position - 1)).getXmppMessage().getServerDate();
            }
            if (current != null && previous != null) {
                if (TimeFormatter.needsRefresh(current.toGMTString(), previous.toGMTString(),
                        findPreviousTime(position))) {
                    showTimeLabel(holder.sendTime, position, current.toGMTString());
                } else {
                    holder.sendTime.setVisibility(View.GONE);
                    // Forgets any time recorded for this position once its header is hidden here.
                    timeLabels.remove(position);
                }
            } else {
                holder.sendTime.setVisibility(View.GONE);
            }
        } else if (position == 0) {
            Date current = chatMessage.getXmppMessage().getDate();
            if (current == null) {
                current = chatMessage.getXmppMessage().getServerDate();
            }
            if (current != null) {
                showTimeLabel(holder.sendTime, 0, current.toGMTString());
            }
        } else {
            holder.sendTime.setVisibility(View.GONE);
        }
        // The time inside the bubble prefers the local date, then the server date, and stays empty
        // when both are null.
        Date date = chatMessage.getXmppMessage().getDate();
        Date time = chatMessage.getXmppMessage().getServerDate();

        String formatedDate = "";
        if (date != null) {
            formatedDate = TimeFormatter.formatTime(date);
        } else if (time != null) {
            formatedDate = TimeFormatter.formatTime(time);
        }

        if (chatMessage.getXmppMessage().getFileType() == MessageType.VOICE) {
            holder.content.setVisibility(View.GONE);
            holder.chatImageLayout.setVisibility(View.GONE);
            holder.expressLayout.setVisibility(View.GONE);
            holder.voiceLayout.setVisibility(View.VISIBLE);
            holder.dateVoice.setText(formatedDate);

            // Duration in seconds drives the bubble width, in dp.
            int t = chatMessage.getXmppMessage().getDuration();
            int len = 0;
            // Expanded, the expression is 120 + (maxBubbleWidth - 120)(t - 1)(59 - t) / 841 before
            // integer division. Since 841 is 29 squared, t = 30 lands exactly on maxBubbleWidth,
            // and t = 1 gives 100920 / 841 = 120.
            if (t > 30) {
                len = maxBubbleWidth;
            } else {
                // grows from 120 at one second to maxBubbleWidth at 30 seconds
                len = ((120 - maxBubbleWidth) * t * t + (maxBubbleWidth - 120) * 60 * t + 108000
                        - maxBubbleWidth * 59) / 841;
            }
            // A zero duration makes (t - 1)(59 - t) equal -59, which gives less than 120 whenever
            // maxBubbleWidth exceeds 120; this floor brings it back to 120.
            if (len < MIN_VOICE_WIDTH) {
                len = MIN_VOICE_WIDTH;
            }

            // Shows seconds followed by two single quotes, for example 12''.
            holder.durationText.setText(chatMessage.getXmppMessage().getDuration() + "''");
            // Every width above is in dp; it becomes pixels only here.
            len = AppVersionUtils.dipToPx(activity, len);
            ViewGroup.LayoutParams params = holder.voiceLayout.getLayoutParams();
            params.width = len;
            holder.voiceLayout.setLayoutParams(params);
            holder.voiceLayout.requestLayout();
            holder.voiceLayout.setVisibility(View.VISIBLE);
            // The message and the tip icon are attached as keyed tags on the voice layout. The
            // layout is the view handed to avatarClickListener and contentLongClickListener.
            holder.voiceLayout.setTag(HotappViewIds.formclient_row_voice);
            holder.voiceLayout.setTag(HotappViewIds.tv_chatcontent, chatMessage);
            // The tip icon is looked up again here and shows only while the clip has not been
            // played.
            holder.tipIcon = (ImageView)convertView.findViewById(HotappViewIds.iv_tip);
            if (holder.tipIcon != null) {
                holder.tipIcon.setVisibility(chatMessage.isAudioPlayed() ? View.GONE : View.VISIBLE);
            }

            holder.voiceLayout.setTag(HotappViewIds.iv_tip, holder.tipIcon);
            holder.voiceLayout.setOnClickListener(avatarClickListener);
            holder.voiceLayout.setOnLongClickListener(contentLongClickListener);
        } else if (chatMessage.getXmppMessage().getFileType() == MessageType.PHOTO) {
            // Photos can be forwarded. In selection mode the check box shows, is tagged with the
            // message id, and restores its state from checkedStates, keyed by that id cast to int.
            if (selectable) {
                holder.forwardCheck.setVisibility(View.VISIBLE);
                long id = chatMessage.getMessageId();
                holder.forwardCheck.setTag(String.valueOf(id));
                holder.forwardCheck.setOnCheckedChangeListener(checkChangeListener);
                if (this.checkedStates.get((int)id) != null) {
                    holder.forwardCheck.setChecked((Boolean)(this.checkedStates.get((int)id)));
                } else {
                    holder.forwardCheck.setChecked(false);
                }
            }
            holder.content.setVisibility(View.GONE);
            holder.voiceLayout.setVisibility(View.GONE);
            holder.expressLayout.setVisibility(View.GONE);
            holder.chatImageLayout.setVisibility(View.VISIBLE);
            holder.dateImage.setText(formatedDate);
            holder.chatImage.setTag(HotappViewIds.tv_chatcontent, chatMessage);
            holder.chatImage.setOnClickListener(avatarClickListener);
            holder.chatImage.setOnLongClickListener(contentLongClickListener);
            // This placeholder stays until a thumbnail loader replaces it.
            holder.chatImage.setImageResource(DrawableIds.chat_thumbnail_default);

            // keep reference of progress bar
            chatMessage.setProgressBar(holder.imageProgress);
            // Only outgoing photos still in SENDING show the bar, seeded from the message's
            // current file progress cast to int.
            if (chatMessage.getDirection() == Orientation.OUT) {// uploading image
                if (chatMessage.getSendStatus() == SendStatus.SENDING) {
                    holder.imageProgress.setVisibility(View.VISIBLE);
                    holder.imageProgress.setProgress((int)chatMessage.getFileProgress());
                } else {
                    holder.imageProgress.setVisibility(View.GONE);
                }
            }
            String imagePath = chatMessage.getXmppMessage().getFilePath();

            if (!TextUtils.isEmpty(imagePath)) {
                if (imagePath.startsWith("http")) {
                    ImageLoadHelper.displayChatThumbnail(activity, holder.chatImage, imagePath,
                            imageLoadListener);
                } else {
                    imagePath = "file://" + imagePath;
                    ImageLoadHelper.displayChatThumbnailNoDisk(activity, holder.chatImage,
                            imagePath, imageLoadListener);
                }
            }

            if (!TextUtils.isEmpty(chatMessage.getXmppMessage().getOriginalFilePath())) {
                holder.chatImage.setTag(HotappViewIds.iv_chatimg, chatMessage.getXmppMessage().getOriginalFilePath());
            } else {
                holder.chatImage.setTag(HotappViewIds.iv_chatimg, chatMessage.getXmppMessage().getFilePath());
            }
        } else if (chatMessage.getXmppMessage().getFileType() != MessageType.VIDEO) {
            String contentType = chatMessage.getXmppMessage().getMessageType();
            // A location body is pipe-separated, and its first two fields are attached to the
            // location icon as keyed tags.
            if ("location".equals(contentType)) {
                holder.expressImage.setImageBitmap(null);
                holder.voiceLayout.setVisibility(View.GONE);
                holder.expressLayout.setVisibility(View.GONE);
                holder.chatImageLayout.setVisibility(View.GONE);
                holder.dateLocation.setText(formatedDate);
                // The body must be non-null. A body with no "|" leaves the second tag empty. The
                // pipe is escaped because split takes a regex.
                String content = chatMessage.getXmppMessage().getContent();
                String[] parts = content.split("\\|");

                holder.content.setVisibility(View.GONE);
                holder.locationLayout.setVisibility(View.VISIBLE);
                holder.locationIcon.setTag(HotappViewIds.iv_taldazo, parts[0]);
                holder.locationIcon.setTag(HotappViewIds.iv_chatimg, parts.length > 1 ? parts[1] : null);
                holder.locationIcon.setOnClickListener(avatarClickListener);
                holder.locationIcon.setOnLongClickListener(contentLongClickListener);
                holder.locationIcon.setTag(HotappViewIds.tv_chatcontent, chatMessage);
                holder.locationLayout.setTag(HotappViewIds.tv_chatcontent, chatMessage);
                holder.locationLayout.setOnLongClickListener(contentLongClickListener);

                // With three fields the third becomes the position text; with two, the fields are
                // joined by a comma, so "a|b" shows "a,b".
                if (parts != null && parts.length != 0) {
                    if (parts.length == 3) {
                        holder.positionText.setText(parts[2]);
                    } else if (parts.length == 2) {
                        holder.positionText.setText(parts[0] + "," + parts[1]);
                    }
                }
            } else if (ExpressionTable.isOutOfRange(chatMessage.getXmppMessage().getContent())
                    && chatMessage.getDirection() == Orientation.IN) {
                    // Incoming expression codes outside the supported range are bound like text,
                    // and then the text is replaced by the "not supported" string. Outgoing ones
                    // fail the next condition and fall through to the text branch.
                    holder.content.setOnLongClickListener(contentLongClickListener);
                    holder.content.setTag(chatMessage);
                    holder.content.setOnClickListener(contentClickListener);

                    holder.content.setTag(HotappViewIds.tv_chatcontent, chatMessage);
                    holder.content.setVisibility(View.VISIBLE);
                    holder.timeText.setText(formatedDate);
                    holder.contentText.setText(chatMessage.getXmppMessage().getContent());
                    holder.voiceLayout.setVisibility(View.GONE);
                    holder.expressLayout.setVisibility(View.GONE);
                    holder.chatImageLayout.setVisibility(View.GONE);
                    holder.contentText.setText(activity.getString(StringResourceIds.expression_no_support));
            } else if (("expression".equals(contentType)
                    || ExpressionTable.isValidEmoji(chatMessage.getXmppMessage().getContent())) && !ExpressionTable
                            .isOutOfRange(chatMessage.getXmppMessage().getContent())) {// expression
                // Expression branch: the type says "expression" or the body is a valid emoji, and
                // in both cases the code must be within range.
                if (selectable) {
                    holder.forwardCheck.setVisibility(View.VISIBLE);
                    long id = chatMessage.getMessageId();
                    holder.forwardCheck.setTag(String.valueOf(id));
                    holder.forwardCheck.setOnCheckedChangeListener(checkChangeListener);
                    if (this.checkedStates.get((int)id) != null) {
                        holder.forwardCheck.setChecked((Boolean)(this.checkedStates.get((int)id)));
                    } else {
                        holder.forwardCheck.setChecked(false);
                    }
                }
                holder.content.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.GONE);
                holder.chatImageLayout.setVisibility(View.GONE);
                holder.expressLayout.setVisibility(View.VISIBLE);
                // The static image and the gif view are both reset before one of them is chosen,
                // so a recycled row drops its old picture and click handler.
                holder.expressImage.setImageBitmap(null);
                holder.expressImage.setOnClickListener(null);
                holder.dateExpress.setText(formatedDate);
                holder.expressImage.setTag(HotappViewIds.tv_chatcontent, chatMessage);
                holder.expressImage.setOnLongClickListener(contentLongClickListener);
                holder.gifExpress.setOnLongClickListener(contentLongClickListener);
                holder.gifExpress.setTag(HotappViewIds.tv_chatcontent, chatMessage);
                // Custom codes are drawn as the gif view's background. A resource id of 0 or less,
                // or any exception, clears the background with 0 instead.
                if (ExpressionTable.isHotappCode(chatMessage.getXmppMessage().getContent())) {// show custom image
                    holder.expressImage.setVisibility(View.GONE);
                    holder.gifExpress.setVisibility(View.VISIBLE);
                    try {
                        int res = ExpressionTable.getResourceId(chatMessage.getXmppMessage().getContent());
                        if (res <= 0) {
                            holder.gifExpress.setBackgroundResource(0);
                        } else {
                            holder.gifExpress.setBackgroundResource(res);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.gifExpress.setBackgroundResource(0);
                    }
                } else {// show normal system expression
                    // Standard expressions load through displayDrawable into the static image
                    // view.
                    holder.expressImage.setVisibility(View.VISIBLE);
                    holder.gifExpress.setVisibility(View.GONE);

                    ImageLoadHelper.displayDrawable(activity, holder.expressImage,
                            ExpressionTable.getResourceId(chatMessage.getXmppMessage().getContent()));
                }
            } else {// common text
                // Plain text can be forwarded the same way photos can.
                if (selectable) {
                    holder.forwardCheck.setVisibility(View.VISIBLE);
                    long id = chatMessage.getMessageId();
                    holder.forwardCheck.setTag(String.valueOf(id));
                    holder.forwardCheck.setOnCheckedChangeListener(checkChangeListener);
                    if (this.checkedStates.get((int)id) != null) {
                        holder.forwardCheck.setChecked((Boolean)(this.checkedStates.get((int)id)));
                    } else {
                        holder.forwardCheck.setChecked(false);
                    }
                }
                holder.content.setOnLongClickListener(contentLongClickListener);
                holder.content.setTag(chatMessage);
                holder.content.setOnClickListener(contentClickListener);

                holder.content.setTag(HotappViewIds.tv_chatcontent, chatMessage);
                holder.content.setVisibility(View.VISIBLE);
                holder.timeText.setText(formatedDate);
                holder.contentText.setText(chatMessage.getXmppMessage().getContent());
                holder.voiceLayout.setVisibility(View.GONE);
                holder.expressLayout.setVisibility(View.GONE);
                holder.chatImageLayout.setVisibility(View.GONE);

                // When hasExpression is true the body goes through ExpressionTable.toSpannable;
                // otherwise it is set as is. The earlier setText calls are overwritten either way.
                String text = chatMessage.getXmppMessage().getContent();
                holder.contentText.setText(text);
                if (chatMessage.hasExpression()) {
                    SpannableString formatTxt = ExpressionTable.toSpannable(activity, text);
                    holder.contentText.setText(formatTxt);
                } else {
                    holder.contentText.setText(text);
                }
            }
        }

        // Runs after every content branch, so the time label is repositioned for every row,
        // including rows whose text block is hidden.
        layoutBubble(holder.contentText, holder.timeLabel, chatMessage.getXmppMessage().getContent());
    }

    /**
     * Pixel sizes that layoutBubble computes on first use; 0 means not computed yet.
     */
    private int maxTextWidth;
    private int paddingPx;
    /**
     * Widest a text bubble may grow before it wraps, in dp.
     */
    private final int MAX_BUBBLE_WIDTH_DP = 230;

    @SuppressLint("NewApi")
    private void layoutBubble(final TextView contentText, TextView dateText, String text) {
        System.currentTimeMillis();
        if (maxTextWidth == 0) {
            maxTextWidth = AppVersionUtils.dipToPx(activity, MAX_BUBBLE_WIDTH_DP);
        }
        if (paddingPx == 0) {
            paddingPx = AppVersionUtils.dipToPx(activity, 10);
        }

        // The fixed 10dp right padding is included in the width measured below.
        contentText.setPadding(0, 0, paddingPx, 0);

        // measure(0, 0) passes UNSPECIFIED for both sides, so the measured width is the text's
        // full single-line width plus padding, which can be far wider than the bubble cap.
        contentText.measure(0, 0);
        float textWidth = contentText.getMeasuredWidth();

        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams)contentText.getLayoutParams();
        // Text wider than the cap is pinned to maxTextWidth and wraps; shorter text keeps its
        // natural width.
        if (textWidth > maxTextWidth) {
            contentParams.width = maxTextWidth;
            contentParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            contentText.setLayoutParams(contentParams);
        } else {
            contentParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            contentParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            contentText.setLayoutParams(contentParams);
        }

        RelativeLayout.LayoutParams dateParams = (RelativeLayout.LayoutParams)dateText.getLayoutParams();
        // Rules from the row's previous bind are cleared first. removeRule exists from API 17;
        // older versions get the same effect by setting each verb's anchor to 0.
        if (Build.VERSION.SDK_INT >= 17) {
            clearLayoutRules(dateParams);
        } else {
            dateParams.addRule(RelativeLayout.RIGHT_OF, 0);
            dateParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            dateParams.addRule(RelativeLayout.BELOW, 0);
            dateParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
            dateParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        }

        // Example with maxTextWidth 600 px: text 300 and date 100 fit on one line, so the date
        // sits right of the text. Text 1000 wraps, with an estimated 1000 % 600 = 400 on its last
        // line. A 250 date would reach 650, so it drops below the text, while a 150 date fits in
        // 550 and sits over the text's bottom-right corner.
        float dateWidth = TextWidthUtils.measureText(dateText);
        if ((textWidth + dateWidth) < maxTextWidth) {
            dateParams.addRule(RelativeLayout.RIGHT_OF, contentText.getId());
            dateParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            dateText.setLayoutParams(dateParams);
        } else if (textWidth % maxTextWidth + dateWidth > maxTextWidth) {
            dateParams.addRule(RelativeLayout.BELOW, contentText.getId());
            dateParams.addRule(RelativeLayout.ALIGN_RIGHT, contentText.getId());
            dateText.setLayoutParams(dateParams);
        } else {
            dateParams.addRule(RelativeLayout.ALIGN_BOTTOM, contentText.getId());
            dateParams.addRule(RelativeLayout.ALIGN_RIGHT, contentText.getId());
            dateText.setLayoutParams(dateParams);
        }
    }

    /**
     * Called only on API 17 and later, where RelativeLayout.LayoutParams.removeRule exists; the
     * annotation lets it compile against that level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void clearLayoutRules(RelativeLayout.LayoutParams params) {
        params.removeRule(RelativeLayout.RIGHT_OF);
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.removeRule(RelativeLayout.BELOW);
        params.removeRule(RelativeLayout.ALIGN_RIGHT);
        params.removeRule(RelativeLayout.ALIGN_BOTTOM);
    }

    @Override
    protected void showTimeLabel(TextView timeLabel, int position, String time) {
        // Every row is classified before deciding, so each call walks the whole message list. Rows
        // already in dateHeaderState are skipped, and notice rows and rows with no date are never
        // stored.
        int size = messages.size();
        String todayText = activity.getString(StringResourceIds.date_today);
        String yesText = activity.getString(StringResourceIds.date_yes);
        // 1 = today, 2 = yesterday, 0 = other days
        for (int i = 0; i < size; i++) {
            if (dateHeaderState.get(i, -1) == -1) {
                int type = getItemViewType(i);
                if (type != 0) {
                    XMPPMessageWapper msg = (XMPPMessageWapper)messages.get(i);
                    Date date = msg.getXmppMessage().getDate();
                    if (date == null)
                        date = msg.getXmppMessage().getServerDate();

                    if (date != null) {
                        // The relative-date text is compared with the "today" and "yesterday"
                        // strings to pick the day class.
                        String datetext = TimeFormatter.formatRelativeDate(activity, date.toGMTString());
                        if (todayText.equals(datetext)) {
                            dateHeaderState.append(i, 1);
                        } else if (yesText.equals(datetext)) {
                            dateHeaderState.append(i, 2);
                        } else {
                            dateHeaderState.append(i, 0);
                        }
                    }
                }
            }
        }

        boolean isDateShow = false;
        // Unclassified positions read as 0, and like other days they always show their header once
        // this method is reached.
        int dayClass = dateHeaderState.get(position);
        // Example: day classes 0, 2, 1, 1 for rows 0 to 3 show headers on rows 0, 1 and 2. Row 3
        // finds row 2's class 1 and hides its header.
        if (position >= 1 && dayClass >= 1) {
            for (int i = position - 1; i >= 0; i--) {
                // Missing keys read as 0 here. Only an earlier row of the same day class, today or
                // yesterday, hides this row's header.
                if (dateHeaderState.get(i) == dayClass) {
                    isDateShow = true;
                    break;
                }
            }
        }
        // time is the GMT string of the row's date. When the header shows, the formatted text is
        // set and the raw string is recorded in timeLabels under this position.
        String name = TimeFormatter.formatRelativeDate(activity, time);
        if (isDateShow) {
            timeLabel.setVisibility(View.GONE);
        } else {
            timeLabel.setText(name);
            timeLabel.setVisibility(View.VISIBLE);
            timeLabels.append(position, time);
        }
    }
}
