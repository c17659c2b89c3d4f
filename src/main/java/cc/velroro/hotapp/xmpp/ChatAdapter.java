/*
 * Binds a list of XMPP message wrappers to ListView rows for a chat screen, using five row
 * layouts: verification and notice rows, incoming and outgoing chat rows, and two layouts for
 * messages whose type is "dynamic". getView asks getItemViewType for the row kind and hands the
 * row to a get*View method, which inflates or reuses the row and binds it through a view holder
 * kept in the row's tag. Binding draws on shared adapter state: the group member map filled by
 * GroupMemberLoader, the per-position time labels that decide whether a timestamp is shown, and
 * the checked states used while rows are selectable. Voice playback goes through one media loader
 * and one animation task, which loadImage starts and cancelPending stops. Clicks and long clicks
 * go to listener objects built in the constructor, which get their message back from view tags.
 */
package cc.velroro.hotapp.xmpp;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.util.AvatarColors;
import cc.velroro.hotapp.util.DateFormatter;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.util.TimeFormatter;
import cc.velroro.im.xmpp.MessageType;
import cc.velroro.im.xmpp.MessageCategory;
import cc.velroro.im.xmpp.Orientation;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import pl.droidsonroids.gif.GifImageView;

/**
 * As a BaseAdapter it is driven by the ListView through getCount, getItemViewType and getView, so
 * every value getItemViewType returns must stay below getViewTypeCount (five here: 0 to 4).
 */
class ChatAdapter extends BaseAdapter {
   
	static int [] VoiceOutIcons = new int[]{
	    DrawableIds.voice_out_3,
		DrawableIds.voice_out_2,
		DrawableIds.voice_out_1,
		DrawableIds.voice_in_up,
		
	};
	static int [] VoiceInIcons = new int[]{
	    DrawableIds.voice_in_1,
		DrawableIds.voice_in_2,
		DrawableIds.voice_in_3,
		DrawableIds.voice_out_up,
		
	};
    private final String logTag = ChatAdapter.class.getName();
    /**
     * Gravity handed to PopupWindow.showAtLocation, which anchors the text popup to the bottom of
     * the window.
     */
    protected final int gravityBottom = Gravity.BOTTOM;
    
    protected final ChatActivity activity;
    protected final Executor executor;
    
    protected String ownerId;
    protected String groupId;
    protected int chatType;
    /**
     * Maps a sender user id to its GroupMember. It is null until a loader fills it and is set back
     * to null by setConversation, so every read below checks for null first and falls back to
     * contact-cache names.
     */
    protected Map groupMembers;
    /**
     * Held by reference and never copied: list positions are the adapter positions, and getCount,
     * getItem and the time-label code all index straight into it.
     */
    protected final List messages;
    protected boolean groupChat;
    protected boolean muted = false;
    /**
     * While true, loadHistory returns without starting a GroupMemberLoader; the loader gets the
     * adapter as an argument, and the methods shown here never change this flag.
     */
    protected boolean loadingInProgress = false;
    
    protected final String conversationId;
    /**
     * The methods shown only query this map with containsKey and never add to it, so that lookup
     * always finds no entry.
     */
    private final Map groupMemberIds = new HashMap();
    
    protected final String selfId;
    
    protected final MessageActionListener callback;
    /**
     * A width in dp, not pixels: screen width in dp minus 140. It caps the voice bar width, and
     * the result is only turned into pixels after the bar width is computed.
     */
    protected final int maxBubbleWidth;

    protected boolean selectable = false;
    /**
     * Fixed thumbnail size, 140 by 50 dp, turned into pixels once when the adapter is built.
     */
    protected final int thumbnailWidth;
    protected final int thumbnailHeight;
    
    protected final WeakHandler fileLoader;
    protected com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadListener;
    /**
     * Non-null only while a voice animation is running; loadImage starts one only when this is
     * null, and cancelPending cancels it and sets it back to null.
     */
    protected VoiceAnimationTask voiceAnimationTask;
    /**
     * Rebuilt whenever the groupChat flag changes, because the group flag is passed to the loader
     * when it is created.
     */
    protected XMPPAudioLoader mediaLoader;
    
    protected PopupWindow popupWindow;
    protected EditText inputView;
    protected String cachedGroupName;
    /**
     * Portrait URL used for outgoing rows; when it is empty a generated default avatar is shown
     * instead.
     */
    protected String defaultPortrait;
    protected boolean highlighted;
    
    
    protected View popupView;
    /**
     * Created on first use by setSelectable(true). Keys are message ids cast to int and values are
     * Boolean check states; bindChatItem reads it only while selectable is true, when it is
     * non-null.
     */
    protected SparseArray checkedStates;
    protected DateFormatter dateFormatter;
    /**
     * Read once from DefaultAvatarLoader in the constructor; it decides whether dynamic rows show
     * their own date line.
     */
    protected boolean showDate = false;
    protected ConfigStore accountInfo;
    

    protected CompoundButton.OnCheckedChangeListener checkChangeListener;
    protected View.OnLongClickListener contentLongClickListener;
    protected View.OnClickListener avatarClickListener;
    protected View.OnClickListener contentClickListener;
    
    /**
     * Position of each row whose time label is shown, mapped to that row's server time as a GMT
     * string. findPreviousTime reads it to find the most recent label above a row.
     */
    protected SparseArray timeLabels = new SparseArray();
    
    
    /**
     * Builds the listener objects first, each holding this adapter, then stores the conversation
     * state, sizes and loaders. It ends by starting the first member load through
     * loadHistory(false), so messages must be non-null before the adapter is built.
     */
    public ChatAdapter(ChatActivity activity, ConfigStore accountInfo, Executor executor,List messages, String selfId, String conversationId, String ownerId, int chatType, String group, boolean groupChat, MessageActionListener callback) {
    	this.checkChangeListener = new CheckedChangeListener(this);
    	this.imageLoadListener = new ChatImageLoadingListener(this);
    	this.contentClickListener = new DoubleClickListener(this);
    	this.avatarClickListener = new MessageClickListener(this);
    	this.contentLongClickListener = new MessageLongClickListener(this);
    	this.voiceAnimationTask = null;
        this.activity = activity;
        this.executor = executor;
        this.messages = messages;
        
        this.groupChat = groupChat;
        this.selfId = selfId;
        this.conversationId = conversationId;
        this.ownerId = ownerId;
        groupId = group;
        
        
        this.callback = callback;
        // Example: on a screen 360 dp wide, maxBubbleWidth is 220 dp, and a 30-second voice row is
        // drawn 220 dp wide.
        this.maxBubbleWidth = AppVersionUtils.getScreenWidthDp(activity) - 140;
        
        this.chatType = chatType;
        
        thumbnailWidth = AppVersionUtils.dipToPx(activity, 140);
        thumbnailHeight = AppVersionUtils.dipToPx(activity, 50);
        
        fileLoader = new WeakHandler(activity,this);
        // The media loader gets the group flag at creation; setConversation builds a new one if
        // that flag changes later.
        mediaLoader = new XMPPAudioLoader(activity, this, groupChat);
        
        // Starts a GroupMemberLoader without force. It runs before dateFormatter, accountInfo and
        // showDate are assigned in the lines below.
        loadHistory(false);
        
        dateFormatter = new DateFormatter(activity);
        
        this.accountInfo = accountInfo;
        showDate = DefaultAvatarLoader.isDateShown(activity);
        
        
    }
    
    public void setInputView(EditText inputView) {
		this.inputView = inputView;
	}
    
    public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
    
    public void setDefaultPortrait(String defaultPortrait) {
		this.defaultPortrait = defaultPortrait;
	}
    
    public void setMuted(boolean muted) {
		this.muted = muted;
	}
    
    public SparseArray getCheckedStates() {
		return checkedStates;
	}
    
