/*
 * Connects the group screens to the server's confgroup endpoints and to the local group tables in
 * GroupContactsDao. Each public operation starts one asynchronous task and passes this controller
 * to it, so the task can read the shared context, account userId and callback. The package-private
 * request builders build a JSON body, post it through HttpUtils and return the parsed result, or
 * null after any exception. The static helpers need no instance: two of them read a group's stored
 * setting to tell whether the user is still in the group, and queryGroupInfo fetches one group and
 * inserts or updates it locally.
 */
package cc.velroro.hotapp.group;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ProgressBar;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.model.ApiResult;
import cc.velroro.hotapp.model.ConfGroupAddResult;
import cc.velroro.hotapp.model.ConfGroupDelete;
import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.model.ServerGroupData;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.parser.GroupInfoParser;
import cc.velroro.hotapp.parser.GroupListParser;
import cc.velroro.hotapp.parser.StatusParser;
import cc.velroro.hotapp.session.UserSession;

import hk.taldazo.common.util.AppVersionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理群组数据与服务器数据的同步，本地数据库修改操作等.
 * 
 * @see GroupCallback
 */
public class GroupController {
    private static final String TAG = GroupController.class.getName();
    /**
     * Shared with the task classes, which use it to build URLs, send requests and make DAO calls.
     */
    final Context context;
    /**
     * Account id read once at construction and never changed afterwards. The instance requests in
     * this class send it as "userid", except quitGroupRequest, whose parameter of the same name
     * hides this field.
     */
    final String userId;
    /**
     * The tasks shown here notify it only when it is a GroupSettingCallback. A null callback fails
     * those instanceof checks and is simply skipped.
     */
    final GroupCallback callback;

    public GroupController(Context context, GroupCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
        this.userId = UserSession.getUserAccount(new SharedPrefsConfigStore(
                context));

    }

    public static boolean notifyGroupRemoved(Context context, String userId,
            String groupId) {
        // 群组状态为10(被踢出)或11(群已解散)时提示并返回true
        boolean beRemoved = false;
        // A null or empty groupId returns false without reading the database. For a group whose
        // setting is neither value, the setting is read twice, once for each comparison.
        if (!TextUtils.isEmpty(groupId)) {
            if (GroupContactsDao.getGroupSetting(context, userId, groupId) == 10) {
                AppVersionUtils.showToast(context,
                        StringResourceIds.group_be_removed);
                beRemoved = true;
            } else if (GroupContactsDao.getGroupSetting(context, userId, groupId) == 11) {
                AppVersionUtils.showToast(context,
                        StringResourceIds.group_be_del);
                beRemoved = true;
            }
        }
        return beRemoved;
    }

    /**
     * Same test as notifyGroupRemoved but without a toast, for callers that only need the answer.
     * An empty groupId again gives false.
     */
    public static boolean isGroupRemoved(Context context, String userId,
            String groupId) {
        // 判断是否被踢或群解散
        boolean isRemove = false;
        if (!TextUtils.isEmpty(groupId)) {
            if (GroupContactsDao.getGroupSetting(context, userId, groupId) == 10) {
                isRemove = true;
            } else if (GroupContactsDao.getGroupSetting(context, userId, groupId) == 11) {
                isRemove = true;
            }
        }
        return isRemove;
    }

    /**
     * Lets a caller pass an existing preferences store instead of building one from context. The
     * account id is read from it once, here.
     */
    public GroupController(Context context, GroupCallback callback,
            SharedPrefsConfigStore preferences) {
        super();
        this.context = context;
        this.callback = callback;
        this.userId = UserSession.getUserAccount(preferences);
    }

    /**
     * 异步提交群信息.
     * 
     * @param groupInfo 实体群对象
     * @param memberList 实体联系人对象列表
     * @param activity 用于弹出进度条
     */
    public void pushGroupInfo(Activity activity, GroupInfo groupInfo,
            List memberList) {
        // Tasks run with an empty parameter array; everything they need is passed to their
        // constructors.
        new GroupCreateTask(this, activity, groupInfo, memberList)
                .execute(new Void[0]);
    }

