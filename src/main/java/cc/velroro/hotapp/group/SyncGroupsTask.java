/*
 * Brings the local group store in line with the full group list the server holds for the current
 * account. The background step fetches all groups and splits them against the locally visible
 * groups into new and existing ones. It then deletes local groups the server no longer lists,
 * inserts the new ones with their members, and rewrites the existing ones. The optional progress
 * bar is shown before the run and hidden afterwards, whatever the outcome. The result is null when
 * either list could not be read, false after any exception, and true on completion, which also
 * fires onCheckChanged(true) on a GroupSettingCallback.
 */
package cc.velroro.hotapp.group;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.model.ApiResult;
import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.model.ServerGroupData;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.parser.GroupListParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步群信息.<br>
 * 同步服务器上的群信息若与本地不一致则更新.
 * 
 * @see GroupController
 */
class SyncGroupsTask extends AsyncTask {
    final GroupController owner;

    /**
     * May be null; both onPreExecute and hideProgress check before touching it.
     */
    private ProgressBar progressBar;

    /**
     * 构造函数.
     * 
     * @param owner 群组控制器
     * @param progressBar 用于显示进度条
     */
    public SyncGroupsTask(GroupController owner, ProgressBar progressBar) {
        super();
        this.owner = owner;
        this.progressBar = progressBar;
    }

