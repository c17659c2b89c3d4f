/*
 * Shows the user's recent conversations inside a ForwardActivity and forwards to the one the user
 * picks. ChatListLoaderCallbacks fills the list through loader id 1, reading this fragment's
 * adapter, database and TAG; search restarts that loader with a keyword. A click reads the cursor
 * row and forwards either to a single chat by roster number or to a group by group id.
 */
package cc.velroro.hotapp.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.adapter.ConversationAdapter;
import cc.velroro.hotapp.ui.ForwardActivity;
import cc.velroro.hotapp.ui.base.BaseFragment;
import cc.velroro.hotapp.view.QLXListView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RecentChatsFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    /**
     * Projection for the loader's query; onItemClick reads the roster, group and name columns from
     * it by name.
     */
    final static String[] COLUMNS = {
            "_id", 
            "ROSTERNAME",
            "ROSTERNUMBER",
            "GROUPID", 
            "GROUPCODE",
            "GROUPNAME",
            
            "lookupkey",
            "CONTACTID",
            
            "spellchar",
            "LASTMESSAGE",
            "ORIENTATION",
            "LASTCHATTIME",
            "UNREADMESSAGECOUNT",
            
            "FILETYPE",
            "MESSAGETYPE",
    
            "DRAFT","TEXT_TYPE"};
    
    ConfigStore database;
    /**
     * Created without a cursor; the loader callbacks swap cursors in and out.
     */
    ConversationAdapter adapter;
    final String TAG=RecentChatsFragment.class.getName();
    private ForwardActivity activity;
    private View cachedView;
    private QLXListView listView;
    
    private LoaderCallbacks loaderCallbacks=new ChatListLoaderCallbacks(this);
    
    public RecentChatsFragment(){
        super();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = new SharedPrefsConfigStore(getActivity());
        adapter = new ConversationAdapter(getActivity(), database, null);
        // The host activity must be a ForwardActivity, or this cast throws.
        activity=(ForwardActivity)getActivity();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused; it is first removed from its old parent because a
        // view can have only one parent.
        if (cachedView != null){
            ViewGroup parent = (ViewGroup) cachedView.getParent();
            if (parent != null) {
                parent.removeView(cachedView);
            }
            return cachedView;
        }
        cachedView = inflater.inflate(LayoutResources.fragment_recently, null);
        listView = (QLXListView) cachedView.findViewById(HotappViewIds.lv);
        // Both pull directions are off, so this list never shows refresh or load-more.
        listView.setPullModes(false, false);
        listView.setPullRefreshEnable(false);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false,true));
        // The host's contact picker sits above the conversations as a header row.
        listView.addHeaderView(activity.getContactPicker());
        listView.setAdapter(adapter);// 设置列表适配器
        listView.setOnItemClickListener(this);//设置列表项点击响应
        // Null arguments load the unfiltered list; if loader 1 already exists, initLoader reuses
        // it instead of creating a new one.
        getActivity().getSupportLoaderManager().initLoader(1, null, loaderCallbacks);
        return cachedView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView l, View parent, int position, long id) {
        Object item = l.getItemAtPosition(position);
        // Only cursor rows are handled, so clicks on the header row are ignored.
        if (item instanceof Cursor) {
            Cursor cursor = (Cursor) item;
            int rosteridColumn = cursor.getColumnIndex("ROSTERNAME");
            int rosterNumberColumn = cursor.getColumnIndex("ROSTERNUMBER");
            int groupidColumn = cursor.getColumnIndex("GROUPID");
            String rosterid = cursor.getString(rosterNumberColumn);
            String groupId = cursor.getString(groupidColumn);
            String name = cursor.getString(rosteridColumn);
            //单聊
            if (TextUtils.isEmpty(groupId)) {
                activity.forwardTo(rosterid, false, name);
            } else {
                // A group row uses its GROUPNAME as the title in place of the roster name read
                // above.
                int columnIndex = cursor.getColumnIndex("GROUPNAME");
                name = cursor.getString(columnIndex);
                activity.forwardTo(groupId, true, name);
            }
        }
    }
    
    /**以关键字搜索聊天列表*/
    public void search(String keyword){
        // The keyword reaches onCreateLoader under cloudconstant_key; restartLoader drops the
        // current loader 1 and queries again, and an empty keyword brings back the unfiltered
        // list.
        Bundle bundle=new Bundle();
        bundle.putString("cloudconstant_key", keyword);
        activity.getSupportLoaderManager().restartLoader(1, bundle, loaderCallbacks);
    }
}