    /**
     * 删除群调用.<br>
     * 同步执行删除指定群并更新本地群数据库.
     * 
     * @param activity 用于弹出进度条
     * @param id 群唯一标示
     */
    public void deleteGroup(Activity activity, String id) {
        new DeleteGroupTask(this, activity, id).execute(new Void[0]);
    }

    /**
     * 退出群调用.<br>
     * 同步退出指定群并更新本地群数据库.
     * 
     * @param activity 用于弹出进度条
     * @param id 群唯一标示
     * @param userId 退出群的成员ID
     */
    public void quitGroup(Activity activity, String id, String userId) {
        // userId names the member who leaves and is passed to the task separately from the
        // controller's own account id.
        new GroupExitTask(this, activity, id, userId).execute(new Void[0]);
    }

    public void addMembers(Activity activity, String groupId, List members,
            int sourceType) {
        // Flag 0 makes AddMembersTask fill username from UserSession.getUserSecret and send no
        // "type" key.
        addMembersWithFlag(activity, groupId, members, sourceType, 0);
    }

    /**
     * 群增加指定群成员调用.<br>
     * 同步增加指定群成员并更新本地群数据库.
     * 
     * @param activity 用于弹出进度条
     * @param groupId 群唯一标示
     * @param members 增加的成员列表
     * 
     * @param sourceType 群列表项所属类型
     * @param flag 标识增加成员是在群私有框架(0)还是公共框架(1)进行操作
     */
    public void addMembersWithFlag(Activity activity, String groupId,
            List members, int sourceType, int flag) {
        // Uses the short AddMembersTask constructor, so no explicit username is sent and
        // apply_flag goes out as "N".
        new AddMembersTask(this, activity, groupId, members, sourceType, flag)
                .execute(new Void[0]);
    }

    /**
     * 社交群组中添加群成员方法.<br>
     * 同步增加指定群成员.
     * 
     * @param activity 调用添加社交功能的Activity
     * @param username 用户名
     * @param groupId 社交群组id
     * @param members 需要添加的成员
     * @param sourceType 群列表项所属类型
     * @param flag 标识增加成员是在群私有框架(0)还是公共框架(1)进行操作
     * @param applyFlag 为true时apply_flag传Y，否则传N
     * 
     */
    public void addMembersToGroup(Activity activity, String username,
            String groupId, List members, int sourceType, int flag,
            boolean applyFlag) {
        // A non-empty username here replaces the one AddMembersTask would otherwise fill in when
        // flag is 0.
        new AddMembersTask(this, activity, username, groupId, members,
                sourceType, flag, applyFlag).execute(new Void[0]);
    }

    /**
     * 群删除指定群成员调用.<br>
     * 同步删除指定群成员并更新本地群数据库.
     * 
     * @param activity 用于弹出进度条
     * @param id 群唯一标示
     * @param member 删除的成员
     * @param sourceType 群列表项所属类型
     */
    public void removeMember(Activity activity, String id, GroupMember member,
            int sourceType) {
        // RemoveMembersTask works on a list, so the single member is wrapped in one. sourceType
        // becomes that task's flag, which it hands to GroupContactsDao.removeGroupMembers.
        List members = new ArrayList();
        members.add(member);
        new RemoveMembersTask(this, activity, id, members, sourceType)
                .execute(new Void[0]);
    }

    /**
     * 异步更新指定群信息.
     * 
     * @param info 群实体对象
     * @see GroupInfo
     */
    public void refreshGroup(GroupInfo info) {
        new GroupUpdateTask(this, info).execute(new Void[0]);
    }

