/*
 * Shows an existing group's name, icon and member list. Depending on role, the user can rename it,
 * change the icon, add or remove members, open settings or leave. onCreate reads the group id and
 * name from the intent, builds the header and the rename overlay, and lists the current user as a
 * placeholder. It then runs GroupMembersLoader on TaskExecutor. The loaded data reaches
 * onGroupInfoLoaded, which stores groupInfo and narrows the controls for anyone who is not the
 * founder. Changes go through GroupController: onPrivateChanged appends the last picked members,
 * and onPublicChanged acts on the row chosen by removeMemberAt, both by posting messages to
 * GroupDetailHandler. A rename is committed only on leaving, through the btn_back path.
 */
package cc.velroro.hotapp.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.adapter.GroupMemberAdapter;
import cc.velroro.hotapp.adapter.MemberRemovalCallback;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.session.ActivityTracker;
import cc.velroro.hotapp.session.ContactStore;
import cc.velroro.hotapp.session.GroupDeleter;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.tab.MainActivity;
import cc.velroro.hotapp.ui.TaldazoNumberChooseActivity;
import cc.velroro.hotapp.ui.ContactDetailActivity;
import cc.velroro.hotapp.ui.StrangerDetailActivity;
import cc.velroro.hotapp.ui.UserInfoActivity;
import cc.velroro.hotapp.ui.ViewLargerImageActivity;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.ContactActions;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.xmpp.ChatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		MemberRemovalCallback, GroupNameCallback, GroupSettingCallback {

    private View headerView, backView, layoutSetName;
    private TextView groupNameView;
    private TextView deleteHint;
    TextView memberNumView;
    private EditText nameInput;
    private ImageView iconView, arrowIcon, arrowName;
    private Button backBtn, addButton;
    private TextView okButton;
    private RelativeLayout rlDetailSetting;
    private RelativeLayout rlIcon;

    private RelativeLayout rlGroupName;
	private ListView listView;

    private String newPortrait;
    private String groupName;
	/**
	 * Locally picked portrait path. Once non-empty, showLargerIcon prefers it over the portrait
	 * URL in groupInfo.
	 */
	private String portraitUrl = "";
	/**
	 * Null until onGroupInfoLoaded receives info. While it is null, onClick ignores every click
	 * except btn_back.
	 */
	private GroupInfo groupInfo;
	/**
	 * Backing list shared with memberAdapter. It is cleared and refilled in place, never replaced,
	 * so the adapter always sees the same object.
	 */
	final List members = new ArrayList();
	/**
	 * Members picked in the last add request, kept so onPrivateChanged can append them once the
	 * add is reported.
	 */
	private List pendingMembers;
	GroupMemberAdapter memberAdapter;

    String groupId;
	private Intent originIntent;
	/**
	 * Size of the last loaded list; it bounds the founder search in onGroupInfoLoaded.
	 */
	private int memberCount = 0;
	/**
	 * The current user's entry from the loaded list; its name goes to settings as NIKENAME. Null
	 * before a load finds it.
	 */
	private GroupMember selfMember;
	private int counter = 0;
	private boolean loaded = false;

	private final String groupTag = "group", memberTag = "member";
	SharedPrefsConfigStore accountManager;

	/**
	 * Row index of the member whose removal is pending, or -1 for none.
	 */
	int selectedPosition = -1;
	private String selfUserId;

	private DisplayImageOptions imageOptions;
	private String newName;

	/**
	 * Receives messages 0, 2 and 3 from onStart and the controller callbacks; their handling lives
	 * in GroupDetailHandler.
	 */
	Handler handler = new GroupDetailHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutResources.group_detail_layout);

        accountManager = new SharedPrefsConfigStore(this);
        groupController = new GroupController(this, this, accountManager);

        originIntent = getIntent();
        groupId = originIntent.getStringExtra("cloudconstant_id");
        // groupName is the baseline that btn_back compares against to detect a rename.
        groupName = originIntent.getStringExtra("cloudconstant_name");

        // Empty or failing icon URIs fall back to the default group portrait.
        imageOptions = ImageLoadHelper.newDisplayOptions()
                .showImageForEmptyUri(DrawableIds.group_default_portrait)
                .showImageOnFail(DrawableIds.group_default_portrait)
                .displayer(ImageLoadHelper.memoryCache)
                .build();

        backView = findViewById(HotappViewIds.btn_back);
        backView.setOnClickListener(this);

        listView = (ListView) findViewById(HotappViewIds.lv_content);

        headerView = View.inflate(this, LayoutResources.group_detail_header, null);

        groupNameView = (TextView) headerView.findViewById(HotappViewIds.tv_groupName);
        groupNameView.setText(groupName);

        rlDetailSetting = (RelativeLayout) headerView.findViewById(HotappViewIds.rl_detail_setting);
        rlDetailSetting.setOnClickListener(this);

        rlGroupName = (RelativeLayout) headerView.findViewById(HotappViewIds.rl_groupname);
        rlGroupName.setOnClickListener(this);

        rlIcon = (RelativeLayout) headerView.findViewById(HotappViewIds.rl_icon);
        iconView = (ImageView) headerView.findViewById(HotappViewIds.iv_icon);
        rlIcon.setOnClickListener(this);

        // The header is added before setupData sets the adapter. Its row carries no data, so
        // getItemAtPosition returns null for it, which onItemClick skips.
        listView.addHeaderView(headerView);
		arrowIcon = (ImageView) headerView.findViewById(HotappViewIds.iv_arrow_icon);
		arrowName = (ImageView) headerView.findViewById(HotappViewIds.iv_arrow_name);
		addButton = (Button) findViewById(HotappViewIds.btn_add);
		addButton.setOnClickListener(this);

		layoutSetName = findViewById(HotappViewIds.layout_set_name);
		layoutSetName.setOnClickListener(this);

        backBtn = (Button) layoutSetName.findViewById(HotappViewIds.back);
        backBtn.setOnClickListener(this);

        okButton = (TextView) layoutSetName.findViewById(HotappViewIds.btn_ok);
        okButton.setOnClickListener(this);
        layoutSetName = findViewById(HotappViewIds.layout_set_name);
        layoutSetName.setOnClickListener(this);

        backBtn = (Button) layoutSetName.findViewById(HotappViewIds.back);
        backBtn.setOnClickListener(this);

        memberNumView = (TextView) layoutSetName.findViewById(HotappViewIds.tv_num);
        memberNumView.setOnClickListener(this);
        nameInput = (EditText) layoutSetName.findViewById(HotappViewIds.et_groupName);
        nameInput.addTextChangedListener(new GroupDetailNameWatcher(this));

        // Prefills the rename field with the current name.
        nameInput.setText(groupName);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new GroupDetailLongClickListener(this));

        setupData();
	}

    @Override
    protected void onStart() {
        super.onStart();
        // Posts message 0 each time the screen becomes visible, including on return from pickers
        // and settings.
        handler.sendEmptyMessage(0);
    }

    private void loadGroupIcon(String path) {
        ImageLoadHelper.getImageLoader(this).displayImage(path, iconView, imageOptions);
    }

    /**
     * Shows the current user alone, under the localized "me" label, until the loader's result
     * replaces the list. It then asks the controller to sync groups.
     */
    final void setupData() {
        selfUserId = UserSession.getUserAccount(accountManager);

        members.add(new GroupMember(getString(StringResourceIds.me), selfUserId, 1, true));
        memberAdapter = new GroupMemberAdapter(this, members, selfUserId, this);
        listView.setAdapter(memberAdapter);

        loadMembers();

        groupController.syncGroups(null);
    }

    private void loadMembers() {
        // Runs on TaskExecutor rather than inline. It also reruns on a canceled child result and
        // on onCheckChanged(true).
        TaskExecutor.execute(new GroupMembersLoader(this));
    }

    /**
     * Shows the loaded members and info of the group.
     * @param members members of the group
     * @param info group info
     */
    public void onGroupInfoLoaded(List members, GroupInfo info) {
        // A null list keeps the current rows and memberCount; only info is applied then.
        if(members != null) {
            this.members.clear();
            Iterator iterator = members.iterator();
            while(iterator.hasNext()) {
                GroupMember member = (GroupMember) iterator.next();
                // selfMember ends up as the last entry matching the account. It keeps its old
                // value when no entry matches.
                if(member.getMemberId().equals(UserSession.getUserAccount(this.accountManager))) {
                    selfMember = member;
                }
            }

            this.members.addAll(members);
            memberCount = this.members.size();
        }
        if(info != null) {
            this.groupInfo = info;
            GroupMember manager = null;
            // The search is bounded by memberCount, so with a null list it covers the rows from
            // the previous load.
            for(int i=0; i<memberCount; i++) {
                if(info.getFounderId() != null && info.getFounderId().equals(((GroupMember)this.members.get(i)).getMemberId())) {
                    manager = (GroupMember) this.members.get(i);
                    break;
                }
            }
            // the founder is listed first
            if(manager != null) {
                // Moves the founder to the top: with founder F, [me, A, F] becomes [F, me, A].
                this.members.remove(manager);
                this.members.add(0, manager);
            }
            // Non-founders lose the rename row and the long-press removal. The add button shows
            // only when allowAddMember is 1.
            if(!UserSession.getUserAccount(accountManager).equals(info.getFounderId())) {
                arrowName.setVisibility(View.INVISIBLE);
                rlGroupName.setOnClickListener(null);
                if(info.getAllowAddMember() == 1) {
                    addButton.setVisibility(View.VISIBLE);
                } else {
                    addButton.setVisibility(View.GONE);
                }
                listView.setOnItemLongClickListener(null);
            }

            memberAdapter.setManagerId(info.getFounderId());
            memberAdapter.notifyDataSetChanged();

            // The icon loads only when the thumbnail URL is non-null; otherwise the default from
            // imageOptions remains.
            if(info.getPortraitThumbnailUrl() != null) {
                loadGroupIcon(info.getPortraitThumbnailUrl());
            }
        }
    }

	@Override
	public void onClick(View view) {
        final int id = view.getId();
		// Every click except the two back buttons is dropped when
		// GroupController.notifyGroupRemoved returns true.
		if(groupInfo != null || id == HotappViewIds.btn_back) {
			if(!(id == HotappViewIds.btn_back || id == HotappViewIds.back) && GroupController.notifyGroupRemoved(this, UserSession.
					getUserAccount(accountManager), groupId)) {
				return;
			}
			if (id == HotappViewIds.btn_back) {
				ContactActions.hideKeyboard(this);
				// The header text, not the input field, holds the pending name: btn_ok copies the
				// input into groupNameView, and leaving commits it. A blank name keeps the screen
				// open.
				String text = groupNameView.getText().toString().trim();
				if(TextUtils.isEmpty(text)) {
					Toast.makeText(this, StringResourceIds.groupname_should_not_empty, Toast.LENGTH_SHORT).show();
				} else {
					// Only a changed name is checked against the user's other groups, and a clash
					// keeps the screen open. Otherwise the new name is stored, refreshed through
					// the controller, and sent either to ChatActivity (when opened from chat) or
					// to the caller with result code 2.
					if(!groupName.equals(text)) {
						if(GroupContactsDao.getGroupByName(this, UserSession.getUserAccount(accountManager),
								text) != null) {
							AppVersionUtils.showToast(this, StringResourceIds.group_name_already_exist);
							return;
						}
						groupInfo.setName(text);
						groupName = text;
						groupController.refreshGroup(groupInfo);
                        originIntent.putExtra("NAME", groupName);
						if(getIntent().getBooleanExtra("ChatActivity", false)) {
							Intent intent = new Intent(this, ChatActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.putExtra("NAME", groupName);
							intent.putExtra("groupUpdate", true);
							startActivity(intent);
						} else {
							setResult(2, originIntent);
						}
					}
					// Reached for an unchanged name too, so back always closes once the name is
					// valid.
					finish();
				}
			} else if (id == HotappViewIds.rl_detail_setting) {
                    Intent intent = new Intent(this, GroupSettingActivity.class);
                    intent.putExtra("cloudconstant_id", groupId);
                    intent.putExtra("cloudconstant_name", groupName);
                    // NIKENAME is empty when the user's own entry has not been found.
                    intent.putExtra("NIKENAME", selfMember == null ? "" : selfMember.getMemberName());
                    // Request code 5: a RESULT_OK reply closes this screen in onActivityResult.
                    startActivityForResult(intent, 5);
            } else if (id == HotappViewIds.btn_add || id == HotappViewIds.ll_add_member || id == HotappViewIds.ll_add_member_by_founder) {
				Intent intent = new Intent(this, TaldazoNumberChooseActivity.class);
				// The current members go to the chooser. Request code 1 routes the picked members
				// to the add branch of onActivityResult.
				intent.putParcelableArrayListExtra("originalmemberlist", (ArrayList) members);
				intent.putExtra("type", "addgroupmember");
				intent.putExtra("groupId", groupId);
				startActivityForResult(intent, 1);
			} else if(id == HotappViewIds.ll_exit_group) {
                // Leaving happens only after confirmation, through GroupExitCallback.
                new DialogManager(this).showMessage(getString(StringResourceIds.exit_group_confirm), new GroupExitCallback(this));
			} else if(id == HotappViewIds.ll_delete_member) {
				// Toggles the adapter's selection mode, switching the hint between "delete" and
				// "finish" and redrawing the rows.
				if(memberAdapter.isSelectable()) {
					deleteHint.setText(StringResourceIds.delete_member);
					memberAdapter.setSelectable(false);
					memberAdapter.notifyDataSetChanged();
				} else {
					deleteHint.setText(StringResourceIds.finish_delete);
					memberAdapter.setSelectable(true);
					memberAdapter.notifyDataSetChanged();
				}
			} else if (id == HotappViewIds.iv_icon || id == HotappViewIds.rl_icon) {
				// GroupDeleter.deleteGroup gates the icon, rename and ok actions: a false return
				// stops them here.
				if(!GroupDeleter.deleteGroup(this, selfUserId, groupId)) {
					return;
				}
				showLargerIcon();
			} else if (id == HotappViewIds.back) {
				layoutSetName.setVisibility(View.GONE);
				ContactActions.hideKeyboard(this);
			} else if (id == HotappViewIds.btn_ok) {
				if(!GroupDeleter.deleteGroup(this, selfUserId, groupId)) {
					return;
				}
                // Without a network, the new name is not applied to the header and the overlay
                // stays open.
                if(!AppVersionUtils.isNetworkAvailable(this)) {
                    AppVersionUtils.showToast(this, StringResourceIds.load_webpage_fail);
                } else {
                    layoutSetName.setVisibility(View.GONE);
                    newName = nameInput.getText().toString();
                    AppVersionUtils.hideSoftInput(this, nameInput);
                    // An empty input only shows a toast; the header keeps its previous text.
                    if(TextUtils.isEmpty(newName)) {
                        AppVersionUtils.showToast(this, StringResourceIds.group_Emptyname);
                    } else {
                        groupNameView.setText(newName);
                    }
                }
			} else if (id == HotappViewIds.rl_groupname) {
				if(!GroupDeleter.deleteGroup(this, selfUserId, groupId)) {
					return;
				}
				layoutSetName.setVisibility(View.VISIBLE);
				nameInput.requestFocus();
				// Puts the caret at the end of the current name.
				CharSequence text = nameInput.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
				ContactActions.showKeyboard(this);
			} else if (id == HotappViewIds.tv_num) {
				nameInput.setText("");
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The btn_back click path runs in place of the default handling, so a pending rename is
		// still saved and reported.
		backView.performClick();
	}

    /**
     * The founder gets image type "group_main_image" and others "group_OTHER_image". A null
     * founder id becomes "" so equals has a non-null receiver. A locally picked path wins over
     * groupInfo's portrait URL, and request code 10 brings back any new portrait path.
     */
    private void showLargerIcon() {
		Intent intent = new Intent(this, ViewLargerImageActivity.class);
		String founderId = groupInfo.getFounderId();
		if(founderId == null) {
			founderId = "";
		}
		if(founderId.equals(UserSession.getUserAccount(accountManager))) {
			intent.putExtra("image_type", "group_main_image");
		} else {
			intent.putExtra("image_type", "group_OTHER_image");
		}
		if (!TextUtils.isEmpty(portraitUrl)) {
			intent.putExtra("iconurl", portraitUrl);
		} else if (groupInfo != null) {
			intent.putExtra("iconurl", groupInfo.getPortraitUrl());
		}

        intent.putExtra("group_id", groupId);
		intent.putExtra("FOUNDER_ID", founderId);
		startActivityForResult(intent, 10);
	}

	@Override
	public void onTitleChanged(String groupId) {
		// Acts only for this screen's group. When opened from chat it brings ChatActivity forward
		// with groupDel; otherwise it finishes with result code 1.
		if(this.groupId.equals(groupId)) {
			if(getIntent().getBooleanExtra("ChatActivity", false)) {
				Intent intent = new Intent(this, ChatActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("groupDel", true);
				startActivity(intent);
			} else {
				setResult(1, getIntent());
				finish();
			}
		}
	}

    /**
     * Created in onCreate; null before that.
     */
    GroupController groupController;

	@Override
	public boolean removeMemberAt(int position) {
		if(members == null) {
			return false;
		}
		GroupMember member = (GroupMember) members.get(position);
		if (member != null) {
			groupController.removeMember(this, groupId, member, members.size());
			selectedPosition = position;
		} else {
			selectedPosition = -1;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 from any child is checked first and handled the same way as
		// onTitleChanged.
		if(resultCode == 1) {
			if(getIntent().getBooleanExtra("ChatActivity", false)) {
				Intent intent = new Intent(this, ChatActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("groupDel", true);
				startActivity(intent);
			} else {
				setResult(1, getIntent());
				finish();
			}
		} else if(resultCode == RESULT_CANCELED) {
			// Any canceled child, such as a picker left with back, triggers a member reload.
			loadMembers();
		} else if(data != null && resultCode == RESULT_OK && requestCode == 1) {
			pendingMembers = data.getParcelableArrayListExtra("groupmenberlist");
			// memberList is the old list plus the picks and is used only for the new size: 3
			// current plus 2 picked passes 5. members itself grows later, in onPrivateChanged.
			ArrayList memberList = new ArrayList();
			memberList.addAll(members);
			if(pendingMembers != null && pendingMembers.size() > 0) {
				Iterator iterator = pendingMembers.iterator();
				while(iterator.hasNext()) {
					GroupMember member = (GroupMember) iterator.next();
					memberList.add(member);
				}
				groupController.addMembers(this, groupId, pendingMembers, memberList.size());
            }
        } else if(resultCode == RESULT_OK && data != null && requestCode == 10) {
            if(data != null) {
                newPortrait = data.getStringExtra("PORTRAIT_FILE_PATH");
                if(!TextUtils.isEmpty(newPortrait)) {
                    // portraitUrl changes only for a non-empty path, which is then shown and
                    // passed to the controller.
                    portraitUrl = newPortrait;
                    loadGroupIcon(portraitUrl);
                    groupController.updateGroupFlags(groupId, newPortrait, false, false);
                }
            }
        } else if(resultCode == RESULT_OK && requestCode == 5) {
            // A successful settings result opens MainActivity on its current page only when this
            // screen came from chat and MainActivity is tracked. The screen closes either way.
            if(getIntent().getBooleanExtra("ChatActivity", false)
                    && ActivityTracker.getMainActivity() != null) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("extra_current_page", true);
                startActivity(intent);
            }
            finish();
        }
        // Runs after whichever branch matched.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The header row gives null and is skipped.
        GroupMember member = (GroupMember) parent.getItemAtPosition(position);
        if(member != null) {
            Intent intent;
            String meId = UserSession.getUserAccount(accountManager);
            // Tapping the user's own row opens UserInfoActivity. For other members, a contact
            // found in CloudContactDao, or failing that in ContactStore, opens
            // ContactDetailActivity; anyone else opens StrangerDetailActivity. The two screens
            // take the id under different extra keys.
            if(meId.equals(member.getMemberId())) {
                intent = new Intent(this, UserInfoActivity.class);
                startActivity(intent);
            } else {
                CloudContact cloudContact = CloudContactDao.getContactDetail(this, member.getMemberId(), meId);
                if(cloudContact == null) {
                    cloudContact = ContactStore.getContactByUserId(this, member.getMemberId(), meId);
                }
                if(cloudContact != null) {
                    intent = new Intent(this, ContactDetailActivity.class);
                    intent.putExtra("cloudconstant_userid", member.getMemberId());
                    intent.putExtra("GENDER", member.getGender());
                } else {
                    intent = new Intent(this, StrangerDetailActivity.class);
                    intent.putExtra("GENDER", member.getGender());
                    intent.putExtra("userid", member.getMemberId());
                }
                startActivity(intent);
            }
        }
    }

    @Override
	public void onNameChanged(String newName) {
	}

	@Override
	public void onDescriptionChanged(String newDesc) {
	}

	@Override
	public void onCheckChanged(boolean delete) {
		// Only true reloads the members.
		if(delete) {
			loadMembers();
		}
	}

	@Override
	public void onPrivateChanged(boolean delete) {
		// True appends the picked members and posts 0, but only when there were picks; false posts
		// 2.
		if(delete) {
			if(pendingMembers != null && pendingMembers.size() > 0) {
				Iterator iterator = pendingMembers.iterator();
				while(iterator.hasNext()) {
					GroupMember member = (GroupMember) iterator.next();
					members.add(member);
				}

                handler.sendEmptyMessage(0);
            }
        } else {
            handler.sendEmptyMessage(2);
        }
    }

	@Override
	public void onPortraitChanged(String newPortrait) {
	}

	@Override
	public void onPublicChanged(boolean allow) {
		// True posts 3 only while a removal row is recorded. False posts 2 and clears the recorded
		// row.
		if(allow) {
			if(selectedPosition >= 0) {
				handler.sendEmptyMessage(3);
			}
		} else {
			handler.sendEmptyMessage(2);
			selectedPosition = -1;
		}
	}
}
