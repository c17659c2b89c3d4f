/*
 * Searches contacts and opens the result the user picks. onCreate builds the config store and
 * contact list config, wires the views, and puts an adapter over the shared results list. It then
 * registers for session changes and starts LoadContactsRunnable on TaskExecutor. SearchHandler,
 * SearchLoaderCallbacks and SearchTextWatcher all receive this activity, so they share its fields.
 * Tapping a row dispatches on the entry's code to a contact detail or chat screen, and any session
 * change finishes the activity.
 */
package cc.velroro.hotapp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.adapter.SearchResultAdapter;
import cc.velroro.hotapp.model.SettingsInfo;
import cc.velroro.hotapp.contacts.ContactListConfig;
import cc.velroro.hotapp.session.SessionListener;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseFragmentActivity;
import cc.velroro.hotapp.util.AndroidVersion;
import cc.velroro.hotapp.xmpp.ChatActivity;

import hk.taldazo.common.task.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SessionListener {
    private final String TAG = SearchActivity.class.getName();
    private final String searchContentKey = "KEY_SEARCH_CONTENT";
    /**
     * idIndex, lookupIndex and displayNameIndex line up with the first three entries of
     * projection.
     */
    final int idIndex = 0;
    final int lookupIndex = 1;
    final int displayNameIndex = 2;
    final int phoneIndex = 3;
    final int sortKeyIndex = 4;
    String keyword;
    ConfigStore session;
    /**
     * This is the platform URI for contact queries filtered by a name string.
     */
    static final Uri contactFilterUri = ContactsContract.Contacts.CONTENT_FILTER_URI;
    static final String[] contactColumns = {
        "_id", "user_id", "username",
        "phone", "lookupkey", "CONTACTID",
        "cloudusernumber", "spellchar", "gender",
        "potraitthumbnailurl", "portraiturl", "remark"
    };
    /**
     * On API 11 and later the locale-aware SORT_KEY_PRIMARY column is used. Older versions lack it
     * and sort by DISPLAY_NAME.
     */
    @SuppressLint("InlinedApi")
    static final String sortColumn = AndroidVersion.isHoneycombOrLater() ? ContactsContract.Contacts.SORT_KEY_PRIMARY
            : ContactsContract.Contacts.DISPLAY_NAME;
    @SuppressLint("InlinedApi")
    final String[] projection = {
            ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY,
            AndroidVersion.isHoneycombOrLater() ? ContactsContract.Contacts.DISPLAY_NAME_PRIMARY
                    : ContactsContract.Contacts.DISPLAY_NAME, sortColumn,
    };
    /**
     * Keeps only contacts with a non-empty display name that belong to a visible group. For
     * example, this yields display_name<>'' AND in_visible_group=1.
     */
    @SuppressLint("InlinedApi")
    final String selection = (AndroidVersion.isHoneycombOrLater() ? ContactsContract.Contacts.DISPLAY_NAME_PRIMARY
            : ContactsContract.Contacts.DISPLAY_NAME) + "<>''" + " AND " + ContactsContract.Contacts.IN_VISIBLE_GROUP + "=1";
    ContactListConfig contactsStore = null;
    /**
     * The adapter is handed this same list in initAdapter, so changing it changes what the list
     * can show. onItemClick reads it by position.
     */
    List results = new ArrayList();
    final HashMap seenIds = new HashMap();
    final List selectedIds = new ArrayList();
    /**
     * SearchHandler and SearchLoaderCallbacks get this activity at field initialisation, which
     * happens before onCreate runs, while no view exists yet.
     */
    Handler handler = new SearchHandler(this);
    android.support.v4.app.LoaderManager.LoaderCallbacks loaderManager = new SearchLoaderCallbacks(this);
    boolean filtering;
    private EditText searchEdit;
    boolean hasResults;
    boolean resultsShown;
    ListView listView;
    SearchResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_search);
        session = new SharedPrefsConfigStore(this);
        contactsStore = ContactListConfig.create();
        initViews();
        initAdapter();
        // This registration is paired with removeSessionListener in onDestroy.
        UserSession.addSessionListener(this);
        // Contacts load through TaskExecutor only after the adapter exists, so results can be
        // shown as soon as they arrive.
        TaskExecutor.execute(new LoadContactsRunnable(this));
    }

    private void initAdapter() {
        // Must run after initViews, because listView is assigned there.
        adapter = new SearchResultAdapter(this, this.results,
                UserSession.getUserAccount(session));
        listView.setAdapter(adapter);
    }

    private void initViews() {
        findViewById(HotappViewIds.tv_back).setOnClickListener(this);
        findViewById(HotappViewIds.b_Erase).setOnClickListener(this);
        listView = (ListView) findViewById(HotappViewIds.lv_content);
        searchEdit = (EditText) findViewById(HotappViewIds.et_content);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        listView.setOnItemClickListener(this);
        // Posted on the field handler, so SearchHideKeyboardRunnable runs on the main thread half
        // a second after setup.
        handler.postDelayed(new SearchHideKeyboardRunnable(this), 500);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == HotappViewIds.tv_back) {
            finish();
        } else if (id == HotappViewIds.b_Erase) {
            searchEdit.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserSession.removeSessionListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes results directly, so the adapter must list entries in the same
        // order. The cast expects every entry to be a SettingsInfo.
        SettingsInfo baseData = (SettingsInfo) results.get(position);
        if (baseData != null)
            if (baseData.getCode() == 0) {
                Intent intent = new Intent(this, ContactDetailActivity.class);
                intent.putExtra("cloudconstant_name", baseData.getUrl());
                intent.putExtra("cloudconstant_key", baseData.getImageUrl());
                intent.putExtra("cloudconstant_userid", baseData.getSubtitle());
                intent.putExtra("cloudconstant_id", baseData.getStatus());
               intent.putExtra("grender", baseData.getIconUrl());

                startActivity(intent);
            }else if(baseData.getCode() == 2) {
                Intent intent = new Intent(this, ContactDetailActivity.class);
                intent.putExtra("cloudconstant_name", baseData.getUrl());
                intent.putExtra("cloudconstant_key", baseData.getImageUrl());
                intent.putExtra("cloudconstant_id", baseData.getStatus());

                startActivity(intent);
            } else if (baseData.getCode() == 1) {
                String groupId = baseData.getSummary();
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("cloudconstant_name", baseData.getUrl());
                // A non-empty summary is taken as a group id: for example, "g42" opens group chat
                // g42. A null or "" summary opens a one-to-one chat keyed by contact id and user
                // id.
                if (groupId != null && !TextUtils.isEmpty(groupId)) {
                    intent.putExtra("cloudconstant_id", groupId);
                    intent.putExtra("group_chat", true);
                } else {
                    intent.putExtra("cloudconstant_contactid", baseData.getStatus());
                    intent.putExtra("cloudconstant_userid", baseData.getSubtitle());
                }
                startActivity(intent);
            }
    }

    @Override
    public void onSessionChanged() {
        // Any session change closes the search, so results from the previous account are not kept
        // on screen.
        this.finish();
    }
}
