/*
 * Front door for circle operations. Each instance method starts a background task, bound either to
 * the stored context or to a given activity, and results come back through callbacks. The static
 * helpers fetch circle types and circle details from CircleApi and write them to local storage;
 * RefreshRunnable and CircleDetailTask call two of them from background threads. Both detail
 * fetchers move the creator to the front of the member list and save the circle only when the
 * current user appears among the members.
 */
package cc.velroro.hotapp.circle;

import android.app.Activity;
import android.content.Context;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.api.CircleApi;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.model.CircleType;
import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.model.GroupMember;
import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.List;

public class CircleManager {

    private static final String TAG = CircleManager.class.getName();
    /**
     * Context for every task started here except those given an Activity.
     */
    private Context context;

    public CircleManager(Context context) {
        this.context = context;
    }

    /**
     * Reads the stored group setting for this user and circle. For either removal code it shows
     * the matching toast and returns true; any other value returns false with no toast.
     */
    public boolean handleCircleRemoved(String currentUserId, String circleId) {
        boolean res = false;
        // 10: removed from the circle, 11: circle deleted
        if (GroupContactsDao.getGroupSetting(context, currentUserId, circleId) == 10) {
            AppVersionUtils.showToast(context, StringResourceIds.circle_be_removed);
            res = true;
        } else if (GroupContactsDao.getGroupSetting(context, currentUserId, circleId) == 11) {
            AppVersionUtils.showToast(context, StringResourceIds.circle_be_del);
            res = true;
        }

        return res;
    }

    public void loadMyCircles(boolean fetch, MyCirclesCallback callback) {
        new CircleListTask(this, context, fetch, callback).execute(new Void[0]);
    }

    public void loadNearbyCircles(String userId, double longitude, double latitude, NearbyCirclesCallback callback) {
        new CircleLocationTask(this, context, userId, longitude, latitude, callback).execute(new Void[0]);
    }

    /**
     * Starts CirclePageTask; with fetch set and page 1, a cached page is delivered before the
     * network page.
     */
    public void loadCirclePage(String phone, int page, int pageSize, boolean fetch, CircleListCallback callback) {
        new CirclePageTask(context, phone, page, pageSize, fetch, callback).execute(new Void[0]);
    }


    /**
     * Starts CircleFetchTask, which loads recommended circles; the phone value is passed as the
     * user id.
     */
    public void loadCircleMembers(String phone, boolean fetch, CircleListCallback callback) {
        new CircleFetchTask(context, phone, fetch, callback).execute(new Void[0]);
    }

    /**
     * Starts the deprecated MemberCircleSyncTask; when both user ids match, it also syncs that
     * user's joined circles to local storage.
     */
    public void searchCircles(String currentUserId, String searchUserId, double longitude, double latitude, CircleSearchCallback callback) {
        new MemberCircleSyncTask(this, context, currentUserId, searchUserId, longitude, latitude, callback).execute(new Void[0]);
    }

    /**
     * Results arrive through NearbyCallback, as null when the search fails or throws.
     */
    public void searchCirclesByKeyword(Activity activity, String userId, int page, int pageSize, String keyword, double longitude, double latitude, NearbyCallback callback) {
        new NearbyCirclesTask(activity, userId, page, pageSize, longitude, latitude, keyword, callback).execute(new Void[0]);
    }

    public void createCircle(Activity activity, String userId, String circleName, String circleAddress, String circleGps, String description, String tagIds, CircleCreateCallback callback) {
        new AddCircleRequestTask(activity, userId, circleName, circleAddress, circleGps, description, tagIds, callback).execute(new Void[0]);
    }

    public void loadCircleAround(String circleId, String userId, double longitude, double latitude, CircleDetailCallback callback) {
        // Always passes true as the last argument, so a cached detail is used when the network
        // gives none.
        new CircleDetailTask(context, circleId, longitude, latitude, userId, callback, true).execute(new Void[0]);
    }

    /**
     * The task submits the circle through CircleApi.createCircle and inserts the returned circle
     * locally.
     */
    public void updateCircleInfo(Activity activity, String userId, CircleInfo circleInfo, CircleInfoCallback callback) {
        new CircleInfoTask(activity, userId, circleInfo, callback).execute(new Void[0]);
    }

    /**
     * No result is returned to the caller; the task only shows a success or failure toast.
     */
    public void reportCircle(Activity activity, String userId, String circleId, String reason){
        new CircleReportTask(activity, userId, circleId, reason).execute(new Void[0]);
    }