    /**
     * Enabling creates the check-state map if it is missing and keeps existing entries. Disabling
     * clears the map but keeps the object, so re-enabling starts with every row unchecked. The
     * final notify redraws every row so checkboxes appear or disappear.
     */
    public void setSelectable(boolean selectable) {
		if (selectable) {
			if (checkedStates == null) {
				checkedStates = new SparseArray();
			}
		} else {
			if (checkedStates != null) {
				checkedStates.clear();
			}
		}
		this.selectable = selectable;
		this.notifyDataSetChanged();
	}
    
    @SuppressLint("NewApi")
	public void setConversation(String owner, int chatType, String group, boolean groupChat) {
        ownerId = owner;
        
        if (this.groupChat != groupChat) {
            cancelPending();
            mediaLoader = new XMPPAudioLoader(activity, this, groupChat);
        }
        // Clearing this makes the next non-group incoming row look up the portrait again, so the
        // last conversation's portrait is not reused.
        cachedGroupName = null;
        
        this.groupChat = groupChat;
        this.chatType = chatType;
        groupId = group;
        // Until the new loader delivers members, group rows resolve names and portraits through
        // the contact cache and the message's sender name only.
        groupMembers = null;
        
        // executeOnExecutor exists from API 11, so newer devices run the loader on the supplied
        // executor and older ones use the default execute().
        if (Build.VERSION.SDK_INT>11) {
    		new GroupMemberLoader(this).executeOnExecutor(executor); 
    	} else {
    		new GroupMemberLoader(this).execute();
    	}
    }
    
    
    public String getOwnerId() {
		return ownerId;
	}
    
    public int getCount() {
        return messages.size();
    }

    public Object getItem(int position) {
        return messages.get(position);
    }

    /**
     * The id is the position itself, so ids move when messages are inserted or removed above a
     * row.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Refreshes the rows first, then scrolls after a 100 ms delay through ScrollToBottomTask so
     * the ListView can lay out the new items. With an empty list it only refreshes.
     */
    public void scrollToBottom(final ListView listView) {
        super.notifyDataSetChanged();
        if (messages.size() < 1) return;
        listView.postDelayed(new ScrollToBottomTask(this, listView), 100);
    }
    
    /**
     * Returns whatever message the media loader reports as current, which is also what loadImage
     * checks before starting playback.
     */
    public XMPPMessageWapper getLastMessage() {
        return mediaLoader.getCurrentMessage();
    }
    
    /**
     * Stops the media loader and cancels any running voice animation. Setting the task back to
     * null is what lets loadImage start a new playback afterwards.
     */
    public void cancelPending() {
        mediaLoader.stop();
        if (voiceAnimationTask != null) {
        	voiceAnimationTask.cancel(true);
        	voiceAnimationTask = null;
        }
    }
    
