/*
 * Collects a name and an optional portrait for a new group whose members arrive in the launching
 * intent. It then builds a GroupInfo with a random UUID id and passes it, with the member list, to
 * GroupController.pushGroupInfo. onGroupInfoChanged receives the created group's id and name. In
 * chat mode it opens ChatActivity for the group and posts an invite notice. It starts an icon
 * upload if a portrait was picked, then finishes with RESULT_OK. Each create click sets chatMode
 * right before createGroup, so the mode matches the button used.
 */
package cc.velroro.hotapp.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.TaldazoNumberChooseActivity;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.xmpp.ChatActivity;
import cc.velroro.hotapp.xmpp.SelectPicActivity;
import cc.velroro.hotapp.xmpp.SendStatus;
import cc.velroro.hotapp.xmpp.XMPPMessageWapper;
import cc.velroro.im.xmpp.MessageCategory;
import cc.velroro.im.xmpp.MessageType;
import cc.velroro.im.xmpp.Orientation;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class GroupCreateDetailActivity extends BaseActivity implements View.OnClickListener, GroupInfoCallback {
    private TextView nameEdit;
    TextView memberCountView;
    private Button backButton;
    ListView listView;
    /**
     * Member list received under the "groupmenberlist" extra. The same object is sent to the
     * controller, returned to the caller on confirm and passed on to ChatActivity.
     */
    List members;
    private View headerView;
    private TextView doneButton;
    private ImageView iconView;
    private GroupController controller;
    SharedPrefsConfigStore accountManager;
    private GroupMemberAdapter adapter;
    String pendingName;
    /**
     * Local file path of the chosen portrait, set only in onActivityResult. Null or empty means no
     * icon upload after creation.
     */
    String portraitPath;
    /**
     * Chooses what onGroupInfoChanged does once the group exists. It is false until a create click
     * sets it.
     */
    private boolean chatMode = false;

    /**
     * True if going to chat, else call it
     * 
     * @param chatMode
     */
    public void setChatMode(boolean chatMode) {
        this.chatMode = chatMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.group_create_detail);
        // getParcelableArrayListExtra gives null when the extra is absent, so members may be null
        // here.
        members = getIntent().getParcelableArrayListExtra("groupmenberlist");
        controller = new GroupController(this, this);
        accountManager = new SharedPrefsConfigStore(this);
        initViews();
    }

    private void initViews() {
        backButton = (Button) findViewById(HotappViewIds.back);
        backButton.setOnClickListener(this);

        listView = (ListView) findViewById(HotappViewIds.listview);

        doneButton = (TextView) findViewById(HotappViewIds.btn_done);
        doneButton.setOnClickListener(this);

        headerView = View.inflate(this, LayoutResources.layout_group_detail_header, null);

        nameEdit = (EditText) headerView.findViewById(HotappViewIds.et_groupName);
        memberCountView = (TextView) headerView.findViewById(HotappViewIds.tv_num);
        memberCountView.setOnClickListener(this);

        iconView = (ImageView) headerView.findViewById(HotappViewIds.iv_icon);
        iconView.setOnClickListener(this);

        // The header holding the name field, count and icon becomes list row 0, so positions
        // handed to item listeners count it.
        listView.addHeaderView(headerView);
        adapter = new GroupMemberAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemSelectedListener(new GroupCreateFocusListener(this));
        nameEdit.addTextChangedListener(new GroupNameWatcher(this));

        listView.setOnItemClickListener(new GroupCreateMemberClickListener(this));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The call and chat buttons both refuse to create while any member has a blank name. They
        // differ only in the chatMode they set.
        if (id == HotappViewIds.tv_call) {
            if (hasMemberWithoutName()) {
                AppVersionUtils.showToast(this, StringResourceIds.member_name_should_not_empty);
            } else {
                setChatMode(false);
                createGroup(nameEdit.getText().toString());
            }

        } else if (id == HotappViewIds.tv_chat) {
            if (hasMemberWithoutName()) {
                AppVersionUtils.showToast(this, StringResourceIds.member_name_should_not_empty);
            } else {
                setChatMode(true);
                createGroup(nameEdit.getText().toString());
            }

        } else if (id == HotappViewIds.back) {
            finish();
        } else if (id == HotappViewIds.rl_button_confirm) {
            // Confirm creates nothing: it hands the member list back to the caller with result
            // code 1 and closes.
            getIntent().putParcelableArrayListExtra("groupmenberlist", (ArrayList) members);
            setResult(1, getIntent());
            finish();
        } else if (id == HotappViewIds.tv_num) {
            nameEdit.setText("");
        } else if (id == HotappViewIds.iv_icon) {
            Intent intent = new Intent(this, SelectPicActivity.class);
            intent.putExtra("SET_PORTRAIT", "SET_PORTRAIT");
            // Request code 10 is the one onActivityResult checks for the picked portrait path.
            startActivityForResult(intent, 10);

        } else if (id == HotappViewIds.btn_done) {
            // Done checks only the group name, not member names, and always continues in chat
            // mode.
            if (isNameBlank()) {
                AppVersionUtils.showToast(this, StringResourceIds.tpye_group_name_tip);
            } else {
                setChatMode(true);
                createGroup(nameEdit.getText().toString());
            }
        }
    }

    /**
     * True for an empty name or one made only of spaces: "  " becomes "" once spaces are removed.
     * Tabs or other whitespace still count as content.
     */
    private boolean isNameBlank() {
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.replace(" ", ""))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true at the first member whose name is null or trims to empty, so names "Ann" and "
     * " give true. A null list counts as having no such member.
     */
    private boolean hasMemberWithoutName() {
        boolean ret = false;
        if (this.members != null) {
            for (Iterator iterator = members.iterator(); iterator.hasNext();) {
                GroupMember member = (GroupMember) iterator.next();
                String name = member.getMemberName();
                if (name == null || "".equals(name.trim())) {
                    return true;
                }
            }
        }
        return ret;
    }

    /**
     * Builds an outgoing group message naming every member except the current user and hands it to
     * GroupMessageSendThread. It prefers the cached display name over the member's own name.
     * Nothing is sent when no user is signed in.
     */
    private void sendInviteNotice(String groupId, String groupName) {
        if (UserSession.hasCurrentUser(accountManager)) {
            User user = UserSession.getCurrentUser(accountManager);
            Date date = new Date();

            XMPPMessageWapper wapper = new XMPPMessageWapper(Orientation.OUT, date);
            // The server date is set to the same local time used for the wrapper.
            wapper.getXmppMessage().setServerDate(date);

            StringBuilder names = new StringBuilder("");
            for (int i = 0; i < members.size(); i++) {
                if (!user.getUserid().equals(((GroupMember) members.get(i)).getMemberId())) {
                    String displayName = ContactCache.getDisplayName(this, ((GroupMember) members.get(i)).getMemberId(),
                            user.getUserid());
                    // A comma goes before every appended name except the first, so the text
                    // never ends in a comma: [A, B, self] gives "A,B".
                    if (names.length() > 0) {
                        names.append(",");
                    }
                    if (!TextUtils.isEmpty(displayName))
                        names.append(displayName);
                    else
                        names.append(((GroupMember) members.get(i)).getMemberName());
                }
            }
            // The content is the fixed prefix followed by invite_tip formatted with the
            // comma-joined names.
            wapper.getXmppMessage().setContent("#NotifyGroup#create#" + getString(StringResourceIds.invite_tip, names.toString()));
            wapper.getXmppMessage().setFileType(MessageType.MESSAGE);
            wapper.getXmppMessage().setSender(user.getUserid());
            // The new group id is both receiver and group id; the sender is the current user.
            wapper.getXmppMessage().setReceiver(groupId);
            wapper.getXmppMessage().setGroupId(groupId);
            wapper.getXmppMessage().setType(MessageCategory.GROUPRECV);
            wapper.getXmppMessage().setContent("#NotifyGroup#create#" + getString(StringResourceIds.invite_tip, names.toString()));
            // Marked SENDING before the send thread starts.
            wapper.setSendStatus(SendStatus.SENDING);
            new GroupMessageSendThread(this, user, wapper, groupId, groupName).start();
        }
    }

    /**
     * Rejects only an empty name, so a name of spaces passes here even though isNameBlank would
     * block it on the done path.
     */
    private void createGroup(String name) {
        if (TextUtils.isEmpty(name)) {
            AppVersionUtils.showToast(this, StringResourceIds.group_empty_tip);
        } else {
            GroupInfo group = new GroupInfo();
            group.setGroupId(UUID.randomUUID().toString());
            group.setName(name);
            // Defaults for a new group: public type, empty update time, member adding allowed (1),
            // active share off (0), notify on (1). The founder is the current account.
            group.setGroupType("public");
            group.setUpdateTime("");

            group.setAllowAddMember(1);

            group.setFounderId(UserSession.getUserAccount(accountManager));
            group.setActiveShare(0);
            group.setMessageNotify(1);
            controller.pushGroupInfo(this, group, members);
        }
    }

    /**
     * Called with the created group's id and name. REORDER_TO_FRONT brings an existing
     * ChatActivity forward instead of stacking another. The group id fills both the id and the
     * number extras.
     */
    @Override
    public void onGroupInfoChanged(String groupId, String name, String description) {
        Intent intent = null;
        if (chatMode) {
            intent = new Intent(this, ChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("cloudconstant_id", groupId);
            intent.putExtra("cloudconstant_name", name);
            intent.putExtra("group_chat", true);
            intent.putExtra("initData", true);
            intent.putExtra("cloudconstant_number", groupId);
            intent.putParcelableArrayListExtra("cloudconstant_data", (ArrayList) members);
            sendInviteNotice(groupId, name);
        }
        // The upload starts only for a non-null, non-empty portrait path.
        if (portraitPath != null && !portraitPath.equals("")) {
            new GroupIconUploadTask2(this, groupId).execute();
        }
        startActivity(intent);
        // The caller gets RESULT_OK with an intent aimed at TaldazoNumberChooseActivity, and this
        // screen closes.
        Intent resultIntent = new Intent(this, TaldazoNumberChooseActivity.class);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 10) {
            if (data != null) {
                portraitPath = data.getStringExtra("PORTRAIT_FILE_PATH");
                String path = "file://" + portraitPath;
                ImageLoadHelper.displayGroupAvatar(this, iconView, path);
            }
        }
    }

}
