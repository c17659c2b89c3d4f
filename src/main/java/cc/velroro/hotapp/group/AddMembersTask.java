/*
 * Sends a request to add members to one group and, when the server answers "success", writes the
 * same members into the local group store. The task reads the shared context, userId and callback
 * from the GroupController that started it. doInBackground hands off to sendAddRequest. That
 * method returns the server's response map, or null after any exception, and onPostExecute passes
 * it to showAddResult for a toast. If the owner's callback is a GroupSettingCallback, it hears the
 * outcome through onPrivateChanged during the background step, before the toast is shown.
 */
package cc.velroro.hotapp.group;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.model.ApiResult;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.parser.UserIdResultParser;
import cc.velroro.hotapp.session.UserSession;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class AddMembersTask extends ActivityLoadingTask {

    final GroupController owner;

    private String groupId;

    private List members;

    private int sourceType;

    private int memberType;

    private String username;

    private boolean applyFlag;

    /**
     * Short form used by GroupController.addMembersWithFlag: the username is empty and apply_flag
     * goes out as "N".
     */
    public AddMembersTask(GroupController owner, Activity activity,
            String groupId, List members, int sourceType, int type) {
        this(owner, activity, "", groupId, members, sourceType, type, false);
    }

    public AddMembersTask(GroupController owner, Activity activity,
            String username, String groupId, List members, int sourceType,
            int type, boolean applyFlag) {
        super(activity);

        this.owner = owner;
        this.groupId = groupId;
        this.members = members;
        this.sourceType = sourceType;
        this.memberType = type;
        this.username = username;
        this.applyFlag = applyFlag;
    }

    /**
     * Returns the server's response map, whose "result" and "text" keys drive the outcome. Returns
     * null if building, sending or reading the request throws.
     */
    protected Map sendAddRequest(Void... params) {

        Map stringResult = null;
        try {
            JSONObject joPara = new JSONObject();
            joPara.put("userid", owner.userId);
            joPara.put("group_id", groupId);
            // With memberType 0 the username key is first filled from UserSession.getUserSecret.
            // The check below then replaces it whenever a non-empty username was passed, so the
            // explicit value wins.
            if (memberType == 0) {
                joPara.put("username",
                        UserSession.getUserSecret(new SharedPrefsConfigStore(
                                owner.context)));
            }

            if (!TextUtils.isEmpty(username)) {
                joPara.put("username", username);
            }
            if (applyFlag) {
                joPara.put("apply_flag", "Y");
            } else {
                joPara.put("apply_flag", "N");
            }

            // Each GroupMember becomes {id, phone, name}. Entries are cast one by one, so an
            // element that is not a GroupMember throws, and the catch reports it as a failure.
            JSONArray jsonmember = new JSONArray();
            for (final Iterator iter = members.iterator(); iter.hasNext();) {
                GroupMember member = (GroupMember) iter.next();
                JSONObject json = new JSONObject();
                json.put("id", member.getMemberId());
                json.put("phone", member.getMemberNumber());
                json.put("name", member.getMemberName());
                jsonmember.put(json);
            }
            joPara.put("member", jsonmember);
            // Only memberType 1 adds type "circle"; any other value leaves the key out.
            if (memberType == 1) {
                joPara.put("type", "circle");
            }

            String url = HttpUtils
                    .buildHttpUrl(owner.context,
                            "/Application/social/confgroup/addgroupmember.do");
            ApiResult apiResult = new ApiResult(url, joPara,
                    new UserIdResultParser());

            stringResult = (Map) HttpUtils.executeRequest(owner.context,
                    apiResult);
            // If executeRequest gives back null, this get throws a NullPointerException, which the
            // catch turns into a failure report and a null result.
            String result = (String) stringResult.get("result");
            String resultMessage = (String) stringResult
                    .get("text");
            if ("success".equals(result)) {

                // The local store changes only after the server answered "success". The callback
                // then reports whether the local write succeeded, not the server's answer.
                boolean isSuccess = GroupContactsDao.addGroupMembers(
                        owner.context, this.groupId, this.members,
                        this.sourceType);

                if (owner.callback instanceof GroupSettingCallback)
                    ((GroupSettingCallback) owner.callback)
                            .onPrivateChanged(isSuccess);
            } else {
                if (owner.callback instanceof GroupSettingCallback)
                    ((GroupSettingCallback) owner.callback)
                            .onPrivateChanged(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (owner.callback instanceof GroupSettingCallback)
                ((GroupSettingCallback) owner.callback).onPrivateChanged(false);
            // Null here makes showAddResult show the generic operation_fail toast.
            stringResult = null;
        }
        return stringResult;
    }

    protected void showAddResult(Map result) {

        if (result == null) {
            // 0 is the value of Toast.LENGTH_SHORT. A non-null map with empty text shows no toast
            // at all.
            Toast.makeText(owner.context, StringResourceIds.operation_fail, 0)
                    .show();
        } else if (!TextUtils.isEmpty((CharSequence) result.get("text"))) {
            Toast.makeText(owner.context,
                    (CharSequence) result.get("text"), Toast.LENGTH_LONG)
                    .show();
        }
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendAddRequest((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showAddResult((Map) result);
    }

}
