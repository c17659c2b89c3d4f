/*
 * Shows the signed-in user's chat sessions in a list fed by a cursor loader, with login and
 * register buttons for signed-out users and a title that reflects the connection state. onCreate
 * builds the adapter and starts loader 10 through SessionLoaderCallbacks, which swaps each query
 * result into that adapter. onCreateView inflates the layout once and reuses it afterwards.
 * currentUserId remembers which account the list was loaded for, so reloadAccount and
 * onLoginStateChanged can restart or clear the list when the account changes. A tap opens a chat
 * or circle notifications, and a long press offers to delete sessions.
 */
package cc.velroro.hotapp.tab;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.adapter.ChatListAdapter;
import cc.velroro.hotapp.service.HotAppCoreService;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.TaldazoNumberChooseActivity;
import cc.velroro.hotapp.ui.LoginActivity;
import cc.velroro.hotapp.ui.RegisterActivity;
import cc.velroro.hotapp.ui.circle.CircleNotificationActivity;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.util.PopupHelper;
import cc.velroro.hotapp.view.DialerHeaderView;
import cc.velroro.hotapp.xmpp.ChatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import cc.velroro.im.xmpp.MessageCategory;
import hk.taldazo.common.task.TaskExecutor;

import java.util.concurrent.atomic.AtomicInteger;

public class ImFragment extends BaseTabFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener

{
    private final String TAG = ImFragment.class.getSimpleName();

