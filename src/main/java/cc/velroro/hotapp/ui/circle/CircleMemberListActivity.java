/*
 * Shows the members of one circle in a list, built from the member list, founder id and circle id
 * passed in the launching intent. The founder is moved to the top before the adapter is created
 * and again after every reload. The add button appears only when the stored circle allows adding
 * or the current user founded it. Adding members goes through a chooser started for result, and a
 * successful reply reloads the same list instance in place and marks the result as changed. The
 * back button and the system back key then report that change with RESULT_OK.
 */
package cc.velroro.hotapp.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.adapter.GroupMemberAdapter;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.group.GroupController;
import cc.velroro.hotapp.group.GroupSettingCallback;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.TaldazoNumberChooseActivity;
import cc.velroro.hotapp.ui.ContactDetailActivity;
import cc.velroro.hotapp.ui.StrangerDetailActivity;
import cc.velroro.hotapp.ui.UserInfoActivity;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.PopupHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements GroupSettingCallback so the GroupController built in onCreate can report to this
 * screen; only onPublicChanged acts, and the other callbacks are empty.
 */
public class CircleMemberListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, GroupSettingCallback {

    private Button backButton;
    private ListView memberListView;
    private Button addContactButton;
    /**
     * Shared with the adapter and the chooser intent; onActivityResult refills it in place rather
     * than replacing it, so the adapter keeps seeing the same list.
     */
    List members;
    GroupMemberAdapter memberAdapter;
    private SharedPrefsConfigStore accountStore;
    GroupController groupManager;
    /**
     * Read by onPublicChanged; the -1 start means no handler message is sent until it becomes
     * non-negative.
     */
    int selectedIndex = -1;
    private final int defaultRequestCode = 3;
    /**
     * Set once members were reloaded after an add, and read on back to decide whether to report
     * RESULT_OK.
     */
    boolean resultChanged = false;
    String circleId;
    private String founderId;
    private Handler handler = new CircleMemberListHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_circle_member);
        members = getIntent().getParcelableArrayListExtra("extra_memeber_list");
        founderId = getIntent().getStringExtra("extra_circle_founder");
        // Normalised to an empty string so the equals calls in moveFounderToTop and
        // onItemLongClick never compare against null.
        founderId = founderId == null ? "" : founderId;
        circleId = getIntent().getStringExtra("extra_circle_id");
        accountStore = new SharedPrefsConfigStore(this);
        groupManager = new GroupController(this, this, accountStore);
        // initViews must run before initData, which shows addContactButton and sets the adapter on
        // memberListView.
        initViews();
        initData();
    }

    private void initViews() {
        addContactButton = (Button) findViewById(HotappViewIds.btn_add_contact);
        addContactButton.setOnClickListener(this);
        backButton = (Button) findViewById(HotappViewIds.btn_back);
        backButton.setOnClickListener(this);
        memberListView = (ListView) findViewById(HotappViewIds.lv);
        memberListView.setOnItemClickListener(this);
        memberListView.setOnItemLongClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Without a logged-in user the add button keeps its layout visibility; with one, it is
        // shown when the stored circle has allowAddMember equal to 1 or the user is its founder.
        if (UserSession.hasCurrentUser(accountStore)) {
            String userId = UserSession.getUserAccount(accountStore);
            CircleInfo info = CircleDao.getCircle(this, userId, circleId);
            if (info != null && (info.getAllowAddMember() == 1 || info.getFounderId().equals(userId))) {
                addContactButton.setVisibility(View.VISIBLE);
            }
        }
        // 将群主移到最上面
        moveFounderToTop();
        // The adapter wraps the members list itself, so later in-place changes only need
        // notifyDataSetChanged.
        memberAdapter = new GroupMemberAdapter(this, members, founderId, null);
        memberAdapter.setManagerId(founderId);
        memberListView.setAdapter(memberAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == HotappViewIds.btn_back) {
            // Without resultChanged no result is set, so the caller gets Android's default
            // RESULT_CANCELED.
            if (resultChanged) {
                setResult(RESULT_OK);
            }
            finish();
        } else if (id == HotappViewIds.btn_add_contact) {
            Intent it = new Intent(this, TaldazoNumberChooseActivity.class);
            it.putExtra("type", "addcirclemember");
            it.putExtra("groupId", circleId);
            // members came from getParcelableArrayListExtra, which yields an ArrayList, so the
            // cast holds for the list passed in.
            it.putParcelableArrayListExtra("originalmemberlist", (ArrayList) members);
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(it, 1);
        }
    }

    /**
     * 将群主移到最上面
     */
    private void moveFounderToTop() {
        // Null or empty lists are left untouched.
        if (members == null || members.size() <= 0) {
            return;
        }
        // i stays -1 when no member id matches founderId.
        int i = -1;
        int count = members.size();
        for (int j = 0; j < count; j++) {
            if(((GroupMember) members.get(j)).getMemberId() != null && ((GroupMember) members.get(j)).getMemberId().equals(founderId)){
                i = j;
                break;
            }
        }
        // Only a match past index 0 moves; for example [A, B, F, C] with F as founder finds i = 2,
        // removes F and inserts it first, giving [F, A, B, C].
        if (i > 0) {
            members.add(0, members.remove(i));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only reply code 12 from the chooser triggers a reload; any other result leaves the list
        // as it was.
        if (requestCode == 1 && resultCode == 12) {
            // The list is rebuilt from GroupContactsDao rather than from the returned intent, and
            // a null result just leaves it empty.
            List memberList = GroupContactsDao.getGroupMembers(this, circleId);
            members.clear();
            if (memberList != null) {
                members.addAll(memberList);
            }
            moveFounderToTop();
            memberAdapter.notifyDataSetChanged();
            resultChanged = true;
        }
    }

    @Override
    public void onTitleChanged(String newTitle) {
    }

    @Override
    public void onDescriptionChanged(String newDesc) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens a screen by who was tapped: the current user gets UserInfoActivity, a saved cloud
        // contact gets ContactDetailActivity, and anyone else gets StrangerDetailActivity with id
        // and name. Members without an id do nothing.
        Intent it = new Intent();
        String userId = ((GroupMember) members.get(position)).getMemberId();
        if (userId == null) {
            return;
        }
        String currentId = UserSession.getUserAccount(accountStore);
        if (userId.equals(currentId)) {
            it.setClass(this, UserInfoActivity.class);
            startActivity(it);
        } else {
            if (CloudContactDao.hasUserContact(this, userId, currentId)) {
                it.setClass(this, ContactDetailActivity.class);
                it.putExtra("cloudconstant_userid", userId);
                startActivity(it);
            } else {
                it.setClass(this, StrangerDetailActivity.class);
                it.putExtra("userid", userId);
                it.putExtra("name", ((GroupMember) members.get(position)).getMemberName());
                startActivity(it);
            }
        }
    }

    @Override
    public void onCheckChanged(boolean isChecked) {
    }

    @Override
    public void onBackPressed() {
        // Routing through the back button keeps the RESULT_OK handling of onClick in one place.
        backButton.performClick();
    }

    @Override
    public void onPrivateChanged(boolean isPrivate) {
    }

    @Override
    public void onPublicChanged(boolean isPublic) {
        if (isPublic && selectedIndex >= 0) {
            // Message 3 goes to the CircleMemberListHandler built around this activity.
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!UserSession.hasCurrentUser(accountStore)) {
            return true;
        }
        String userId = UserSession.getUserAccount(accountStore);
        final boolean isFounder = userId.equals(founderId);
        // Only the founder sees the delete confirmation, and never on their own row.
        if (isFounder && !userId.equals(((GroupMember) members.get(position)).getMemberId())) {
            showPopupMenu(view, position);
        } else {
            return true;
        }
        return true;
    }

    private void showPopupMenu(View view, int position) {
        // The delete listener receives the pressed position, which indexes the current members
        // list.
        new PopupHelper(this).showConfirm(view, getString(StringResourceIds.circle_member_del), new CircleMemberDeleteListener(this, position));
    }

    @Override
    public void onPortraitChanged(String imgFilePath) {
    }

}