    @Override
    public int getItemViewType(int position) {
        XMPPMessageWapper message = (XMPPMessageWapper) messages.get(position);

        if (message.getXmppMessage().getType() == MessageCategory.VERIFY) {
            return 0;// frend verify
        }else{
        	//bind systemmessage
        	String bodyStr = message.getXmppMessage().getContent();
        	// Matched by prefix only, so every "#NotifyGroup#..." and "#NotifyCircle#..." body
        	// goes to the verify layout whatever its direction.
        	if(bodyStr!=null&&(bodyStr.startsWith("#CircleAccepted#")||
        			bodyStr.startsWith("#Notify"))){
        		
        		return 0;
        	}
        }

        if (message.getDirection() == Orientation.IN) {
        	if("dynamic".equals(message.getXmppMessage().getMessageType())){
        		// Compares the dynamic item's author with the session account, so a dynamic item
        		// that arrives from the server but was posted by this user is drawn with the
        		// outgoing-style layout.
        		return message.getDynamicContent().userId.equals(UserSession.getUserAccount(accountInfo))?4:3;
        	}
            return 1; //received
        } else {
            return 2; // sent
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, 0 to 4, or the ListView would mix
        // recycled views between layouts.
        return 5;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        XMPPMessageWapper message =  (XMPPMessageWapper) messages.get(position);

        if (type == 3) {
            return getDynamicInView(message, position, convertView);
        }else if (type == 4) {
            return getDynamicOutView(message, position, convertView);
        } else if (type == 0) {
            return getVerifyView(message, position, convertView);
        } else if (type == 1) {
            return getChatInView(message, position, convertView);
        } else if (type == 2) {
            return getChatOutView(message, position, convertView);
        }

        // Every value getItemViewType can return is handled above, so this line is only reached
        // for a type outside 0 to 4.
        return convertView;
    }

    /**
     * Dynamic rows by other authors: inflates the incoming dynamic layout when there is no
     * recycled row, then binds it.
     */
    protected View getDynamicInView(XMPPMessageWapper message, int position, View convertView) {
        if (convertView == null) {
            convertView = View.inflate(activity, LayoutResources.inter_chat_dynamicitem_in, null);
        }

        bindDynamicItem(message, position, convertView);

        return convertView;
    }
    
    /**
     * Dynamic rows written by the signed-in account use the outgoing dynamic layout and the same
     * binder as incoming ones.
     */
    protected View getDynamicOutView(XMPPMessageWapper message, int position, View convertView) {
        if (convertView == null) {
            convertView = View.inflate(activity, LayoutResources.inter_chat_dynamicitem_out, null);
        }

        bindDynamicItem(message, position, convertView);

        return convertView;
    }
    
    /**
     * Turns a notice body into one localized line, chosen by the body's leading "#...#" prefix
     * and, for friend requests, by direction. Prefixes are tested in a fixed order and the first
     * match wins; a body that matches no prefix gets no text set. The row's time label is handled
     * last, like the other row kinds.
     */
    protected View getVerifyView(XMPPMessageWapper message, int position, View convertView) {
        if (convertView == null) {
            convertView = View.inflate(activity, LayoutResources.item_chat_verify, null);
        }
        TextView text = (TextView)convertView.findViewById(HotappViewIds.tv_verify);
        TextView timeLabel = (TextView)convertView.findViewById(HotappViewIds.tv_sendtime);
        
        String bodyStr = message.getXmppMessage().getContent();
        if (bodyStr == null) bodyStr = "";
        // The receiver id is what the outgoing accept and deny texts show.
        String friendID = message.getXmppMessage().getReceiver();
        if (friendID == null) friendID = "";
        
        // Incoming requests name the sender, using an empty string when the sender name is null;
        // outgoing ones show a fixed "request sent" text.
        if (bodyStr.startsWith("#Request#")) {
            if (message.getDirection() == Orientation.IN) {
                text.setText(activity.getString(StringResourceIds.frend_request_ing,
                		message.getXmppMessage().getSenderName() == null ? "" : message.getXmppMessage().getSenderName()));
            } else {
                text.setText(activity.getString(StringResourceIds.friend_request_send));
            }
        } else if (bodyStr.startsWith("#Accept#")) {
            if (message.getDirection() == Orientation.OUT) {
                text.setText(activity.getString(StringResourceIds.friend_reponse_success, friendID));
            } else {
                text.setText(activity.getString(StringResourceIds.friend_request_success));
            }
        } else if (bodyStr.startsWith("#Deny#")) {
            if (message.getDirection() == Orientation.OUT) {
                text.setText(activity.getString(StringResourceIds.friend_response_reject, friendID));
            } else {
                text.setText(activity.getString(StringResourceIds.friend_request_reject));
            }
        } else if (bodyStr.startsWith("#block#")) {
            text.setText(activity.getString(StringResourceIds.friend_msg_sentandreject));
        } else if(bodyStr.startsWith("#CircleAccepted#")){
        	// The accepted name is element 4 of the parsed array, shown only when the array has
        	// more than five entries.
        	String [] resultArray = ChatMessageUtils.parseCircleMessage(bodyStr);
        	
        	if(resultArray!=null&&resultArray.length>5){
        		text.setText(resultArray[4]+ " "+activity.getString(StringResourceIds.already_agree));
        	}
        }else if(bodyStr.startsWith("#NotifyCircle#beRemove")){
        	text.setText(activity.getString( StringResourceIds.circle_im_notifiy_beremoved));
        }else if(bodyStr.startsWith("#NotifyCircle#del")){
        	text.setText(activity.getString( StringResourceIds.circle_im_notifiy_tip));
    	}else if(bodyStr.startsWith("#NotifyGroup#beRemove")){
        	text.setText(activity.getString( StringResourceIds.group_im_notifiy_beremoved));
        }else if(bodyStr.startsWith("#NotifyGroup#del")){
        	text.setText(activity.getString( StringResourceIds.group_im_notifiy_del));
        }else if(bodyStr.startsWith("#NotifyGroup#local_del")){
        	text.setText(activity.getString( StringResourceIds.group_im_notifiy_del_local));
        }else if(bodyStr.startsWith("#NotifyGroup#local_beRemove")){
        	text.setText(activity.getString( StringResourceIds.group_im_notifiy_beremoved_local));
        }else if(bodyStr.startsWith("#NotifyCircle#local_del")){
        	text.setText(activity.getString( StringResourceIds.circle_im_notifiy_tip_local));
        }else if(bodyStr.startsWith("#NotifyCircle#local_beRemove")){
        	text.setText(activity.getString( StringResourceIds.circle_im_notifiy_beremoved_local));
        }else if(bodyStr.startsWith("#NotifyGroup#create#")){
        	// Splitting on "#" makes the leading empty string element 0, so element 3 is the text
        	// after the third '#'. Example: "#NotifyGroup#create#abc" splits to "", "NotifyGroup",
        	// "create", "abc" and shows "abc".
        	String [] inviterNames = bodyStr.split("#");
        	if(inviterNames!=null&&inviterNames.length>3){
        		String inviter = inviterNames[3];
        		text.setText(inviter);
        	}else{
        		text.setText("");
        	}
        }else if(bodyStr.startsWith("#NotifyCircle#Add")||
        		bodyStr.startsWith("#NotifyGroup#Add")){
        	// parseGroupNotice returns the inviter at index 0 and the added member at index 1.
        	// When either is empty, only circle notices get text: the member name, or the fourth
        	// '#'-separated field if it is empty, plus the fixed "added" text. Group notices with
        	// a missing name get no text.
        	String [] inviterInfo = ChatMessageUtils.parseGroupNotice(activity, ownerId, selfId, bodyStr);
        	String inviter = inviterInfo[0];
        	String memberName = inviterInfo[1];
        	String [] inviterNames = bodyStr.split("#");
        	if(TextUtils.isEmpty(inviter)||TextUtils.isEmpty(memberName)){
        		
        		if(bodyStr.startsWith("#NotifyCircle#Add")){
        			
        			memberName = TextUtils.isEmpty(memberName)?inviterNames[3]:memberName;
        			
        			text.setText(memberName+ " "+activity.getString(StringResourceIds.circle_add_member));
        		}
        	}else{
        		if(bodyStr.startsWith("#NotifyGroup#Add")){
        			text.setText(inviter+" "+activity.getString( StringResourceIds.group_invite_member,memberName));
        		}else{
        			text.setText(inviter+" "+activity.getString( StringResourceIds.circle_invite_member,memberName));
        		}
        	}
        	
        }

        // Shares updateTimeLabel with chat rows, so notices take part in the same timestamp
        // grouping.
        updateTimeLabel(position, message, timeLabel);

        return convertView;
    }

    /**
     * Incoming chat rows: inflates chat_item_in when needed; all binding happens in bindChatItem.
     */
    protected View getChatInView(XMPPMessageWapper message, int position, View convertView) {
        if (convertView == null) {
            convertView = View.inflate(activity, LayoutResources.chat_item_in, null);
        }

        this.bindChatItem(message, position, convertView);

        return convertView;
    }

    /**
     * Outgoing chat rows reuse the same binder; the layouts differ only in their XML.
     */
    protected View getChatOutView(XMPPMessageWapper message, int position, View convertView) {
        if (convertView == null) {
            convertView = View.inflate(activity, LayoutResources.chat_item_out, null);
        }

        this.bindChatItem(message, position, convertView);

        return convertView;
    }
    
    /**
     * Shows the message text in one full-screen popup that is built on the first call and reused
     * afterwards. Taps on the text or on the background both dismiss it. The soft keyboard is
     * hidden before the popup is shown at the bottom of the window.
     */
    void showPopup(View view, XMPPMessageWapper message) {
        if (popupWindow == null) {
            popupView = View.inflate(activity, LayoutResources.pop_text, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);

            // A background drawable is set together with outside-touchable and focusable, so
            // touches outside the content reach the popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            View rlPopupBg = popupView.findViewById(HotappViewIds.rl_pop_bg);
            View tvText = popupView.findViewById(HotappViewIds.tv_text);
            
            DismissDialogListener dismissDialogListener = new DismissDialogListener(this);
            
            tvText.setOnClickListener(dismissDialogListener);
            rlPopupBg.setOnClickListener(dismissDialogListener);
        }
        // Expression messages are converted to a large spannable with their emoticon images; any
        // other message shows its raw content.
        if (message.hasExpression()) {
            SpannableString ss = ExpressionTable.toLargeSpannable(activity, message.getXmppMessage().getContent());
            TextView tv_text = (TextView) popupView.findViewById(HotappViewIds.tv_text);
            tv_text.setText(ss);
        } else {
            TextView tv_text = (TextView) popupView.findViewById(HotappViewIds.tv_text);
            
            if(tv_text!=null){
            	tv_text.setText(message.getXmppMessage().getContent());
            }
        }
        // Hides the keyboard of the chat input set through setInputView before showing the popup.
        AppVersionUtils.hideSoftInput(activity, inputView);
        popupWindow.showAtLocation(view, gravityBottom, 0, 0);
    }
    
    /**
     * Binds one chat row: first the holder and selection checkbox, then sender avatar and name
     * depending on direction, then the time label, then exactly one content area picked by file
     * type or message type. Every view a branch does not use is set to GONE, because recycled rows
     * keep whatever the previous message left visible.
     */
    protected void bindChatItem(XMPPMessageWapper message, int position, View convertView) {
        MessageViewHolder2 hodler;

        // First use of a row looks up every child view once and keeps them in the holder; recycled
        // rows reuse the holder stored in the tag.
        if (convertView.getTag() == null) {
            hodler = new MessageViewHolder2();
            convertView.setTag(hodler);

            hodler.timeView = (TextView)convertView.findViewById(HotappViewIds.tv_sendtime);
            hodler.chatImage = (ImageView)convertView.findViewById(HotappViewIds.iv_chatimg);
            hodler.chatImageLayout = convertView.findViewById(HotappViewIds.ll_chat_img);
            hodler.expressionImage = (ImageView)convertView.findViewById(HotappViewIds.tv_express);
            hodler.expressionLayout = convertView.findViewById(HotappViewIds.ll_chatexpress);
            hodler.voiceView = (ImageView)convertView.findViewById(HotappViewIds.formclient_row_voice);

            hodler.contentView = (TextView)convertView.findViewById(HotappViewIds.tv_chatcontent);
            hodler.durationView = (TextView)convertView.findViewById(HotappViewIds.tv_duration);
            hodler.portraitView = (ImageView)convertView.findViewById(HotappViewIds.iv_portrait);
            hodler.tipView = (ImageView)convertView.findViewById(HotappViewIds.iv_tip);
            hodler.senderNameView = (TextView)convertView.findViewById(HotappViewIds.tv_sender_name);
            hodler.positionView = (TextView)convertView.findViewById(HotappViewIds.tv_position);
            hodler.locationView = (ImageView)convertView.findViewById(HotappViewIds.iv_location);
            hodler.warningView = (ImageView)convertView.findViewById(HotappViewIds.iv_warning);
            hodler.imageProgress = (ProgressBar)convertView.findViewById(HotappViewIds.pb_imageProgress);
            hodler.gifExpressionView = (GifImageView)convertView.findViewById(HotappViewIds.iv_gif_express);
            hodler.iconView = (TextView)convertView.findViewById(HotappViewIds.tv_icon);
            hodler.forwardCheckBox = (CheckBox)convertView.findViewById(HotappViewIds.cb_forward);
        } else { 
            hodler = (MessageViewHolder2)convertView.getTag();
            
        }

        // reset the recycled image
        hodler.chatImage.setImageBitmap(null);
        
        // Voice rows never get a checkbox here. For other rows the box is tagged with the message
        // id, and its state comes from checkedStates, defaulting to unchecked.
        if (this.selectable && message.getXmppMessage().getFileType() != MessageType.VOICE) {
			hodler.forwardCheckBox.setVisibility(View.VISIBLE);
			long messageId = message.getMessageId();
			hodler.forwardCheckBox.setTag(String.valueOf(messageId));
			hodler.forwardCheckBox.setOnCheckedChangeListener(checkChangeListener);
			// The key is the long message id cast to int, the same key the voice and other
			// branches below use.
			if (checkedStates.get((int)messageId) != null) {
				hodler.forwardCheckBox.setChecked((Boolean)checkedStates.get((int)messageId));
			} else {
				hodler.forwardCheckBox.setChecked(false);
			}
		} else {
			hodler.forwardCheckBox.setVisibility(View.GONE);
		}
        
        // set gone by default,  all following methods will make it visible
        hodler.imageProgress.setVisibility(View.GONE);
        hodler.positionView.setVisibility(View.GONE);
        hodler.locationView.setVisibility(View.GONE);
        
        // Removes a click listener left by a previous text message; only the text branches attach
        // one again.
        hodler.contentView.setOnClickListener(null);

        // Outgoing rows always show the signed-in user's portrait, or a default avatar when no
        // portrait URL is set, in a color derived from the sender id.
        if (message.getXmppMessage().getOrientation() == Orientation.OUT) {
        	
        	int color = AvatarColors.portraitColorFor(message.getXmppMessage().getSender());
        	
        	if(TextUtils.isEmpty(this.defaultPortrait)){
        		DefaultAvatarLoader.showDefaultAvatar(activity, hodler.iconView, hodler.portraitView, UserSession.getUserSecret(accountInfo), color);
        	}else{
        		ImageLoadHelper.displayImageOrTextDelayed(activity, hodler.portraitView, hodler.iconView, UserSession.getUserSecret(accountInfo),this.defaultPortrait, color);
        	}
        	
        	hodler.iconView.setTag(message);
        	hodler.iconView.setOnClickListener(avatarClickListener);
        	
        	hodler.portraitView.setTag(message);
        	hodler.portraitView.setOnClickListener(avatarClickListener);

            // The warning icon is shown and clickable only for failed sends. Otherwise its tag and
            // listener are cleared so a recycled row cannot act on an older message.
            if (message.getSendStatus() == SendStatus.FAILED) {
            	hodler.warningView.setTag(message);
                hodler.warningView.setVisibility(View.VISIBLE);
                hodler.warningView.setOnClickListener(avatarClickListener);
            } else {
                hodler.warningView.setTag(null);
                hodler.warningView.setVisibility(View.GONE);
                hodler.warningView.setOnClickListener(null);
            }

            if (hodler.tipView != null) {
                hodler.tipView.setVisibility(View.GONE);
            }

            hodler.senderNameView.setVisibility(View.GONE);
        } else {
            // Incoming rows resolve a display name: the contact cache first, then the name carried
            // by the message. Group rows refine it from the member map below.
            String userId = message.getXmppMessage().getSender();
            
            String displayName = ContactCache.getDisplayName(activity, userId, message.getXmppMessage().getReceiver());
            String phoneNumber = null;
            if (TextUtils.isEmpty(displayName)) {
                // fall back to the name carried by the message
                displayName = message.getXmppMessage().getSenderName();
            }
            
            hodler.iconView.setTag(message);
        	hodler.iconView.setOnClickListener(avatarClickListener);
        	
        	hodler.portraitView.setTag(message);
        	hodler.portraitView.setOnClickListener(avatarClickListener);
            
            // Group message name order: a named contact's display name, else the member's group
            // nickname, else the contact display name, else the member name, and last the
            // message's sender name. The portrait is the contact-cache thumbnail URL, falling back
            // to the member's thumbnail URL.
            if (message.getXmppMessage().getType() == MessageCategory.GROUPRECV) {
            	String memberPortrait = null;
                if (groupMembers != null) {
                    GroupMember member = (GroupMember)groupMembers.get(userId);
                    if (member != null) {
                        memberPortrait = member.getPortraitThumbnailUrl();
                        if (ContactCache.hasNamedContact(activity, member.getMemberId())) {
                            displayName = ContactCache.getDisplayName(activity, member.getMemberId(), selfId);
                        }else {
                            displayName = ContactCache.getGroupNickname(member.getGroupId(), member.getMemberId());
						}
                        if (TextUtils.isEmpty(displayName)) {
                        	displayName = ContactCache.getDisplayName(activity, member.getMemberId(), selfId);
						}
                        if (TextUtils.isEmpty(displayName)) displayName = member.getMemberName();
                    }
                }
                if (TextUtils.isEmpty(displayName)) {
					displayName = message.getXmppMessage().getSenderName();
				}
                
                // phoneNumber receives a thumbnail portrait URL from the contact cache here, not a
                // number; an empty result means the avatar is generated.
                phoneNumber = ContactCache.getThumbPortraitUrl(activity, userId, selfId);
                if (TextUtils.isEmpty(phoneNumber)) {
					phoneNumber = memberPortrait;
				}
                
                if (groupMembers != null && !groupMemberIds.containsKey(userId) && displayName != null) {
                }
        		int color = AvatarColors.portraitColorFor(message.getXmppMessage().getSender());
                
            	// With no portrait URL a generated avatar is drawn from the display name;
            	// otherwise the image is loaded with the name as fallback text.
            	if(TextUtils.isEmpty(phoneNumber)){
            		DefaultAvatarLoader.showDefaultAvatar(activity, hodler.iconView, hodler.portraitView, displayName, color);
            	}else{
            		ImageLoadHelper.displayImageOrTextDelayed(activity, hodler.portraitView, hodler.iconView, displayName,phoneNumber, color);
            	}
            	
            }else{
            	int color = AvatarColors.portraitColorFor(message.getXmppMessage().getSender());
            	// Messages from the id held in the hotapp_team_id string show the app icon, with
            	// the text avatar hidden.
            	if(userId!=null&&userId.equals(activity.getString(StringResourceIds.hotapp_team_id))){
            		hodler.portraitView.setImageResource(DrawableIds.icon);
            		hodler.portraitView.setVisibility(View.VISIBLE);
            		hodler.iconView.setVisibility(View.INVISIBLE);
            	}else{
            		// cachedGroupName is filled from the first successful lookup. After that it is
            		// reused for every later non-group incoming row until the conversation changes,
            		// whatever the sender.
            		if(!TextUtils.isEmpty(cachedGroupName)){
            			ImageLoadHelper.displayImageOrTextDelayed(activity, hodler.portraitView, hodler.iconView, displayName,cachedGroupName, color);
                	}else{
                		cachedGroupName = ContactCache.getThumbPortraitUrl(activity, userId, selfId);
                		if(!TextUtils.isEmpty(cachedGroupName)){
                			ImageLoadHelper.displayImageOrTextDelayed(activity, hodler.portraitView, hodler.iconView, displayName,cachedGroupName, color);
                    	}else{
                    		DefaultAvatarLoader.showDefaultAvatar(activity, hodler.iconView, hodler.portraitView, displayName, color);
                    	}
                	}
            	}
            }
            if (hodler.tipView != null) {
                hodler.tipView.setVisibility(View.GONE);
            }
            // The sender name line is shown only for group messages. The member's name replaces
            // the resolved name only when the contact cache has no display name for this sender;
            // an empty result shows the "unknown" string.
            if (message.getXmppMessage().getType() == MessageCategory.GROUPRECV) {
                hodler.senderNameView.setVisibility(View.VISIBLE);
                if (groupMembers != null) {
                    GroupMember member = (GroupMember)groupMembers.get(userId);
                    if (member != null) {
                    	if (TextUtils.isEmpty(ContactCache.getDisplayName(activity, userId, message.getXmppMessage().getReceiver()))) {
                    		displayName = member.getMemberName();
            			}
                    }
                    
                }
                if (TextUtils.isEmpty(displayName)) {
					hodler.senderNameView.setText(activity.getString(StringResourceIds.unknown)); // fallback
				} else {
					hodler.senderNameView.setText(displayName);
				}
            } else {
                hodler.senderNameView.setVisibility(View.GONE);
            }
        }

        // Hidden here and shown again only by the voice branch, since only voice rows show a
        // duration.
        hodler.durationView.setVisibility(View.GONE);
        // display or hide time for message
        updateTimeLabel(position, message, hodler.timeView);

        // Content is chosen by file type first: voice, photo, video. Any other message is then
        // split by message type and content into location, unsupported expression, expression or
        // plain text.
        MessageType type = message.getXmppMessage().getFileType();
        if (type == MessageType.VOICE) {
        	// INVISIBLE keeps the checkbox's space in selection mode so voice rows stay aligned
        	// with the checkable rows around them.
        	if (this.selectable) {
				hodler.forwardCheckBox.setVisibility(View.INVISIBLE);
			} else {
				hodler.forwardCheckBox.setVisibility(View.GONE);
			}
            hodler.contentView.setVisibility(View.GONE);
            hodler.chatImageLayout.setVisibility(View.GONE);
            hodler.expressionLayout.setVisibility(View.GONE);

            int barWidth;
            int seconds = message.getXmppMessage().getDuration(); 
            // The width follows a parabola: 80 at one second, maxBubbleWidth at thirty seconds,
            // and maxBubbleWidth for anything longer. Integer division truncates. Example with
            // maxBubbleWidth 220: ten seconds gives (140*600 + 72000 - 12980 - 140*100) / 841 =
            // 129020 / 841 = 153 dp.
            if (seconds > 30) {
                barWidth = maxBubbleWidth;
            } else {
                // grows from 80 at one second to maxBubbleWidth at thirty seconds
                int secs = (maxBubbleWidth - 80) * 60 * seconds + 72000 - maxBubbleWidth * 59;
                secs = secs + (80 - maxBubbleWidth) * seconds * seconds;
                barWidth = secs / 841;
            }
            
            // Zero seconds gives (72000 - 59 * maxBubbleWidth) / 841, which is 70 for a width of
            // 220, so this floor raises it to 80.
            if (barWidth < 80) barWidth = 80;

            hodler.durationView.setVisibility(View.VISIBLE);
            hodler.durationView.setText(message.getXmppMessage().getDuration() + "''");
            // Only at this point is the dp width turned into pixels for the voice view's layout
            // params.
            int width = AppVersionUtils.dipToPx(activity, barWidth);

            ViewGroup.LayoutParams lp = hodler.voiceView.getLayoutParams();
            lp.width = width;
            hodler.voiceView.setLayoutParams(lp);
            hodler.voiceView.requestLayout();
            hodler.voiceView.setVisibility(View.VISIBLE);
            // The message is stored under the tv_chatcontent key, and the unread-tip view under
            // iv_tip, so the shared click listener can find both from the voice view.
            hodler.voiceView.setTag(HotappViewIds.tv_chatcontent, message);
            // Looked up again from the row so the holder's tip view matches this row's layout
            // before its visibility follows the played flag.
            hodler.tipView = (ImageView)convertView.findViewById(HotappViewIds.iv_tip);
            if (hodler.tipView != null) {
                hodler.tipView.setVisibility(message.isAudioPlayed() ? View.GONE : View.VISIBLE);
            }
            hodler.voiceView.setTag(HotappViewIds.iv_tip, hodler.tipView);
            hodler.voiceView.setOnClickListener(avatarClickListener);
            hodler.voiceView.setOnLongClickListener(contentLongClickListener);
            
        } else if (type == MessageType.PHOTO) {
        	// Photos keep the checkbox set up at the top of the method; the same setup is repeated
        	// here.
        	if (this.selectable) {
        		hodler.forwardCheckBox.setVisibility(View.VISIBLE);
				long messageId = message.getMessageId();
				hodler.forwardCheckBox.setTag(String.valueOf(messageId));
				hodler.forwardCheckBox.setOnCheckedChangeListener(checkChangeListener);
				if (checkedStates.get((int)messageId) != null) {
					hodler.forwardCheckBox.setChecked((Boolean)checkedStates.get((int)messageId));
				} else {
					hodler.forwardCheckBox.setChecked(false);
				}
			}
            hodler.contentView.setVisibility(View.GONE);
            hodler.voiceView.setVisibility(View.GONE);
            hodler.expressionLayout.setVisibility(View.GONE);

            hodler.chatImageLayout.setVisibility(View.VISIBLE);
            hodler.chatImage.setTag(HotappViewIds.tv_chatcontent, message);
            hodler.chatImage.setOnClickListener(avatarClickListener);
            hodler.chatImage.setOnLongClickListener(contentLongClickListener);

            // Shows the placeholder thumbnail until the real one loads, and gives the row's
            // progress bar to the message.
            hodler.chatImage.setImageResource(DrawableIds.chat_thumbnail_default);
            message.setProgressBar(hodler.imageProgress);
            
            // The progress bar is shown only for outgoing photos still sending, at the message's
            // current file progress cast to int.
            if (message.getDirection() == Orientation.OUT) {
                if (message.getSendStatus() == SendStatus.SENDING) {
                	hodler.imageProgress.setVisibility(View.VISIBLE);
                	hodler.imageProgress.setProgress((int)message.getFileProgress());
                } else {
                	hodler.imageProgress.setVisibility(View.GONE);
                }
            }
            
            String thumbnail = message.getXmppMessage().getFilePath();
            if (!TextUtils.isEmpty(thumbnail)) {
                if (thumbnail.startsWith("http")) {
                    ImageLoadHelper.displayChatThumbnail(activity, hodler.chatImage, thumbnail, imageLoadListener);
                } else {
                    String fileUri = "file://" + thumbnail;
                    ImageLoadHelper.displayChatThumbnail(activity, hodler.chatImage, fileUri, imageLoadListener);
                }
            }
            // The image view carries the original file path under iv_chatimg when there is one,
            // and the thumbnail path otherwise.
            if (!TextUtils.isEmpty(message.getXmppMessage().getOriginalFilePath())) {
            	hodler.chatImage.setTag(HotappViewIds.iv_chatimg, message.getXmppMessage().getOriginalFilePath());
			} else {
				hodler.chatImage.setTag(HotappViewIds.iv_chatimg, thumbnail);
			}
            
        } else if (type == MessageType.VIDEO) {
            // video messages get no extra content here
            hodler.contentView.setVisibility(View.GONE);
            hodler.voiceView.setVisibility(View.GONE);
            hodler.expressionLayout.setVisibility(View.GONE);
            hodler.chatImageLayout.setVisibility(View.GONE);
        } else {
            String xtype = message.getXmppMessage().getMessageType();
            // Location bodies are '|'-separated. With two fields both are stored as tags and shown
            // joined by a comma; with three, the first two are tagged and only the third is shown.
            // Example: "a|b" shows "a,b" and "a|b|c" shows "c"; a single field leaves both tags
            // unset and the position text hidden.
            if ("location".equals(xtype)) {
                hodler.expressionImage.setImageBitmap(null);
                hodler.voiceView.setVisibility(View.GONE);
                hodler.expressionLayout.setVisibility(View.GONE);
                hodler.chatImageLayout.setVisibility(View.GONE);
                String body = message.getXmppMessage().getContent();
                String[] txts = body.split("\\|");
                hodler.contentView.setVisibility(View.GONE);
                hodler.locationView.setVisibility(View.VISIBLE);
                if (txts.length >= 2) {
                    hodler.locationView.setTag(HotappViewIds.iv_taldazo, txts[0]);
                    hodler.locationView.setTag(HotappViewIds.iv_chatimg, txts[1]);
                }
                hodler.locationView.setTag(HotappViewIds.tv_chatcontent, message);
                hodler.locationView.setOnClickListener(avatarClickListener);
                hodler.locationView.setOnLongClickListener(contentLongClickListener);
                hodler.locationView.setTag(HotappViewIds.tv_chatcontent, message);
                if (txts == null || txts.length == 0) {
                } else if (txts.length == 3) {
                    hodler.positionView.setVisibility(View.VISIBLE);
                    hodler.positionView.setText(txts[2]);

                } else if (txts.length == 2) {
                    hodler.positionView.setVisibility(View.VISIBLE);
                    hodler.positionView.setText(txts[0] + "," + txts[1]);
                }

            } else if (ExpressionTable.isOutOfRange(message.getXmppMessage().getContent()) && message.getDirection() == Orientation.IN) {
            	
            	// Incoming content that ExpressionTable reports as out of range gets the normal
            	// text-row listeners, but its text is replaced by the "expression not supported"
            	// string at the end of the branch.
            	hodler.contentView.setOnLongClickListener(contentLongClickListener);
            	hodler.contentView.setTag(message);
            	hodler.contentView.setOnClickListener(contentClickListener);
            	hodler.contentView.setTag(HotappViewIds.tv_chatcontent, message);
                
                hodler.contentView.setVisibility(View.VISIBLE);

                String text = message.getXmppMessage().getContent();
                hodler.contentView.setText(text);
                hodler.voiceView.setVisibility(View.GONE);
                hodler.expressionLayout.setVisibility(View.GONE);
                hodler.chatImageLayout.setVisibility(View.GONE);

                // This last setText wins, so the raw content set above is never what the row
                // shows.
                hodler.contentView.setText(activity.getString(StringResourceIds.expression_no_support));

            } else if (("expression".equals(xtype) ||
            		ExpressionTable.isValidEmoji(message.getXmppMessage().getContent())) && !ExpressionTable.isOutOfRange(message.getXmppMessage().getContent())) {
            	// Expression rows, chosen by message type or by valid emoji content, show either
            	// an animated view or a static image, never the text view.
            	if (this.selectable) {
            		hodler.forwardCheckBox.setVisibility(View.VISIBLE);
					long messageId = message.getMessageId();
					hodler.forwardCheckBox.setTag(String.valueOf(messageId));
					hodler.forwardCheckBox.setOnCheckedChangeListener(checkChangeListener);
					if (checkedStates.get((int)messageId) != null) {
						hodler.forwardCheckBox.setChecked((Boolean)checkedStates.get((int)messageId));
					} else {
						hodler.forwardCheckBox.setChecked(false);
					}
				}
            	hodler.contentView.setVisibility(View.GONE);
            	hodler.voiceView.setVisibility(View.GONE);
            	hodler.chatImageLayout.setVisibility(View.GONE);
            	hodler.expressionLayout.setVisibility(View.VISIBLE);

            	hodler.expressionImage.setImageBitmap(null);
            	hodler.expressionImage.setOnClickListener(null);
            	hodler.expressionImage.setTag(HotappViewIds.tv_chatcontent, message);
            	hodler.expressionImage.setOnLongClickListener(contentLongClickListener);
            	
            	hodler.gifExpressionView.setOnLongClickListener(contentLongClickListener);
            	hodler.gifExpressionView.setTag(HotappViewIds.tv_chatcontent, message);
            	
            	// Codes that isHotappCode accepts are drawn as a background resource on the GIF
            	// view. A resource id of zero or less, or an exception from the lookup, clears the
            	// background with 0.
            	if (ExpressionTable.isHotappCode(message.getXmppMessage().getContent())) {
					//display emoji
            		hodler.expressionImage.setVisibility(View.GONE);
            		hodler.gifExpressionView.setVisibility(View.VISIBLE);
            		try {
            			int resourceId = ExpressionTable.getResourceId(message.getXmppMessage().getContent());
                		if (resourceId <= 0) {
                			hodler.gifExpressionView.setBackgroundResource(0);
    					} else {
    						hodler.gifExpressionView.setBackgroundResource(resourceId);
    					}
                	} catch (Exception e) {
                		e.printStackTrace();
    					hodler.gifExpressionView.setBackgroundResource(0);
    				}
            	} else {
            		hodler.expressionImage.setVisibility(View.VISIBLE);
            		hodler.gifExpressionView.setVisibility(View.GONE);
            		// Other expressions load their drawable into the static image view while the
            		// GIF view is hidden.
            		ImageLoadHelper.displayDrawable(activity, hodler.expressionImage, ExpressionTable.getResourceId(message.getXmppMessage().getContent()));
				}
            	
            } else {
            	// Plain text rows: the message is tagged both as the plain tag and under
            	// tv_chatcontent, for the click, double-click and long-click listeners.
            	if (this.selectable) {
            		hodler.forwardCheckBox.setVisibility(View.VISIBLE);
					long messageId = message.getMessageId();
					hodler.forwardCheckBox.setTag(String.valueOf(messageId));
					hodler.forwardCheckBox.setOnCheckedChangeListener(checkChangeListener);
					if (checkedStates.get((int)messageId) != null) {
						hodler.forwardCheckBox.setChecked((Boolean)checkedStates.get((int)messageId));
					} else {
						hodler.forwardCheckBox.setChecked(false);
					}
				}
            	hodler.contentView.setOnLongClickListener(contentLongClickListener);
            	hodler.contentView.setTag(message);
            	hodler.contentView.setOnClickListener(contentClickListener);
            	hodler.contentView.setTag(HotappViewIds.tv_chatcontent, message);
                
                hodler.contentView.setVisibility(View.VISIBLE);

                String text = message.getXmppMessage().getContent() ;
                hodler.contentView.setText(text);
                hodler.voiceView.setVisibility(View.GONE);
                hodler.expressionLayout.setVisibility(View.GONE);
                hodler.chatImageLayout.setVisibility(View.GONE);

                String msg = (message.getXmppMessage().getContent()) ;
                hodler.contentView.setText(msg);

                // Messages with expressions are shown as a spannable with inline images;
                // everything else stays plain text.
                if (message.hasExpression()) {
                	 SpannableString ss = ExpressionTable.toSpannable(activity, msg);
                     hodler.contentView.setText(ss);
				} else {
					hodler.contentView.setText(msg);
				}
            }
        }
    }

    /**
     * Binds a dynamic row: holder, checkbox space, the "view" label with its photo count, author
     * avatar and name, time label, optional date line, thumbnail and description. The layout is
     * tagged with the dynamic content and the message for its click and long-click listeners.
     */
    protected void bindDynamicItem(XMPPMessageWapper message,int position, View convertView) {
        ChatViewHolder hodler;

        if (convertView.getTag() == null) {
        	
            hodler = new ChatViewHolder();
            convertView.setTag(hodler);

            hodler.timeView = (TextView)convertView.findViewById(HotappViewIds.tv_sendtime);
            hodler.portraitView = (ImageView)convertView.findViewById(HotappViewIds.iv_portrait);
            hodler.tipView = (ImageView)convertView.findViewById(HotappViewIds.iv_tip);
            hodler.senderNameView = (TextView)convertView.findViewById(HotappViewIds.tv_sender_name);
            hodler.iconView = (TextView)convertView.findViewById(HotappViewIds.tv_icon);
            hodler.forwardCheckBox = (CheckBox)convertView.findViewById(HotappViewIds.cb_forward);

            hodler.dynamicLayout = convertView.findViewById(HotappViewIds.rl_dynamic_all);
            
            hodler.dynamicContentLayout = convertView.findViewById(HotappViewIds.ll_dynamic);
            hodler.dynamicDateView = (TextView)convertView.findViewById(HotappViewIds.tv_date_dynamic);
            hodler.dynamicTextView = (TextView)convertView.findViewById(HotappViewIds.tv_dynamic);
            hodler.dynamicImageView = (ImageView)convertView.findViewById(HotappViewIds.iv_dynamic);
            hodler.dynamicLookupView = (TextView)convertView.findViewById(HotappViewIds.tv_dynamic_view);
            
        } else { 
            hodler = (ChatViewHolder)convertView.getTag();
            
        }

        // Dynamic rows never offer a checkbox; in selection mode it stays INVISIBLE only to keep
        // rows aligned.
        if (this.selectable) {
        	hodler.forwardCheckBox.setVisibility(View.INVISIBLE);
		} else {
			hodler.forwardCheckBox.setVisibility(View.GONE);
		}
        
        // The dynamic content is read before any null check, and its author id decides which
        // side's avatar is drawn.
        XMPPMessageWapper.DynamicContent dc = message.getDynamicContent();
        
        String userId = dc.userId;
        
        // A single photo uses the plain label; any other count, zero included, uses the formatted
        // label with the count.
        if (dc.photoTotal ==1) {
        	hodler.dynamicLookupView.setText(activity.getString(StringResourceIds.dynamic_lookup));
		}else {
			hodler.dynamicLookupView.setText(activity.getString(StringResourceIds.dynamic_lookup_count,dc.photoTotal));
		}
       
        // Rows from others are those that are not outgoing and whose author is not this user; all
        // others show the user's own portrait like outgoing chat rows.
        if(message.getXmppMessage().getOrientation() != Orientation.OUT&&!selfId.equals(userId)){
        	
        	String displayName = ContactCache.getDisplayName(activity, userId, message.getXmppMessage().getReceiver());
        	if (TextUtils.isEmpty(displayName)) {
        		displayName = userId;
            }
        	
        	hodler.iconView.setTag(message);
        	hodler.iconView.setOnClickListener(avatarClickListener);

            hodler.portraitView.setTag(message);
            hodler.portraitView.setOnClickListener(avatarClickListener);
            String phoneNumber = null;
        	// For group messages the avatar and name come from the member map when the author is a
        	// member, with the same name order as chat rows. A known member list without this
        	// author falls back to the sender name and to the sender id's cached portrait.
        	if(message.getXmppMessage().getType() == MessageCategory.GROUPRECV){
        		 String groupId = message.getXmppMessage().getSender();
        		 if (groupMembers != null) {
                     GroupMember member = (GroupMember)groupMembers.get(userId);
                     if (member != null) {
                         String memberPortrait = member.getPortraitThumbnailUrl();
                         phoneNumber = ContactCache.getThumbPortraitUrl(activity, member.getMemberId(), selfId);
                         if (TextUtils.isEmpty(phoneNumber)) {
                        	 phoneNumber = memberPortrait;
                         }
                         if (ContactCache.hasNamedContact(activity, member.getMemberId())) {
                             displayName = ContactCache.getDisplayName(activity, member.getMemberId(), selfId);
                         }else {
                             displayName = ContactCache.getGroupNickname(member.getGroupId(), member.getMemberId());
 						}
                         if (TextUtils.isEmpty(displayName)) {
                         	displayName = ContactCache.getDisplayName(activity, member.getMemberId(), selfId);
 						}
                         if (TextUtils.isEmpty(displayName)) displayName = member.getMemberName();
                     }else {
                    	 if (TextUtils.isEmpty(displayName)) {
                    		 displayName = message.getXmppMessage().getSenderName();
                    	 }
                    	 phoneNumber = ContactCache.getThumbPortraitUrl(activity, groupId, selfId);
                    	 if (TextUtils.isEmpty(phoneNumber)) {
                    		 phoneNumber = null;
                    	 }
                     }
                 }
        		 // The avatar color comes from the author id, not the message sender, so the same
        		 // author gets the same color in any conversation.
        		 int color = AvatarColors.portraitColorFor(userId);
        		 
                 if(TextUtils.isEmpty(phoneNumber)){
                	 DefaultAvatarLoader.showDefaultAvatar(activity, hodler.iconView, hodler.portraitView, displayName, color);
                 }else{
                	 ImageLoadHelper.displayImageOrTextDelayed(activity, hodler.portraitView, hodler.iconView, displayName,phoneNumber, color);
                 }
        	}
        	
        	if(hodler.tipView!=null){
        		hodler.tipView.setVisibility(View.GONE);
        	}
        	
        	// In group messages the sender line repeats the name lookup, but here the group
        	// nickname is taken from ownerId and the member's id.
        	if(message.getXmppMessage().getType() == MessageCategory.GROUPRECV){
        		hodler.senderNameView.setVisibility(View.VISIBLE);
        		 if (groupMembers != null) {
                     GroupMember member = (GroupMember)groupMembers.get(userId);
                     if (member != null) {
                    	 if (ContactCache.hasNamedContact(activity, member.getMemberId())) {
                             displayName = ContactCache.getDisplayName(activity, member.getMemberId(), selfId);
                         }else {
                             displayName = ContactCache.getGroupNickname(ownerId, member.getMemberId());
 						}
                         
                         if (TextUtils.isEmpty(displayName)) {
                          	displayName = ContactCache.getDisplayName(activity, member.getMemberId(), selfId);
  						}
                         if (TextUtils.isEmpty(displayName)) displayName = member.getMemberName();
                     }
                     
                 }
        		 if (TextUtils.isEmpty(displayName)) {
         			hodler.senderNameView.setText(activity.getString(StringResourceIds.unknown)); // fallback
         		} else {
         			hodler.senderNameView.setText(displayName);
         		}
        	}else{
        		hodler.senderNameView.setVisibility(View.GONE);
        	}
        }else{
        	// Own dynamic items show the user's portrait, or a generated avatar when
        	// defaultPortrait is empty, with the sender name hidden.
        	int color = AvatarColors.portraitColorFor(userId);
        	if(TextUtils.isEmpty(this.defaultPortrait)){
        		DefaultAvatarLoader.showDefaultAvatar(activity, hodler.iconView, hodler.portraitView, UserSession.getUserSecret(accountInfo), color);
        	}else{
        		ImageLoadHelper.displayImageOrTextDelayed(activity, hodler.portraitView, hodler.iconView, UserSession.getUserSecret(accountInfo),this.defaultPortrait, color);
        	}
        	
        	hodler.iconView.setTag(message);
        	hodler.iconView.setOnClickListener(avatarClickListener);
        	
        	hodler.portraitView.setTag(message);
        	hodler.portraitView.setOnClickListener(avatarClickListener);
        	
        	if(hodler.tipView!=null){
        		hodler.tipView.setVisibility(View.GONE);
        	}
        
        	hodler.senderNameView.setVisibility(View.GONE);
        }
        
        // Same timestamp rule as updateTimeLabel, written out inline: the first row shows its time
        // when it has one, and later rows depend on needsRefresh.
        if (position >= 1 && messages.get(position-1)!=null) {

        	Date beforeTime = message.getXmppMessage().getServerDate();
        	Date afterTime = ((XMPPMessageWapper)messages.get(position-1)).getXmppMessage().getServerDate();
        	
        	if (beforeTime != null && afterTime != null) {
        		// needsRefresh gets this row's time, the previous row's time and the last label
        		// time found above this row, all as GMT strings.
        		boolean needsRefresh = TimeFormatter.needsRefresh(beforeTime.toGMTString(), afterTime.toGMTString(), findPreviousTime(position));
        		if (needsRefresh) {
        			showTimeLabel(hodler.timeView, position, beforeTime.toGMTString());
        		} else {
        			hodler.timeView.setVisibility(View.GONE);
        			timeLabels.remove(position);
        		}
        	} else {
        		hodler.timeView.setVisibility(View.GONE);
        	}
        } else if (position == 0) {
        	// The first row shows its time label whenever the message has a server date.
        	Date beforeTime = message.getXmppMessage().getServerDate();
            if (beforeTime != null) {
                showTimeLabel(hodler.timeView, 0, beforeTime.toGMTString());
            } else {
                hodler.timeView.setVisibility(View.GONE);
            }
        	
        } else {
        	hodler.timeView.setVisibility(View.GONE);
        }
        Date time = message.getXmppMessage().getServerDate();
        // The date line depends only on the showDate setting read in the constructor.
        if (showDate) {
        	hodler.dynamicDateView.setVisibility(View.VISIBLE);
            String timeForDataLabel = TimeFormatter.formatTime(time);
            hodler.dynamicDateView.setText(timeForDataLabel);
		} else {
			hodler.dynamicDateView.setVisibility(View.GONE);
		}
        
        String thumbnail = message.getXmppMessage().getFilePath();
        if (!TextUtils.isEmpty(thumbnail)) {
            if (thumbnail.startsWith("http")) {
                ImageLoadHelper.displayChatThumbnail(activity, hodler.dynamicImageView, thumbnail, imageLoadListener);
            } else {
                thumbnail = "file://" + thumbnail;
                ImageLoadHelper.displayChatThumbnailNoDisk(activity, hodler.dynamicImageView, thumbnail, imageLoadListener);
            }
        }
        
        // An empty description hides the text view and clears its text, so a recycled row does not
        // show an older description.
        if (dc != null&&!TextUtils.isEmpty(dc.description)) {
        	hodler.dynamicTextView.setText(dc.description);
        	hodler.dynamicTextView.setVisibility(View.VISIBLE);
		} else {
			hodler.dynamicTextView.setText("");
			hodler.dynamicTextView.setVisibility(View.GONE);
		}
        
        // The dynamic content is stored under rl_dynamic and the message under tv_chatcontent, so
        // click handling can get either from the tapped layout.
        hodler.dynamicLayout.setTag(HotappViewIds.rl_dynamic, dc);
        
        hodler.dynamicLayout.setOnClickListener(avatarClickListener);
        hodler.dynamicLayout.setTag(HotappViewIds.tv_chatcontent, message);
        hodler.dynamicLayout.setOnLongClickListener(contentLongClickListener);
        
        
    }
    
    /**
     * Public entry point that starts a non-forced member load, subject to the same
     * loadingInProgress check.
     */
    public void reloadHistory() {
    	loadHistory(false);
	}
    
    /**
     * Shows the formatted time and records the raw GMT string under this position, which later
     * rows use as their previous label.
     */
    protected void showTimeLabel(TextView label, int positon, String time) {
    	label.setText(TimeFormatter.formatChatTime(time));
        label.setVisibility(View.VISIBLE);
        timeLabels.append(positon, time);
    }
    
    /**
     * Returns the time of the nearest label above this position. SparseArray keeps keys ascending,
     * so scanning from the end finds the largest key below the position. Example: labels at 0, 4
     * and 9 give position 7 the time stored at 4. Position 3 finds only key 0, and since only keys
     * above 0 are returned, it gets null, as it would with no earlier label.
     */
    protected String findPreviousTime(int position) {
    	int previousPosition = -1;
        for (int i = timeLabels.size() - 1; i >= 0; i--) {
        	int tempPosition = timeLabels.keyAt(i);
        	if (position > tempPosition) {
        		previousPosition = tempPosition;
				break;
			}
        }
        if (previousPosition > 0) {
        	return (String) timeLabels.get(previousPosition);
        }
        return null;
    }
    
    /**
     * Starts a GroupMemberLoader with the force flag, or does nothing while loadingInProgress is
     * true. The same API-level check as setConversation picks between the executor and the default
     * execute().
     */
    @SuppressLint("NewApi")
	void loadHistory(boolean force) {
        if (loadingInProgress) return;

        if (Build.VERSION.SDK_INT>11) {
    		new GroupMemberLoader(this, force).executeOnExecutor(executor); 
    	} else {
    		new GroupMemberLoader(this, force).execute();
    	}
    }
    
    /**
     * Decides whether a row shows its timestamp. Row 0 shows it whenever a server date exists. A
     * later row asks TimeFormatter.needsRefresh with its own time, the previous message's time and
     * the nearest earlier label. A shown label is recorded in timeLabels, and a hidden one is
     * removed so it cannot act as a previous label.
     */
    private void updateTimeLabel(int position, XMPPMessageWapper message, TextView timeView) {
    	if (position >= 1 && messages.get(position-1)!=null) {

        	Date beforeTime = message.getXmppMessage().getServerDate();
        	Date afterTime = ((XMPPMessageWapper)messages.get(position-1)).getXmppMessage().getServerDate();
        	
        	if (beforeTime != null && afterTime != null) {
        		// Dates go in as Date.toGMTString() strings, the same form that showTimeLabel
        		// stores and findPreviousTime returns.
        		boolean needsRefresh = TimeFormatter.needsRefresh(beforeTime.toGMTString(), afterTime.toGMTString(), findPreviousTime(position));
        		if (needsRefresh) {
        			showTimeLabel(timeView, position, beforeTime.toGMTString());
        		} else {
        			// Removing the entry keeps timeLabels limited to rows whose labels are
        			// currently shown.
        			timeLabels.remove(position);
        			timeView.setVisibility(View.GONE);
        		}
        	} else {
        		timeView.setVisibility(View.GONE);
        	}
        } else if (position == 0) {
        	// A missing server date on any row hides its label without touching timeLabels.
        	Date beforeTime = message.getXmppMessage().getServerDate();
            if (beforeTime != null) {
                showTimeLabel(timeView, 0, beforeTime.toGMTString());
            } else {
                timeView.setVisibility(View.GONE);
            }
        	
        } else {
        	timeView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Starts playback of the message and a VoiceAnimationTask on the given view, but only when the
     * media loader has no current message and no animation task exists. A second call during
     * playback does nothing until cancelPending clears both.
     */
    void loadImage(XMPPMessageWapper message, ImageView tipView) {
        if (mediaLoader.getCurrentMessage() == null && voiceAnimationTask == null) {
            mediaLoader.play(message, tipView);
            voiceAnimationTask = new VoiceAnimationTask(this, tipView, message);
            voiceAnimationTask.execute();
        }
    }
    
}