    private DialogManager connectionHelper;
    private TextView titleView;// 头部标题
    private View rootView; // 跟布局
    private ListView listView;
    /**
     * Starts at -1, then holds 0 unconnected, 1 connecting or 2 for the plain tab title;
     * setConnectionState rewrites the title only when this value changes.
     */
    private AtomicInteger state = new AtomicInteger(); // 连接状态
    /**
     * Cached connecting tip; reloadAccount and onResume compare the title text against it to see
     * whether the title still shows the connecting state.
     */
    private String connectingText;
    /**
     * Used by both initLoader and restartLoader under id 10; its callbacks write into adapter.
     */
    private android.support.v4.app.LoaderManager.LoaderCallbacks loaderCallbacks = new SessionLoaderCallbacks(this);
    /**
     * Package-private so SessionLoaderCallbacks can swap cursors into it; it is created with a
     * null cursor and shows rows only once the loader delivers.
     */
    ChatListAdapter adapter = null;
    /**
     * Account whose sessions the loader was last started for; it is null while signed out, so any
     * later sign-in triggers a restart.
     */
    private String currentUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionHelper = new DialogManager(getActivity());
        connectingText = getString(StringResourceIds.tip_connecting);
        // -1 matches none of the handled values, so the first call with 0, 1 or 2 after the view
        // exists always updates the title.
        state.set(-1);
        // The adapter is created before initLoader because the loader's callbacks swap results
        // into it.
        adapter = new ChatListAdapter(getActivity(), null);
        getLoaderManager().initLoader(10, null, loaderCallbacks);
        if (UserSession.hasCurrentUser(configStore)) {
            currentUserId = UserSession.getUserAccount(configStore);
        }
    }

    @Override
    protected String getTitle() {
        return "IM";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is kept across view destruction; on later calls it is first removed from its
        // old parent, since a view that already has a parent cannot be added to a new container.
        if (rootView == null) {
            rootView = View.inflate(getActivity(),
                    LayoutResources.fragment_tab_im, null);
            bindViews(rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    private void bindViews(View view) {

        view.findViewById(HotappViewIds.btn_create_groupchat).setOnClickListener(
                this);
        view.findViewById(HotappViewIds.bt_login).setOnClickListener(this);
        view.findViewById(HotappViewIds.bt_registr).setOnClickListener(this);
        // The login prompt layout is visible only when no user is signed in; onLoginStateChanged
        // repeats this toggle on later changes.
        view.findViewById(HotappViewIds.layout_no_login).setVisibility(UserSession.hasCurrentUser(configStore) ? View.GONE : View.VISIBLE);
        titleView = (TextView) view.findViewById(HotappViewIds.tv_title);
        listView = (ListView) view.findViewById(HotappViewIds.lv_im_log);
        listView.setOnItemClickListener(this);
        // Image loading keeps running during slow scrolls and pauses only while the list is flung.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        listView.setOnItemLongClickListener(this);
        // The header is added before setAdapter and takes list position 0; its item is null, so
        // the click handlers skip it through their Cursor check.
        DialerHeaderView header = new DialerHeaderView(getActivity());
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
    }

    /**
     * Example: a call with 1 while state is -1 stores 1 and shows the connecting tip, and a second
     * call with 1 changes nothing. Values other than 0, 1 and 2 are stored but leave the title as
     * it is. Before the view exists the call is ignored entirely, including the state.
     */
    public void setConnectionState(int state) {
        if (titleView != null) {
            if (this.state.get() != state) {
                this.state.set(state);
                if (state == 1) {
                    titleView.setText(getString(StringResourceIds.tip_connecting));
                } else if (0 == state) {
                    titleView.setText(getString(StringResourceIds.tip_unconnected));
                } else if (2 == state) {
                    titleView.setText(getString(StringResourceIds.tab_im));
                }
            }
        }
    }

    public void reloadAccount() {
        if (UserSession.hasCurrentUser(configStore)) {
            // Loader 10 is restarted only when the signed-in account differs from currentUserId;
            // the same account keeps the current cursor.
            if (!UserSession.getUserAccount(configStore).equals(currentUserId)) {
                currentUserId = UserSession.getUserAccount(configStore);
                if (loaderCallbacks != null && getLoaderManager() != null) {
                    // Any failure while restarting is printed and swallowed, leaving the old list
                    // in place.
                    try {
                        getLoaderManager().restartLoader(10, null, loaderCallbacks);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            // While the title still shows the connecting tip, HotAppCoreService is started with
            // ACTION_MAIN and an empty extras bundle.
            if (connectingText.equals(titleView.getText().toString())) {
                final Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClass(getActivity(), HotAppCoreService.class);
                final Bundle extras = new Bundle();
                intent.putExtras(extras);
                getActivity().startService(intent);
            }
        }
    }

    @Override
    public void onLoginStateChanged(Activity activity) {
        super.onLoginStateChanged(activity);
        rootView.findViewById(HotappViewIds.layout_no_login).setVisibility(UserSession.hasCurrentUser(configStore) ? View.GONE : View.VISIBLE);
        if (UserSession.hasCurrentUser(configStore)) {
            listView.setVisibility(View.VISIBLE);
        } else {
            // Clearing currentUserId makes the next sign-in restart the loader even for the same
            // account, and swapping in null empties the list.
            currentUserId = null;
            adapter.swapCursor(null);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When signed out, the login prompt is shown, and a title still on the connecting tip is
        // switched to state 2 so the plain title appears; when signed in, reloadAccount runs
        // instead.
        if (!UserSession.hasCurrentUser(configStore)) {
            connectionHelper.showLoginPrompt();
            if (connectingText.equals(titleView.getText().toString())) {
                setConnectionState(2);
            }
        } else {
            reloadAccount();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Creating a group chat needs a signed-in user; the number chooser is opened with type
        // "chat", otherwise the login prompt is shown.
        if (id == HotappViewIds.btn_create_groupchat) {
            if (UserSession.hasCurrentUser(configStore)) {
                final Intent this_intent = new Intent(getActivity(), TaldazoNumberChooseActivity.class);
                this_intent.putExtra("type", "chat");
                startActivity(this_intent);
            } else {
                connectionHelper.showLoginPrompt();
            }
        } else if (id == HotappViewIds.bt_registr) {
            Intent intent = new Intent(getActivity(), RegisterActivity.class);
            intent.putExtra("registerType", 2);
            startActivity(intent);
        } else if (id == HotappViewIds.bt_login) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // The header row yields no Cursor and is ignored, but true is returned either way, so the
        // long press is consumed and no item click follows it.
        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof Cursor) {
            Cursor cus = (Cursor) obj;
            int usernameIndex = cus.getColumnIndex("ROSTERNUMBER");
            int groupIdIndex = cus.getColumnIndex("GROUPID");
            String username = cus.getString(usernameIndex);
            String groupid = cus.getString(groupIdIndex);
            showDeleteMenu(view, username, groupid);
        }
        return true;
    }

    /**
     * Offers three entries: delete this session, delete all sessions and cancel;
     * ContactActionCallback receives the group id, the signed-in account and the peer number to
     * act on the choice.
     */
    private void showDeleteMenu(View view, String from, String groupid) {
        String userid = UserSession.getUserAccount(configStore);
        String[] menus = new String[3];
        menus[0] = getString(StringResourceIds.del_session);
        menus[1] = getString(StringResourceIds.del_all_session);
        menus[2] = getString(StringResourceIds.cancel);
        PopupHelper helper = new PopupHelper(getActivity());
        helper.showGenderSelection(view, menus, new ContactActionCallback(this,
                groupid, userid, from));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Object obj = parent.getItemAtPosition(position);
        if (!(obj instanceof Cursor)) {
            return;
        }
        Cursor cus = (Cursor) obj;
        String lastMessage = cus.getString(cus.getColumnIndex("LASTMESSAGE"));
        int messageType = cus.getInt(cus.getColumnIndex("MESSAGETYPE"));
        int unreadCount = cus.getInt(cus.getColumnIndex("UNREADMESSAGECOUNT"));
        Intent intent = new Intent();
        // A row whose last message starts with #Circle and whose type is the VERIFY code opens
        // circle notifications instead of a chat.
        if (lastMessage != null && lastMessage.startsWith("#Circle") && messageType == MessageCategory.VERIFY.getCode()) {
            intent.setClass(getActivity(), CircleNotificationActivity.class);
        } else {
            String groupId = cus.getString(cus.getColumnIndex("GROUPID"));
            String name = cus.getString(cus.getColumnIndex("ROSTERNAME"));
            int contactId = cus.getInt(cus.getColumnIndex("CONTACTID"));
            String account = cus.getString(cus.getColumnIndex("ROSTERNUMBER"));
            intent.setClass(getActivity(), ChatActivity.class);
            // A non-empty GROUPID marks a group chat, so GROUPNAME replaces the roster name and
            // the group id is passed; otherwise the contact id and account are passed.
            if (!TextUtils.isEmpty(groupId)) {
                name = cus.getString(cus.getColumnIndex("GROUPNAME"));
                intent.putExtra("cloudconstant_id", groupId);
                intent.putExtra("group_chat", true);
            } else {
                intent.putExtra("cloudconstant_contactid",
                        contactId);
                intent.putExtra("cloudconstant_userid", account);
            }
            // Example: an empty ROSTERNAME with ROSTERNUMBER 1001 gives the chat the name 1001.
            intent.putExtra("cloudconstant_name", TextUtils.isEmpty(name) ? account : name);
        }
        // Rows with unread messages pass their _id to ActivityOpenTask on TaskExecutor; the id is
        // read here, so the task does not depend on the cursor's position.
        if (unreadCount > 0) {
            final int _id = cus.getInt(cus.getColumnIndex("_id"));
            TaskExecutor.execute(new ActivityOpenTask(this, _id));
        }
        startActivity(intent);
    }

    /**
     * Does nothing while the list is unbuilt or empty; position 0 is the header view.
     */
    public void scrollToTop() {
        try {
            if (null != listView && listView.getChildCount() > 0) {
                listView.setSelection(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