    public void fetchGroup(Activity activity, String groupId,
            String currentUserPhone, ResultCallback callback) {
        new GroupNickNameTask(this, activity, groupId, currentUserPhone,
                callback).execute(new Void[0]);
    }

    /**
     * 拉取群组信息.<br>
     * 将服务器上与本地的群组进行比对处理
     * 
     * @param progressBar 用于显示进度条
     * @see SyncGroupsTask
     */
    public void syncGroups(ProgressBar progressBar) {
        // A null progressBar is allowed; SyncGroupsTask checks for null before showing or hiding
        // it.
        new SyncGroupsTask(this, progressBar).execute(new Void[0]);
    }

    /**
     * Body shape: {"oper_type":"delete","context":[{"userid":..., "group_id":id}]}. Returns null
     * when building, sending or casting the result throws, and DeleteGroupTask treats that the
     * same as a non-success answer.
     */
    ConfGroupDelete deleteGroupRequest(String id) {
        ConfGroupDelete confGroupDelete = null;
        try {
            JSONObject jsondata = new JSONObject();
            jsondata.put("oper_type", "delete");
            JSONArray contextJSONArray = new JSONArray();
            JSONObject contextJSONObject = new JSONObject();
            contextJSONObject.put("userid", this.userId);
            contextJSONObject.put("group_id", id);
            contextJSONArray.put(contextJSONObject);
            jsondata.put("context", contextJSONArray);
            String url = HttpUtils.buildHttpUrl(context,
                    "/Application/social/confgroup/confgroup.do");
            ApiResult apiResult = new ApiResult(url, jsondata,
                    new StatusParser());
            confGroupDelete = (ConfGroupDelete) HttpUtils.executeRequest(
                    context, apiResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return confGroupDelete;

    }

    /**
     * Puts the same id in both "userid" and "delete_userlist", so the named member removes only
     * themselves. RemoveMembersTask uses this groupquit endpoint too, with a list of other
     * members. Returns null after any exception.
     */
    ConfGroupDelete quitGroupRequest(String userId, final String id) {
        ConfGroupDelete confGroupDelete = null;
        try {
            JSONObject jsondata = new JSONObject();
            jsondata.put("userid", userId);
            jsondata.put("delete_userlist", userId);
            jsondata.put("group_id", id);
            String url = HttpUtils.buildHttpUrl(context,
                    "/Application/social/confgroup/groupquit.do");
            ApiResult apiResult = new ApiResult(url, jsondata,
                    new StatusParser());
            confGroupDelete = (ConfGroupDelete) HttpUtils.executeRequest(
                    context, apiResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return confGroupDelete;
    }

    /**
     * 修改群的信息.<br>
     * 群的名称，群的类型.
     */
    final ConfGroupAddResult editGroupInfoRequest(final GroupInfo groupInfo) {
        ConfGroupAddResult confAddResponse = null;
        try {
            JSONObject jsondata = new JSONObject();
            jsondata.put("userid", userId);
            jsondata.put("group_id", groupInfo.getGroupId());
            jsondata.put("group_name", groupInfo.getName());
            jsondata.put("group_type", groupInfo.getGroupType());
            // grant is true only when allowAddMember is 1; 0 or any other value sends false.
            if (groupInfo.getAllowAddMember() == 1) {
                jsondata.put("grant", true);
            } else {
                jsondata.put("grant", false);
            }
            String url = HttpUtils.buildHttpUrl(context,
                    "/Application/social/confgroup/editgroupinfo.do");
            ApiResult apiResult = new ApiResult(url, jsondata,
                    new GroupInfoParser());
            confAddResponse = (ConfGroupAddResult) HttpUtils.executeRequest(
                    context, apiResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return confAddResponse;
    }

    /**
     * oper is sent as given in oper_type and also chooses the extra keys below. Returns null after
     * any exception.
     */
    ConfGroupAddResult saveGroupRequest(String oper,
            final GroupInfo groupInfo, List memberList) {
        ConfGroupAddResult confAddResult = null;
        try {
            JSONObject jsondata = new JSONObject();
            jsondata.put("oper_type", oper);
            JSONObject jsonGroup = new JSONObject();
            JSONArray jsonGroups = new JSONArray();

            jsonGroup.put("userid", this.userId);
            jsonGroup.put("group_id", groupInfo.getGroupId());
            jsonGroup.put("group_name", groupInfo.getName());
            jsonGroup.put("group_type", groupInfo.getGroupType());
            jsonGroup.put("update_time", groupInfo.getUpdateTime());
            // 0-不允许成员添加，1允许
            if (groupInfo.getAllowAddMember() == 1) {
                jsonGroup.put("grant", true);
            } else {
                jsonGroup.put("grant", false);
            }

            // "update" also sends the founder id, and "add" sends active, which is true only when
            // activeShare is 1. Any other oper sends neither key.
            if ("update".equals(oper)) {
                jsonGroup.put("founder", groupInfo.getFounderId());
            } else if ("add".equals(oper)) {
                if (groupInfo.getActiveShare() == 1) {
                    jsonGroup.put("active", true);
                } else {
                    jsonGroup.put("active", false);
                }

            }

            // For a null or empty list the member key is left out entirely rather than sent as an
            // empty array.
            if (memberList != null && memberList.size() > 0) {
                JSONArray jsonmember = new JSONArray();
                for (final Iterator iter = memberList.iterator(); iter
                        .hasNext();) {
                    GroupMember member = (GroupMember) iter.next();
                    JSONObject json = new JSONObject();
                    json.put("id", member.getMemberId());
                    json.put("phone", member.getMemberNumber());
                    json.put("name", member.getMemberName());
                    jsonmember.put(json);
                }
                jsonGroup.put("member", jsonmember);
            }
            // The group object is wrapped in a one-element context array, the same shape the
            // delete and query bodies use.
            jsonGroups.put(jsonGroup);
            jsondata.put("context", jsonGroups);
            String url = HttpUtils.buildHttpUrl(context,
                    "/Application/social/confgroup/confgroup.do");
            ApiResult apiResult = new ApiResult(url, jsondata,
                    new GroupInfoParser());
            confAddResult = (ConfGroupAddResult) HttpUtils.executeRequest(
                    context, apiResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return confAddResult;
    }

    /**
     * Linear search by id that returns the first match or null. SyncGroupsTask reads null as a
     * group missing from the local list. equals is called on each element's id, so every element
     * needs a non-null id.
     */
    GroupInfo findGroupById(List groups, String groupId) {
        GroupInfo confGroupInfo = null;
        for (final Iterator iter = groups.iterator(); iter.hasNext();) {
            confGroupInfo = (GroupInfo) iter.next();
            if (confGroupInfo.getGroupId().equals(groupId)) {
                return confGroupInfo;
            }
        }
        return null;
    }

    /**
     * Same linear search over server results, but equals is called on the argument, so groupId
     * must be non-null.
     */
    final ServerGroupData findGroupSyncInfo(List groups, String groupId) {
        for (final Iterator iter = groups.iterator(); iter.hasNext();) {
            ServerGroupData serverGroupData = (ServerGroupData) iter.next();
            if (groupId.equals(serverGroupData.getGroupInfo().getGroupId())) {
                return serverGroupData;
            }
        }
        return null;
    }

    /**
     * 群查询单个指定群信息.<br>
     * 获取服务器上的指定群同时更新本地群数据库.
     * 
     * @param context 应用程序内容封装接口抽象类
     * @param userId 用户标识
     * @param id 群唯一标示
     * @return 实体群对象
     * @see ServerGroupData
     */
    public static ServerGroupData queryGroupInfo(Context context,
            String userId, String id) throws JSONException {
        // Runs the HTTP request and the DAO writes on the caller's thread. Returns null when the
        // server lists no group. A JSONException from building the body propagates to the caller
        // instead of being caught.
        ServerGroupData confGroupData = null;
        JSONObject jsondata = new JSONObject();
        jsondata.put("oper_type", "query");
        JSONArray contextJSONArray = new JSONArray();
        JSONObject contextJSONObject = new JSONObject();
        contextJSONObject.put("userid", userId);
        // Unlike the other bodies, group_id here is an array of {"id": ...} objects, holding only
        // the one requested id.
        JSONArray groupJSONArray = new JSONArray();
        JSONObject groupObject = new JSONObject();
        groupObject.put("id", id);
        groupJSONArray.put(groupObject);
        contextJSONObject.put("group_id", groupJSONArray);
        contextJSONArray.put(contextJSONObject);
        jsondata.put("context", contextJSONArray);
        String url = HttpUtils.buildHttpUrl(context,
                "/Application/social/confgroup/confgroup.do");
        ApiResult apiResult = new ApiResult(url, jsondata, new GroupListParser());

        List groupsList = (List) HttpUtils.executeRequest(context, apiResult);
        if (groupsList != null && groupsList.size() != 0) {
            // Only the first returned group is used; any further entries are ignored.
            confGroupData = (ServerGroupData) groupsList.get(0);
            GroupInfo confGroupInfo = confGroupData.getGroupInfo();
            GroupInfo localgroup = GroupContactsDao.getGroupById(context,
                    userId, id);
            List members = new ArrayList();
            List memberList = confGroupData.getMemberList();
            if (memberList != null && memberList.size() > 0) {
                for (Iterator memberIt = memberList.iterator(); memberIt
                        .hasNext();) {
                    GroupMember entityGroupMember = (GroupMember) memberIt
                            .next();
                    // Copies the listed member fields into new GroupMember objects tagged with the
                    // server group's id. Fields not copied here keep their defaults.
                    GroupMember localEntityGroupMember = new GroupMember();
                    localEntityGroupMember.setGroupId(confGroupInfo.getGroupId());
                    localEntityGroupMember.setMemberId(entityGroupMember.getMemberId());
                    localEntityGroupMember.setMemberName(entityGroupMember.getMemberName());
                    localEntityGroupMember.setMemberNumber(entityGroupMember.getMemberNumber());
                    localEntityGroupMember.setTaldazoUserFlag(entityGroupMember.getTaldazoUserFlag());
                    localEntityGroupMember.setPortraitUrl(entityGroupMember.getPortraitUrl());
                    localEntityGroupMember.setPortraitThumbnailUrl(entityGroupMember.getPortraitThumbnailUrl());
                    members.add(localEntityGroupMember);
                }

            }

            // Only a newly inserted group gets messageNotify set to 1. The update path passes the
            // server object on without setting it.
            if (localgroup == null) {
                // 默认群打开消息提醒
                confGroupInfo.setMessageNotify(1);
                // 数据库不存在则添加
                GroupContactsDao.addGroupWithMembers(context, userId,
                        confGroupInfo, members);
            } else {
                // 数据库存在则更新
                GroupContactsDao.updateGroupWithMembers(context, userId,
                        confGroupInfo, members);
            }
            // 同步群名称
            MessageStore.updateGroupName(context, id,
                    confGroupInfo.getName());
        }
        return confGroupData;
    }

    /**
     * 异步上传群图片.
     * 
     * @param groupId 群唯一标示
     * @param filePath 文件路径
     * @param isAddFlag 增加标识
     * @param isDelAnddAdd 删除增加标识
     * @see GroupIconUploadTask
     */
    public void updateGroupFlags(String groupId, final String filePath,
            boolean isAddFlag, boolean isDelAnddAdd) {
        // Runs the upload with the controller's own context and userId rather than an Activity.
        new GroupIconUploadTask(this, context, userId, groupId, filePath,
                isAddFlag, isDelAnddAdd).execute(new Void[0]);
    }
}
