/*
 * Background loader that refreshes the member data a chat adapter needs for rendering. For a group
 * chat it reads members from the local database and falls back to the server when none are stored
 * or forceReload is set. It publishes a map from member id to member, which onProgressUpdate
 * installs in adapter.groupMembers before refreshing the list on the UI thread. For a private chat
 * it stores the portrait URL lookup in adapter.cachedGroupName and only triggers a refresh. The
 * adapter's loadingInProgress flag, guarded by the adapter's monitor, makes a loader quit while
 * another one is running.
 */
package cc.velroro.hotapp.xmpp;

import android.content.Context;
import android.os.AsyncTask;

import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.model.ServerGroupData;
import cc.velroro.hotapp.circle.CircleManager;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.group.GroupController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GroupMemberLoader extends AsyncTask<Void, Map<String, GroupMember>, Void>
{
  final ChatAdapter adapter;

  // if forceReload is true, always loading data from network
  private boolean forceReload;

  public GroupMemberLoader(ChatAdapter adapter)
  {
    this(adapter, false);
  }

  public GroupMemberLoader(ChatAdapter adapter, boolean forceReload)
  {
    this.adapter = adapter;
    this.forceReload = forceReload;
  }

  // 从服务器获取成员信息
  public synchronized List<GroupMember> fetchGroupMembers(Context context, String userId, String groupId)
  {
    // Returns the server member list when group info is available. Otherwise it fetches circle
    // info using the stored latitude and longitude, then reads the members from the local
    // database. Any exception yields null.
    try
    {
      // get groupInfo from server
      ServerGroupData groupInfo = GroupController.queryGroupInfo(context, userId, groupId);
      if (groupInfo == null)
      {
        // 从云圈获取群员信息
        AppPreferences preferences = new AppPreferences(adapter.activity);
        CircleManager.fetchCircleInfo(context, groupId, preferences.getLatitude(), preferences.getLongitude(), userId);
        // 从数据库中获取图员信息
        return GroupContactsDao.getGroupMembers(adapter.activity, adapter.ownerId);
      }
      else
      {
        return groupInfo.getMemberList();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  protected Void loadMembers(Void... params)
  {
    List<GroupMember> members = null;
    // Stays false when the early return below fires, so the running loader's flag is left
    // untouched.
    boolean claimed = false;
    try
    {
      // nothing to do while a previous load is still in progress
      synchronized (adapter)
      {
        if (adapter.loadingInProgress)
        {
          return null;
        }
        adapter.loadingInProgress = true;
        claimed = true;
      }

      if (adapter.groupChat)
      { // group chat
        // get members from local database
        members = GroupContactsDao.getGroupMembers(adapter.activity, adapter.ownerId);
        if (members == null || forceReload)
        {
          // use sync here avoid seperate loading several time
          // get memebers from server
          System.out.println("downlnad groupInfo");
          members = fetchGroupMembers(adapter.activity, adapter.selfId, adapter.ownerId);
        }
        // A null or empty result publishes nothing, so the adapter keeps its previous members and
        // is not refreshed.
        if (members != null && members.size() > 0)
        {
          Map<String, GroupMember> memberMap = new HashMap<String, GroupMember>();
          for (GroupMember m : members)
          {
            memberMap.put(m.getMemberId(), m);
          }
          publishProgress(memberMap);
        }
      }
      else
      { // private chat
        adapter.cachedGroupName = CloudContactDao.getPortraitUrl(adapter.activity, adapter.ownerId, adapter.selfId);
        // With no arguments, applyMembers receives an empty array: groupMembers is left unchanged
        // and only notifyDataSetChanged runs.
        publishProgress();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.out.println("download" + e.toString());
    }
    finally
    {
      // Cleared on every exit path by the loader that set it.
      if (claimed)
      {
        synchronized (adapter)
        {
          adapter.loadingInProgress = false;
        }
      }
    }
    return null;
  }

  protected void applyMembers(Map<String, GroupMember>... groups)
  {
    if (groups.length > 0)
    {
      adapter.groupMembers = groups[0];
    }
    adapter.notifyDataSetChanged();
  }

  @Override
  protected Void doInBackground(Void... arg)
  {
    return loadMembers(arg);
  }

  @Override
  protected void onProgressUpdate(Map<String, GroupMember>... groups)
  {
    applyMembers(groups);
  }
}
