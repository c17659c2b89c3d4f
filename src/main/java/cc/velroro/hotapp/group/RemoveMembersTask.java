/*
 * Removes members from a group. The server call goes to the groupquit endpoint with a
 * comma-separated id list, and on a "success" answer the same members are removed from the local
 * group store. If the owner's callback is a GroupSettingCallback, it gets the outcome through
 * onPublicChanged during the background step. The server's text, or null after an exception, is
 * returned and shown as a short toast when it is non-empty.
 */
package cc.velroro.hotapp.group;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.model.ApiResult;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.parser.UserIdResultParser;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 删除群成员的异步任务.<br>
 * 操作详细代码来源于{@link GroupController}.
 * 
 * @see GroupController
 */
class RemoveMembersTask extends ActivityLoadingTask {

    final GroupController owner;

    private String groupId;

    private List members;
    private int flag;


    public RemoveMembersTask(GroupController owner, Activity activity,
            String id, List members, int flag) {
        super(activity);
        this.owner = owner;
        this.groupId = id;
        this.members = members;
        this.flag = flag;
    }

    /**
     * Returns the server's "text" value, which may be null even on success, or null after any
     * exception.
     */
    protected String sendRemoveRequest(Void[] params) {
        String text = null;
        try {
            JSONObject joPara = new JSONObject();
            StringBuffer buffer = new StringBuffer("");

            for (final Iterator iter = this.members.iterator(); iter.hasNext();) {
                GroupMember member = (GroupMember) iter.next();
                buffer.append(member.getMemberId()).append(",");
            }
            // Example: member ids 7 and 9 build "7,9,", and deleteCharAt drops the trailing comma
            // to send "7,9". An empty member list makes this deleteCharAt(-1) throw, and the catch
            // reports that as a failure.
            buffer.deleteCharAt(buffer.length() - 1);

            joPara.put("group_id", groupId);
            joPara.put("delete_userlist", buffer.toString());
            joPara.put("userid", owner.userId);
            String url = HttpUtils.buildHttpUrl(owner.context,
                    "/Application/social/confgroup/groupquit.do");
            ApiResult apiResult = new ApiResult(url, joPara,
                    new UserIdResultParser());

            // A null response map makes the get below throw, which the catch handles.
            Map result = (Map) HttpUtils.executeRequest(owner.context,
                    apiResult);
            String stringResult = (String) result.get("result");
            text = (String) result.get("text");
            // Local removal and a possibly true callback value happen only after "success". flag
            // is handed to the DAO unchanged.
            if ("success".equals(stringResult)) {
                boolean succeed = GroupContactsDao.removeGroupMembers(
                        owner.context, groupId, members, flag);

                if (owner.callback instanceof GroupSettingCallback)
                    ((GroupSettingCallback) owner.callback)
                            .onPublicChanged(succeed);
            } else {
                if (owner.callback instanceof GroupSettingCallback)
                    ((GroupSettingCallback) owner.callback)
                            .onPublicChanged(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (owner.callback instanceof GroupSettingCallback)
                ((GroupSettingCallback) owner.callback).onPublicChanged(false);
            text = null;
        }
        return text;
    }

    protected void showRemoveResult(String result) {
        super.onPostExecute(result);
        // Nothing is shown for a null or empty result, including the null returned after an
        // exception.
        if (!TextUtils.isEmpty(result)) {
            Toast.makeText(owner.context, result, Toast.LENGTH_SHORT).show();
        }
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendRemoveRequest((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showRemoveResult((String) result);
    }
}
