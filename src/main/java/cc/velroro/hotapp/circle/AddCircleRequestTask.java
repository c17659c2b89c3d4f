/*
 * Sends a request to join a circle from a background thread and reports the outcome to a
 * CircleCreateCallback on the UI thread. doInBackground first finds the signed-in user through the
 * shared-preferences config store, then takes one of two routes chosen by requestTag. The
 * "#CircleRequest#" tag goes through CircleApi.applyAddCircle. Any other tag is built into a
 * group-send XMPP message addressed to groupId and sent with MessageSender. onPostExecute then
 * passes the Boolean result to notifyResult, which forwards it with circleId to the callback.
 */
package cc.velroro.hotapp.circle;

import android.app.Activity;

import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.api.CircleApi;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.data.UserInfoDao;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.xmpp.ChatMessageUtils;
import cc.velroro.hotapp.xmpp.MessageSender;
import cc.velroro.hotapp.xmpp.SendStatus;
import cc.velroro.hotapp.xmpp.XMPPMessageWapper;
import cc.velroro.im.xmpp.ApiResult;
import cc.velroro.im.xmpp.MessageCategory;
import cc.velroro.im.xmpp.MessageType;
import cc.velroro.im.xmpp.Orientation;
import hk.taldazo.common.net.RequestResult;

import java.util.Date;

class AddCircleRequestTask extends ActivityLoadingTask<Void, Void, Boolean> {
    private final String circleName;
    private final String reason;
    private final String groupId;
    private final String groupName;
    private final String requestTag;
    private final String extra;
    private String circleId;
    private final CircleCreateCallback callback;
    /**
     * Java runs field initializers after the super(activity) call, so this store is built from the
     * inherited activity field each time a task is constructed.
     */
    private final ConfigStore dataSource = new SharedPrefsConfigStore(activity);

    public AddCircleRequestTask(Activity activity, String groupId, String groupName, String circleName, String reason, String extra, String requestTag, CircleCreateCallback callback) {
        super(activity);
        this.circleName = circleName;
        this.reason = reason;
        this.groupId = groupId;
        this.groupName = groupName;
        this.requestTag = requestTag;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        User user = null;
        if (UserSession.hasCurrentUser(dataSource)) {
            user = UserSession.getCurrentUser(dataSource);
        }

        // With no signed-in user nothing is sent and the callback receives false.
        if (user == null) {
            return false;
        } else {
            Date now = new Date();
            XMPPMessageWapper msg = new XMPPMessageWapper(Orientation.OUT, now);
            msg.getXmppMessage().setDate(now);

            // A missing thumbnail becomes an empty string, so the circle message builder never
            // gets null for the image URL.
            String userImgUrl = UserInfoDao.getThumbnailUrlByHotappNumber(activity, user.getUserid());
            if (userImgUrl == null)
                userImgUrl = "";

            msg.getXmppMessage().setSender(user.getUserid());
            msg.getXmppMessage().setSenderName(user.getName());

            if ("#CircleRequest#".equals(this.requestTag)) {
                // This local reason shadows the field. It holds the built circle message, while
                // this.reason is the caller's own text, and both are passed to applyAddCircle.
                String reason = ChatMessageUtils.buildCircleMessage(this.requestTag, groupId, groupName, circleName, user.getName(), userImgUrl);
                RequestResult result = CircleApi.applyAddCircle(activity, groupId, user, this.reason, reason);
                // A null result counts as failure, the same as an unsuccessful one.
                return result != null && result.isSuccess() ? true : false;
            } else {
                msg.getXmppMessage().setType(MessageCategory.GROUPSEND);
                msg.getXmppMessage().setGroupId(groupId);
                msg.getXmppMessage().setReceiverName(groupName);
                msg.getXmppMessage().setReceiver(groupId);
                String message = ChatMessageUtils.buildCircleMessage(this.requestTag, groupId, groupName, circleName, extra, userImgUrl);
                msg.getXmppMessage().setContent(message);
                msg.getXmppMessage().setFileType(MessageType.MESSAGE);
                msg.getXmppMessage().setTitle("Add Circle Request");
                msg.setSendStatus(SendStatus.SENDING);
                try {
                    ApiResult result = MessageSender.sendMessage(activity, msg);
                    // Only a non-null result whose return code is 200 counts as success. Any
                    // exception is printed and the method falls through to false.
                    if (result != null && result.getReturnCode() == 200) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        notifyResult(result);
    }

    protected void notifyResult(Boolean result) {
        if (callback != null) {
            callback.onCircleCreated(result, circleId);
        }
    }
}
