/*
 * Shows one circle dynamic with its replies in a pull-to-refresh list. onCreate reads the circle,
 * the dynamic and the member list from the launching Intent, falling back to GroupContactsDao for
 * members. It then either restores replies from saved state or starts a DynamicDetailLoadTask.
 * Loaded data comes back through setData or setDataRefresh, which refill the reply list and name
 * map that the DynamicDetailAdapter reads, then refresh the list header. Clicks confirm deletion,
 * send replies through DynamicReplyTask, return the possibly changed dynamic as the result on
 * back, and open the publisher's profile screen, chosen by the viewer's relation to the publisher.
 */
package cc.velroro.hotapp.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velroro.hotapp.ColorRes;
import cc.velroro.hotapp.HotAppApplication;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.adapter.DynamicDetailAdapter;
import cc.velroro.hotapp.model.CircleDynamic;
import cc.velroro.hotapp.model.CircleDynamicReply;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.ContactDetailActivity;
import cc.velroro.hotapp.ui.HotAppTeamDetailActivity;
import cc.velroro.hotapp.ui.StrangerDetailActivity;
import cc.velroro.hotapp.ui.UserInfoActivity;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.util.PopupHelper;
import cc.velroro.hotapp.util.RelativeDateFormatter;
import cc.velroro.hotapp.view.PullDownLoadListView;
import cc.velroro.hotapp.view.RefreshCallback;
import cc.velroro.hotapp.xmpp.XMPPMessageWapper.DynamicContent;
import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 动态的详细界面
 */
public class DynamicDetailActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemLongClickListener, RefreshCallback {

    /**
     * Bundle keys for saved state: STATE_DATA holds the reply list and STATE_STATE holds
     * stateFlag.
     */
    private final static String STATE_DATA = "state_data";
    private final static String STATE_STATE = "state_state1";

    /**
     * The same instance is handed to the adapter, so it is only cleared and refilled in place,
     * never reassigned. onSaveInstanceState casts it to ArrayList, so it must stay an ArrayList of
     * Parcelable items.
     */
    private final List replies = new ArrayList();

    PullDownLoadListView listView;
    EditText messageEdit;
    private View backButton;
    private TextView sendText;
    private View deleteButton;
    /**
     * Only carried across saved instance state here; it is written in onSaveInstanceState and read
     * back in onCreate.
     */
    private boolean stateFlag;
    boolean loaded = false;
    /**
     * The session.
     */
    ConfigStore session;
    /**
     * Taken from the "circleInfo" extra; when it is absent, onCreate binds no views and loads
     * nothing.
     */
    CircleInfo circleInfo;
    /**
     * initViews and every bind method dereference this without a null check, so an Intent that
     * carries circleInfo must also carry CIRCLEDYNAMIC or EXTRA_DYNAMIC.
     */
    CircleDynamic dynamic;
    /**
     * Shared with the adapter; it is replaced wholesale only when setDataRefresh receives a
     * non-null names map.
     */
    private final HashMap replyNames = new HashMap();

    /**
     * Keyed by member id and looked up with dynamic.getPublisherName(); a miss makes the bind
     * methods fall back to the dynamic's own fields.
     */
    private final HashMap members = new HashMap();

    DynamicDetailAdapter adapter;

    /**
     * loadReplies starts a task only while this is null, and onRefresh treats a non-null value as
     * a load already started.
     */
    DynamicDetailLoadTask loadTask;
    private View detailHeaderView;
    View headerView;