    /**
     * Returns null on a missing or failed response. A non-empty list is stored together with each
     * type's labels before it is returned.
     */
    public static List fetchCircleList(Context context, boolean forceUpdate) {
        RequestResult result = CircleApi.getCircleTypes(context, forceUpdate);

        List<CircleType> list = null;
        if (result != null && result.isSuccess()) {
            list = (List<CircleType>) result.getData();

            // An empty list is returned without calling the DAO.
            if (list != null && list.size() > 0) {
                CircleDao.saveCircleTypes(context, list);

                for (CircleType circleType : list) {
                    if (circleType.getLabels() != null) {
                        CircleDao.saveCircleLabels(context, circleType.getLabels(), circleType.getTypeId());
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns null when the request fails or throws. On success it first clears the stored group
     * setting for this user and circle, then reorders the members and saves the circle if the user
     * is a member.
     */
    public static CircleInfo fetchCircleInfo(Context context, String circleId, double longitude, double latitude, String currentUserId) {
        CircleInfo circleInfo = null;
        try {
            RequestResult result = CircleApi.getCircleInfo(context, circleId, longitude, latitude, currentUserId);
            if (result != null && result.isSuccess()) {
                GroupContactsDao.removeGroupSetting(context, currentUserId, circleId);   // 清除小区状态设置
                circleInfo = (CircleInfo) result.getData();

                // 成员列表
                List<GroupMember> list = circleInfo.getMembers();
                boolean isMember = false;
                int group_creator = -1;
                // count is 0 for a null list, so the scan is skipped and the user counts as a
                // non-member.
                int count = list != null ? list.size() : 0;
                if (list != null && count > 0) {
                    for (int i = 0; i < count; i++) {
                        GroupMember member = list.get(i);
                        // Both equals calls dereference their receivers, so a null currentUserId
                        // or creator id throws. The catch below then returns circleInfo as already
                        // set, with the members neither reordered nor saved.
                        if (currentUserId.equals(member.getMemberId())) {
                            isMember = true;
                        }
                        if (circleInfo.getCreatorId().equals(member.getMemberId())) {
                            // If several entries match the creator, the last index wins.
                            group_creator = i;
                        }
                    }
                    // 把创建者放在第一个位置
                    if (group_creator >= 0) {
                        // remove returns the creator, and add at 0 shifts the others right; for
                        // example, members [A, B, C] with creator C become [C, A, B].
                        list.add(0, list.remove(group_creator));
                    }
                }
                // The notify flag is set to GroupInfo.defaultFlag, so saving keeps the stored
                // preference.
                circleInfo.setMessageNotify(GroupInfo.defaultFlag);
                if (isMember) {
                    CircleDao.saveCircle(context, currentUserId, circleInfo);
                    // Only members get join mode 0; for non-members the server's value is kept.
                    circleInfo.setJoinMode(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return circleInfo;
    }

    /**
     * Same as fetchCircleInfo, but with cacheFlag set it falls back to the cache. It also never
     * clears the stored group setting.
     */
    public static CircleInfo fetchCircleInfoCached(Context context, String circleId, double longitude, double latitude, String currentUserId, boolean cacheFlag) {
        CircleInfo circleInfo = null;
        try {
            // The answer is cached as a fallback (executeRequestWithFlag): the cache is read only
            // when the network gives no answer. A network answer clears cacheFlag, so it counts as
            // fresh and gets saved below.
            RequestResult result = CircleApi.getCircleInfo(context, circleId, longitude, latitude, currentUserId);
            if (result != null) {
                cacheFlag = false;
            } else if (cacheFlag) {
                result = CircleApi.getCircleInfoFromCache(context, circleId, longitude, latitude, currentUserId);
            }

            if (result != null && result.isSuccess()) {
                circleInfo = (CircleInfo) result.getData();

                // 成员列表
                List<GroupMember> list = circleInfo.getMembers();
                boolean isMember = false;
                int group_creator = -1;
                int count = list != null ? list.size() : 0;
                if (list != null && count > 0) {
                    for (int i = 0; i < count; i++) {
                        GroupMember member = list.get(i);
                        if (currentUserId.equals(member.getMemberId())) {
                            isMember = true;
                        }
                        if (circleInfo.getCreatorId().equals(member.getMemberId())) {
                            group_creator = i;
                        }
                    }
                    // 把创建者放在第一个位置
                    if (group_creator >= 0) {
                        list.add(0, list.remove(group_creator));
                    }
                }
                circleInfo.setMessageNotify(GroupInfo.defaultFlag);
                if (isMember) {
                    if (!cacheFlag) {
                        CircleDao.saveCircle(context, currentUserId, circleInfo);
                    }
                    // Unlike fetchCircleInfo, join mode 0 also needs local membership from
                    // CircleDao, so a user listed by the server but not stored as a member keeps
                    // the server's join mode.
                    if (CircleDao.isMember(context, currentUserId, circleId)){
                        circleInfo.setJoinMode(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return circleInfo;
    }


}
