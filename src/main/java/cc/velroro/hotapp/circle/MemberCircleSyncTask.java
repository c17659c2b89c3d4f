/*
 * Fetches a target user's circles in the background and hands them, with that user's id, to
 * CircleSearchCallback. The request uses the logged-in user's stored password; without a current
 * user nothing is fetched and the callback gets null. When the target is the current user, the
 * result also drives a local sync. Joined circles missing from the server list are removed, then
 * the whole list is synced through CircleDao.
 */
package cc.velroro.hotapp.circle;

import android.content.Context;
import android.os.AsyncTask;

import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.api.CircleApi;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.session.UserSession;
import hk.taldazo.common.net.RequestResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
class MemberCircleSyncTask extends AsyncTask {
    final CircleManager manager;
    private Context context;
    private String userId;
    private CircleSearchCallback callback;
    private String targetUserId;
    private double longitude;
    private double latitude;

    public MemberCircleSyncTask(CircleManager manager, Context context, String userId, String targetUserId, double longitude, double latitude, CircleSearchCallback callback) {
        this.manager = manager;
        this.context = context;
        this.userId = userId;
        this.callback = callback;
        this.targetUserId = targetUserId;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @SuppressWarnings("unchecked")
    protected List queryCircles(Void... blanks) {
        List res = null;
        // Returned when the server answers with failure, so the callback gets an empty list there
        // but null when there is no user or an exception occurs.
        List<CircleInfo> temp = new ArrayList<CircleInfo>();
        try {
            User user = UserSession.getCurrentUser(new SharedPrefsConfigStore(context));
            if (user != null) {
                String password = user.getPassword();
                RequestResult result = CircleApi.getCirclesByUser(context, userId, targetUserId, password, latitude, longitude);
                if (result != null && result.isSuccess()) {
                    res = (List) result.getData();
                    // Syncs only when the target is the current user; another user's list is
                    // passed through untouched.
                    if (userId.equals(targetUserId)) {
                        // 已加入的小区未同步的从本地列表删除
                        List<GroupInfo> groups = GroupContactsDao.queryGroups(context, userId, 1);
                        List<String> groupIds = new ArrayList<String>();
                        if (groups != null && groups.size() > 0) {
                            // Indexes the server circles by id so each stored group is a single
                            // lookup; for example, stored groups {a, b} checked against server {a}
                            // mark b for removal.
                            Map<String, CircleInfo> syncGroups = new HashMap<String, CircleInfo>();
                            for (CircleInfo circle : (List<CircleInfo>) res) {
                                syncGroups.put(circle.getCircleId(), circle);
                            }
                            for (GroupInfo g : groups) {
                                CircleInfo petIfno = syncGroups.get(g.getGroupId());
                                if (petIfno == null) {
                                    groupIds.add(g.getGroupId());
                                }
                            }
                            String[] del = new String[groupIds.size()];
                            // The array is sized to the id list so toArray fills it in place;
                            // removeMembers runs even when no ids were collected.
                            CircleDao.removeMembers(context, userId, groupIds.toArray(del));
                        }
                        // Runs whether or not any groups were stored locally.
                        CircleDao.syncCircles(context, userId, (List<CircleInfo>) res);
                    }
                } else {
                    res = temp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failed cast of the response data, yields null.
            res = null;
        }
        return res;
    }

    protected void deliverCircles(List result) {
        if (callback != null) {
            callback.onSearchResult(targetUserId, result);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryCircles((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverCircles((List) result);
    }
}