    /**
     * Created in onCreate on the main thread and used to post the delayed list scroll.
     */
    Handler handler;
    private View buttonLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_dynamic_detail);

        handler = new Handler();
        session = ((HotAppApplication) this.getApplication()).getSettingsStore();
        // Everything below depends on this extra; without it the activity shows the bare layout
        // and backButton stays null.
        circleInfo = getIntent().getParcelableExtra("circleInfo");
        if (circleInfo != null) {
            dynamic = getIntent().getParcelableExtra(
                    "CIRCLEDYNAMIC");
            if (dynamic == null) {
                // Fallback for callers that pass only a DynamicContent: its userId becomes the
                // publisher and its photoId the dynamic id, while all other fields keep their
                // defaults.
                DynamicContent content = getIntent().getParcelableExtra(
                        "EXTRA_DYNAMIC");
                if (content != null) {
                    dynamic = new CircleDynamic();
                    dynamic.setPublisherName(content.userId);
                    dynamic.setDynamicId(content.photoId);
                }
            }
            List<GroupMember> memberList = getIntent().getParcelableArrayListExtra(
                    "GROUPMEMBER");
            // Members passed in by the caller take priority; otherwise they are read synchronously
            // from GroupContactsDao.
            if (memberList != null) {
                for (int i = 0; i < memberList.size(); i++) {
                    members.put(memberList.get(i).getMemberId(), memberList.get(i));
                }
            } else {
                loadMembers();
            }
            // On recreation the replies come from the bundle, so no load task is started for them
            // (see the check before loadReplies).
            if (savedInstanceState != null) {
                stateFlag = savedInstanceState.getBoolean(STATE_STATE);
                List contents = savedInstanceState
                        .getParcelableArrayList(STATE_DATA);
                if (contents != null) {
                    replies.addAll(contents);
                }
            }
            // The adapter receives the same list and map instances that setDataRefresh later
            // mutates.
            adapter = new DynamicDetailAdapter(this, replies, replyNames);
            initViews();

            if (savedInstanceState == null) {
                loadReplies(false);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(STATE_STATE, stateFlag);
        // The cast relies on replies being the ArrayList created at declaration.
        outState.putParcelableArrayList(STATE_DATA, (ArrayList) replies);
    }

    /**
     * 
     * Loads the circle's group members.
     */
    private void loadMembers() {
        List<GroupMember> members = GroupContactsDao.getGroupMembers(this,
                circleInfo.getGroupId());
        // A null or empty result leaves members empty, which is not an error; lookups then return
        // null.
        if (members == null || members.size() == 0) {
            return;
        }
        for (int i = 0; i < members.size(); i++) {
            this.members.put(members.get(i).getMemberId(), members.get(i));
        }
    }


    /**
     * Initializes views.
     */
    private void initViews() {
        listView = (PullDownLoadListView) findViewById(HotappViewIds.listview);
        listView.updatePullLoad(false, true);
        // Pulling down calls onRefresh through the listener registered on the next line.
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        
        // Inflated without a parent and added as the first list header; its description text and
        // divider are hidden.
        headerView = getLayoutInflater().inflate(LayoutResources.item_dynamic, null);
        headerView.findViewById(HotappViewIds.tv_des).setVisibility(View.GONE);
        headerView.findViewById(HotappViewIds.ll_div).setVisibility(View.GONE);
        detailHeaderView = getLayoutInflater().inflate(LayoutResources.item_dynamic_detail, null);
        
        deleteButton = findViewById(HotappViewIds.btn_del);
        deleteButton.setOnClickListener(this);
        buttonLayout = findViewById(HotappViewIds.ll_anniu);
        // In join mode 1 the input buttons are hidden. The ownership check that follows still
        // decides the delete button's final visibility, so for a publisher or founder it ends up
        // VISIBLE even in join mode 1.
        if(circleInfo.getJoinMode() == 1){
            buttonLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
        // The delete button is visible only when the current account equals the dynamic's
        // publisher or the circle's founder. A null publisher name would throw here.
        if (dynamic.getPublisherName().equals(
                UserSession.getUserAccount(session))
                || circleInfo.getFounderId().equals(
                        UserSession.getUserAccount(session))) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        // Adding the detail header in bindDetailView happens after this, so it sits below this
        // header.
        listView.addHeaderView(headerView);
        listView.setOnItemLongClickListener(this);
        sendText = (TextView) findViewById(HotappViewIds.tv_send);
        sendText.setOnClickListener(this);
        messageEdit = (EditText) findViewById(HotappViewIds.et_sendmessage);
        messageEdit.setOnClickListener(this);
        backButton = findViewById(HotappViewIds.btn_back);
        backButton.setOnClickListener(this);
        // Bind header data.
        bindListHeader(headerView);
        // Bind detail header data.
        bindDetailView(detailHeaderView);
    }

    /**
     * Always writes replies.size() into the reply counter and into the dynamic's like count. For
     * example, 3 replies show "3" and set likeCount to 3. Only when update is true does it rebind
     * the name, the avatar, the image, the like checkbox, the date and the detail header.
     */
    void updateHeader(boolean update) {
        View header = headerView;
        ImageView imageView = (ImageView) header.findViewById(HotappViewIds.iv_portrait);
        TextView tab = (TextView) header.findViewById(HotappViewIds.tv_portrait);
        TextView replyCountText = (TextView) header.findViewById(HotappViewIds.tv_reply);
        replyCountText.setText(replies.size() + "");
        dynamic.setLikeCount(replies.size());
        TextView hotCountText = (TextView) header.findViewById(HotappViewIds.tv_hot_count);
        hotCountText.setText(getString(StringResourceIds.cirlce_hot,
                dynamic.getReplyCount()));
        CheckBox checkBox = (CheckBox) header.findViewById(HotappViewIds.cb_hot);
        if (update) {
            TextView dateText = (TextView) header.findViewById(HotappViewIds.tv_date);
            TextView nameText = (TextView) header.findViewById(HotappViewIds.tv_name);
            ImageView placeView = (ImageView) header.findViewById(HotappViewIds.iv);
            String displayName = ContactCache.getDisplayName(this,
                    dynamic.getPublisherName(),
                    UserSession.getUserAccount(session));
            // Same avatar rule as bindListHeader: a member with a portrait URL gets that image,
            // and otherwise the default avatar is built from the display name.
            GroupMember member = (GroupMember) members.get(dynamic.getPublisherName());
            if (member != null) {
                if (TextUtils.isEmpty(displayName)) {
                    displayName = member.getMemberName();
                }
                if (TextUtils.isEmpty(member.getPortraitThumbnailUrl())) {
                    DefaultAvatarLoader.showDefaultAvatar(this, tab, imageView, displayName);
                } else {
                    ImageLoadHelper.displayImageOrText(this, imageView, tab,
                            displayName, member.getPortraitThumbnailUrl());
                }
            } else {
                // No member data: fall back to the dynamic's own fields.
                if (TextUtils.isEmpty(displayName)) {
                    // With no member record and no cached contact name, the dynamic's
                    // thumbnail-url text becomes the name; the null check below keeps setText and
                    // the avatar loader off null.
                    displayName = dynamic.getThumbnailUrl();
                }
                if (displayName == null) {
                    displayName = "";
                }
                // The dynamic's location name is passed as the avatar image source; when it is
                // empty, the default avatar is drawn.
                if (TextUtils.isEmpty(dynamic.getLocationName())) {
                    DefaultAvatarLoader.showDefaultAvatar(this, tab, imageView, displayName);
                } else {
                    ImageLoadHelper.displayImageOrText(this, imageView, tab,
                            displayName, dynamic.getLocationName());
                }
            }
            nameText.setText(displayName);
            replyCountText.setText(dynamic.getLikeCount() + "");
            hotCountText.setText(getString(StringResourceIds.cirlce_hot,
                    dynamic.getReplyCount()));
            ImageLoadHelper.displayWithProgress(this, dynamic.getContent(),
                    placeView, null, null);
            // The listener is removed first so that the programmatic setChecked does not fire a
            // like change. After a full update the box carries DynamicLikeListener instead of the
            // DynamicFavoriteListener set in bindListHeader.
            checkBox.setOnCheckedChangeListener(null);
            if (dynamic.isLiked()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            checkBox.setOnCheckedChangeListener(new DynamicLikeListener(this));
            imageView.setOnClickListener(this);
            dateText.setText(RelativeDateFormatter.formatRelativeDate(this,
                    dynamic.getCreateTime()));
            bindDetailHeader();
        }
    }
    
    /**
     * Removing before adding keeps the detail header from being added twice on repeated refreshes.
     * When the thumbnail-url text is empty, the header is just removed.
     */
    private void bindDetailHeader(){
        if(TextUtils.isEmpty(dynamic.getThumbnailUrl())){
            listView.removeHeaderView(detailHeaderView);
        }else{
            listView.removeHeaderView(detailHeaderView);
            listView.addHeaderView(detailHeaderView);
            detailHeaderView.setVisibility(View.VISIBLE);
            detailHeaderView.setBackgroundResource(ColorRes.digit_normal);
            TextView tab = (TextView) detailHeaderView.findViewById(HotappViewIds.tv_portrait);
            ImageView iv = (ImageView) detailHeaderView
                    .findViewById(HotappViewIds.iv_portrait);
            TextView textContent = (TextView) detailHeaderView.findViewById(HotappViewIds.tv_content);
            TextView textDate = (TextView) detailHeaderView.findViewById(HotappViewIds.tv_date);
            TextView textName = (TextView) detailHeaderView
                    .findViewById(HotappViewIds.tv_name);

            String displayName = ContactCache.getDisplayName(this,
                    dynamic.getPublisherName(),
                    UserSession.getUserAccount(session));
            GroupMember member = findMember(dynamic.getPublisherName());

            if (member != null) {
                if (TextUtils.isEmpty(displayName)) {
                    displayName = member.getMemberName();
                }
                if (TextUtils.isEmpty(member.getPortraitThumbnailUrl())) {
                    DefaultAvatarLoader.showDefaultAvatar(this, tab, iv, displayName);
                } else {
                    ImageLoadHelper.displayImageOrText(this, iv, tab,
                            displayName, member.getPortraitThumbnailUrl());
                }
            } else {
                if (TextUtils.isEmpty(displayName)) {
                    displayName = dynamic.getThumbnailUrl();
                }
                if (displayName == null) {
                    displayName = "";
                }
                if (TextUtils.isEmpty(dynamic.getLocationName())) {
                    DefaultAvatarLoader.showDefaultAvatar(this, tab, iv, displayName);
                } else {
                    ImageLoadHelper.displayImageOrText(this, iv, tab,
                            displayName, dynamic.getLocationName());
                }
            }
            textName.setText(displayName);
            textContent.setText(dynamic.getThumbnailUrl());
            textDate.setText(RelativeDateFormatter.formatRelativeDate(this,
                    dynamic.getCreateTime()));
        }
    }
    
    /**
     * Same logic as bindDetailHeader, except that the background and view lookups use the passed
     * view; initViews passes detailHeaderView, so the effect is identical.
     */
    private void bindDetailView(View header){
        if(TextUtils.isEmpty(dynamic.getThumbnailUrl())){
            listView.removeHeaderView(detailHeaderView);
        }else{
            listView.removeHeaderView(detailHeaderView);
            listView.addHeaderView(detailHeaderView);
            detailHeaderView.setVisibility(View.VISIBLE);
            header.setBackgroundResource(ColorRes.digit_normal);
            TextView tab = (TextView) header.findViewById(HotappViewIds.tv_portrait);
            ImageView iv = (ImageView) header
                    .findViewById(HotappViewIds.iv_portrait);
            TextView textContent = (TextView) header.findViewById(HotappViewIds.tv_content);
            TextView textDate = (TextView) header.findViewById(HotappViewIds.tv_date);
            TextView textName = (TextView) header
                    .findViewById(HotappViewIds.tv_name);

            String displayName = ContactCache.getDisplayName(this,
                    dynamic.getPublisherName(),
                    UserSession.getUserAccount(session));
            GroupMember member = findMember(dynamic.getPublisherName());

            if (member != null) {
                if (TextUtils.isEmpty(displayName)) {
                    displayName = member.getMemberName();
                }
                if (TextUtils.isEmpty(member.getPortraitThumbnailUrl())) {
                    DefaultAvatarLoader.showDefaultAvatar(this, tab, iv, displayName);
                } else {
                    ImageLoadHelper.displayImageOrText(this, iv, tab,
                            displayName, member.getPortraitThumbnailUrl());
                }
            } else {
                if (TextUtils.isEmpty(displayName)) {
                    displayName = dynamic.getThumbnailUrl();
                }
                if (displayName == null) {
                    displayName = "";
                }
                if (TextUtils.isEmpty(dynamic.getLocationName())) {
                    DefaultAvatarLoader.showDefaultAvatar(this, tab, iv, displayName);
                } else {
                    ImageLoadHelper.displayImageOrText(this, iv, tab,
                            displayName, dynamic.getLocationName());
                }
            }
            textName.setText(displayName);

            textContent.setText(dynamic.getThumbnailUrl());
            textDate.setText(RelativeDateFormatter.formatRelativeDate(this,
                    dynamic.getCreateTime()));
        }
    }

    /**
     * Return the {@link GroupMember} with specific id, or null if it cannot
     * be found.
     * 
     * @param memberId
     * @return {@link GroupMember}
     */
    public GroupMember findMember(String memberId) {
        // Returns null both for an unknown id and when the members were never loaded.
        return (GroupMember) members.get(memberId);
    }

    /**
     * Binds data to header view.
     * 
     * @param h
     */
    private void bindListHeader(View h) {
        TextView tab = (TextView) h.findViewById(HotappViewIds.tv_portrait);
        ImageView iv = (ImageView) h.findViewById(HotappViewIds.iv_portrait);
        // For a 1080-pixel-wide screen the image is sized 1080 by 810. Integer division rounds
        // down, so a 721 width gives a height of 540.
        ImageView place = (ImageView) h.findViewById(HotappViewIds.iv);
        // Image height is 3/4 of the screen width.
        place.setLayoutParams(new LinearLayout.LayoutParams(
                AppVersionUtils.getScreenWidth(this), AppVersionUtils.getScreenWidth(this) * 3 / 4));
        TextView textName = (TextView) h.findViewById(HotappViewIds.tv_name);
        TextView textDate = (TextView) h.findViewById(HotappViewIds.tv_date);
        TextView textReply = (TextView) h.findViewById(HotappViewIds.tv_reply);
        TextView hotCountText = (TextView) h.findViewById(HotappViewIds.tv_hot_count);
        CheckBox checkBox = (CheckBox) h.findViewById(HotappViewIds.cb_hot);
        TextView tvv = (TextView) h.findViewById(HotappViewIds.tv_portrait);
        String displayName = ContactCache.getDisplayName(this,
                dynamic.getPublisherName(),
                UserSession.getUserAccount(session));
        GroupMember member = (GroupMember) members.get(dynamic.getPublisherName());
        if (member != null) {
            if (TextUtils.isEmpty(displayName)) {
                displayName = member.getMemberName();
            }
            if (TextUtils.isEmpty(member.getPortraitThumbnailUrl())) {
                DefaultAvatarLoader.showDefaultAvatar(this, tvv, iv, displayName);
            } else {
                ImageLoadHelper.displayImageOrText(this, iv, tvv, displayName,
                        member.getPortraitThumbnailUrl());
            }
        } else {
            if (TextUtils.isEmpty(displayName)) {
                displayName = dynamic.getThumbnailUrl();
            }
            if (displayName == null) {
                displayName = "";
            }
            if (TextUtils.isEmpty(dynamic.getLocationName())) {
                DefaultAvatarLoader.showDefaultAvatar(this, tvv, iv, displayName);
            } else {
                ImageLoadHelper.displayImageOrText(this, iv, tvv, displayName,
                        dynamic.getLocationName());
            }
        }
        textName.setText(displayName);
        // At bind time the reply counter shows the stored like count; updateHeader later
        // overwrites it with replies.size().
        textReply.setText(dynamic.getLikeCount() + "");
        hotCountText.setText(getString(StringResourceIds.cirlce_hot,
                dynamic.getReplyCount()));
        ImageLoadHelper.displayWithProgressAlt(this, dynamic.getContent(),
                place, null, null);
        // Tags the image view with the same content value just loaded into it, before the preview
        // click listener is attached.
        place.setTag(dynamic.getContent());
        place.setOnClickListener(new ImagePreviewClickListener(this));
        // Join mode 1 disables the like checkbox, matching the hidden input buttons.
        if(circleInfo.getJoinMode() == 1){
            checkBox.setEnabled(false);
        }else{
            checkBox.setEnabled(true);
        }
        // The listener is detached so that restoring the liked state does not count as a user
        // toggle.
        checkBox.setOnCheckedChangeListener(null);
        if (dynamic.isLiked()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        checkBox.setOnCheckedChangeListener(new DynamicFavoriteListener(this));
        // Tapping the avatar goes to the iv_portrait branch of onClick.
        iv.setOnClickListener(this);
        textDate.setText(RelativeDateFormatter.formatRelativeDate(this,
                dynamic.getCreateTime()));
    }

    /**
     * The restore flag is handed to the task unchanged; onCreate passes false and onRefresh passes
     * true.
     */
    private void loadReplies(boolean restore) {
        if (loadTask == null) {
            loadTask = new DynamicDetailLoadTask(this, this, restore);
            // From Honeycomb on, the task runs on the shared TaskExecutor pool; older platforms
            // use AsyncTask's default execute.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                loadTask.executeOnExecutor(TaskExecutor.getExecutor(), new Void[0]);
            } else {
                loadTask.execute(new Void[0]);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Going back takes the same path as the back button, so the dynamic is returned as the
        // result whenever the views were bound.
        if (backButton == null) {
            // Reached only when circleInfo was missing and initViews never ran; the activity
            // finishes without setting a result.
            super.onBackPressed();
            return;
        }
        backButton.performClick();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Deletion needs confirmation; DynamicDeleteCallback receives the popup's answer.
        if (id == HotappViewIds.btn_del) {
            PopupHelper popupHelper = new PopupHelper(this);
            popupHelper.showTipConfirm(v,
                    getString(StringResourceIds.delete_photo),
                    getString(StringResourceIds.sure_to_delete_photo), new DynamicDeleteCallback(
                            this));
        } else if (id == HotappViewIds.tv_send) {
            sendReply();
        } else if (id == HotappViewIds.btn_back) {
            // Returns the dynamic under key "modify", including the like count that updateHeader
            // may have changed, so the caller can update its copy.
            Intent intent = new Intent();
            intent.putExtra("cloudconstant_key", "modify");
            intent.putExtra("cloudconstant_data", dynamic);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == HotappViewIds.et_sendmessage) {
            // The scroll runs 200 ms after the tap on the input field, through the main-thread
            // handler.
            handler.postDelayed(new ScrollListRunnable(this), 200);
        } else if (id == HotappViewIds.iv_portrait) {
            // A guest gets a login prompt. A logged-in user is routed in order to their own
            // profile, the team screen, a stranger screen when the publisher is not a contact, or
            // else the contact screen.
            if (!UserSession.hasCurrentUser(session)) {
                new DialogManager(this).showLoginPrompt();
            } else {
                String userId = UserSession.getUserAccount(session);
                // userId comes first in the comparison, so a null publisher name falls through to
                // the later checks instead of throwing here.
                if (userId.equals(dynamic.getPublisherName())) {
                    Intent intent = new Intent(this, UserInfoActivity.class);
                    startActivity(intent);
                } else if (getString(StringResourceIds.hotapp_team_id)
                        .equals(dynamic.getPublisherName())) {
                    Intent intent = new Intent(this,
                            HotAppTeamDetailActivity.class);
                    startActivity(intent);
                } else {
                    if (!CloudContactDao.hasUserContact(this,
                            dynamic.getPublisherName(), userId)) {
                        Intent intent = new Intent(this,
                                StrangerDetailActivity.class);
                        intent.putExtra("userid",
                                dynamic.getPublisherName());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this,
                                ContactDetailActivity.class);
                        // The publisher name is passed as both the id and the display name of the
                        // contact.
                        intent.putExtra("cloudconstant_userid",
                                dynamic.getPublisherName());
                        intent.putExtra("cloudconstant_name",
                                dynamic.getPublisherName());
                        startActivity(intent);
                    }
                }
            }
        }
    }


    @Override
    public void onRefresh() {
        // A task already exists, so the refresh indicator is stopped at once instead of starting a
        // second load.
        if (loadTask != null) {
            listView.stopRefresh();
        } else {
            loadReplies(true);
        }
    }
    @Override
    public void onLoadMore() {
        
    }
    
    /**
     * Reply the dynamic.
     */
    private void sendReply() {
        String content = messageEdit.getText().toString();
        // Whitespace-only input is ignored, but the untrimmed text is what gets sent; this task
        // uses plain execute() rather than the shared executor.
        if (!TextUtils.isEmpty(content.trim())) {
            new DynamicReplyTask(this, content, null).execute();
        }
    }

    /**
     * Sets data.
     * 
     * @param newReplies
     * @param names
     */
    final void setData(List newReplies, HashMap names) {
        // Passes refresh false, so only the counters in the header are updated.
        setDataRefresh(newReplies, names, false);
    }

    /**
     * A null list is ignored and keeps the current replies; a null names map keeps the previous
     * names. For example, a list of 2 with null names and refresh true leaves 2 replies, keeps the
     * old names and fully rebinds the header with the count "2".
     */
    final void setDataRefresh(List newReplies, HashMap names, boolean refresh) {
        if (newReplies == null) {
            return;
        }
        if (names != null) {
            replyNames.clear();
            replyNames.putAll(names);
        }
        replies.clear();
        replies.addAll(newReplies);
        // Notifying after the in-place refill is what makes the adapter redraw from the shared
        // list.
        adapter.notifyDataSetChanged();
        updateHeader(refresh);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android
     * .widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position,
            long id) {
        // Header rows were added without data, so long-pressing one yields null and no popup is
        // shown.
        CircleDynamicReply reply = (CircleDynamicReply) parent
                .getItemAtPosition(position);
        // The confirm popup appears only when the reply's content equals the current account.
        if (reply != null
                && (UserSession.getUserAccount(session).equals(reply
                        .getContent()))) {
            if (reply == null) {
                return false;
            }
            PopupHelper popupHelper = new PopupHelper(this);
            popupHelper.showConfirm(view, getString(StringResourceIds.del),
                    new ReplyDeleteCallback(this, reply));
        }
        // Always returns false, so the long press is not consumed even when the popup is shown.
        return false;
    }

}