    @Override
    protected void onPreExecute() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return syncInBackground((Void[]) params);
    }

    protected Boolean syncInBackground(Void... params) {

        try {
            JSONObject jsondata = new JSONObject();
            jsondata.put("oper_type", "query");
            JSONArray contextJSONArray = new JSONArray();
            // No group_id is sent, so the request covers every group for this userid, unlike the
            // single-group body in queryGroupInfo.
            JSONObject contextJSONObject = new JSONObject();
            contextJSONObject.put("userid", owner.userId);
            contextJSONArray.put(contextJSONObject);
            jsondata.put("context", contextJSONArray);
            String url = HttpUtils.buildHttpUrl(owner.context,
                    "/Application/social/confgroup/confgroup.do");
            ApiResult apiResult = new ApiResult(url, jsondata,
                    new GroupListParser());

            List serverGroupList = (List) HttpUtils.executeRequest(owner.context, apiResult);
            // 服务器端同步群信息失败时返回, null
            if (serverGroupList == null) {
                return null;
            }

            List localGroupList = GroupContactsDao.getVisibleGroups(
                    owner.context, owner.userId);
            // A null local list also stops the sync before any write, so a failed local read
            // leaves the store untouched.
            if (null == localGroupList) {
                return null;
            }

            List newAdded = new ArrayList();
            List shouldUpdate = new ArrayList();

            // Example: server groups A and B with local groups B and C give newAdded A and
            // shouldUpdate B, and the next loop puts C in shouldRemove. Presence is judged only
            // against the list getVisibleGroups returned.
            for (Iterator iterator = serverGroupList.iterator(); iterator
                    .hasNext();) {
                ServerGroupData syncData = (ServerGroupData) iterator.next();
                String groupId = syncData.getGroupInfo().getGroupId();
                if (null == owner.findGroupById(localGroupList, groupId))
                    newAdded.add(syncData);
                else
                    shouldUpdate.add(syncData);
            }

            List shouldRemove = new ArrayList();
            // Each local group is looked up by a linear scan of the server list, so this step
            // makes about local × server comparisons.
            for (Iterator iterator = localGroupList.iterator(); iterator
                    .hasNext();) {
                GroupInfo confGroupInfo = (GroupInfo) iterator.next();
                String groupId = confGroupInfo.getGroupId();
                ServerGroupData syncData = owner.findGroupSyncInfo(
                        serverGroupList, groupId);
                if (null == syncData) {
                    shouldRemove.add(groupId);
                }
            }

            // All removals go to the DAO in a single array call, before any insert or update.
            if (shouldRemove.size() > 0) {
                GroupContactsDao.deleteGroups(owner.context, owner.userId,
                        (String[]) shouldRemove.toArray(new String[0]));
            }
            // One list is reused for every group and cleared at the start of each pass. A group
            // whose server member list is null or empty is therefore written with no members, not
            // with the previous group's members.
            List members = new ArrayList();
            if (newAdded.size() > 0) {
                for (final Iterator iter = newAdded.iterator(); iter.hasNext();) {
                    members.clear();
                    ServerGroupData serverGroupData = (ServerGroupData) iter
                            .next();
                    GroupInfo confGroupInfo = serverGroupData.getGroupInfo();

                    List memberList = serverGroupData.getMemberList();
                    if (memberList != null && memberList.size() > 0) {
                        for (Iterator memberIt = memberList.iterator(); memberIt
                                .hasNext();) {
                            GroupMember entityGroupMember = (GroupMember) memberIt
                                    .next();

                            GroupMember localEntityGroupMember = new GroupMember();
                            localEntityGroupMember.setGroupId(confGroupInfo
                                    .getGroupId());
                            localEntityGroupMember.setMemberId(entityGroupMember
                                    .getMemberId());
                            localEntityGroupMember.setMemberName(entityGroupMember
                                    .getMemberName());
                            localEntityGroupMember.setMemberNumber(entityGroupMember
                                    .getMemberNumber());
                            localEntityGroupMember.setTaldazoUserFlag(entityGroupMember
                                    .getTaldazoUserFlag());
                            localEntityGroupMember.setPortraitUrl(entityGroupMember
                                    .getPortraitUrl());
                            localEntityGroupMember.setPortraitThumbnailUrl(entityGroupMember
                                    .getPortraitThumbnailUrl());
                            members.add(localEntityGroupMember);
                        }

                    }
                    boolean isSuccess = GroupContactsDao.addGroupWithMembers(
                            owner.context, owner.userId, confGroupInfo, members);
                    // The stored setting for the group id is cleared only when the insert reports
                    // success. A failed insert leaves the setting as it was.
                    if (isSuccess) {
                        GroupContactsDao.removeGroupSetting(owner.context,
                                owner.userId, confGroupInfo.getGroupId());
                    }
                }

            }

            if (shouldUpdate.size() > 0) {
                for (final Iterator iter = shouldUpdate.iterator(); iter
                        .hasNext();) {
                    members.clear();
                    ServerGroupData serverGroupData = (ServerGroupData) iter
                            .next();
                    GroupInfo confGroupInfo = serverGroupData.getGroupInfo();

                    List memberList = serverGroupData.getMemberList();
                    if (memberList != null && memberList.size() > 0) {
                        for (Iterator memberIt = memberList.iterator(); memberIt
                                .hasNext();) {
                            GroupMember entityGroupMember = (GroupMember) memberIt
                                    .next();

                            GroupMember localEntityGroupMember = new GroupMember();
                            localEntityGroupMember.setGroupId(confGroupInfo
                                    .getGroupId());
                            localEntityGroupMember.setMemberId(entityGroupMember
                                    .getMemberId());
                            localEntityGroupMember.setMemberName(entityGroupMember
                                    .getMemberName());
                            localEntityGroupMember.setMemberNumber(entityGroupMember
                                    .getMemberNumber());
                            localEntityGroupMember.setTaldazoUserFlag(entityGroupMember
                                    .getTaldazoUserFlag());
                            localEntityGroupMember.setPortraitUrl(entityGroupMember
                                    .getPortraitUrl());
                            localEntityGroupMember.setPortraitThumbnailUrl(entityGroupMember
                                    .getPortraitThumbnailUrl());
                            members.add(localEntityGroupMember);
                        }

                    }

                    // Existing groups are rewritten from the server data without first comparing
                    // them, and the update's return value is not checked.
                    GroupContactsDao.updateGroupWithMembers(owner.context,
                            owner.userId, confGroupInfo, members);

                }

            }
            // Called from the background thread, and reached only when every step above finished
            // without returning early or throwing.
            if (owner.callback instanceof GroupSettingCallback)
                ((GroupSettingCallback) owner.callback).onCheckChanged(true);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one partway through the writes, gives false. Nothing here
            // undoes the DAO writes made before it.
            return false;
        }

    }

    @Override
    protected void onPostExecute(Object result) {
        hideProgress((Boolean) result);
    }

    /**
     * The result is not used: the bar is hidden for true, false and null alike.
     */
    protected void hideProgress(Boolean result) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

}
