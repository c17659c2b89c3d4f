/*
 * Carries results from background work to MoreFragment on the thread whose Looper it was created
 * on, which is the thread running onCreate. There are two message kinds: an upload flag that shows
 * or hides the album state view, and a UserInfo passed to applyUserInfo. Each send method wraps
 * its value in a Bundle under a fixed key that handleMessage reads back.
 */
package cc.velroro.hotapp.tab;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.velroro.hotapp.model.UserInfo;

/**
* 主线程执行handler
*/
class MoreHandler extends Handler {
    private static final int MSG_UPLOADSTATE = 1;
    private static final int MSG_USERINFO_FINISHED = 2;

    private MoreFragment owner;

    public MoreHandler(MoreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.getActivity() == null) {
            // Once the fragment is detached, this message and all pending ones are dropped.
            removeCallbacksAndMessages(null);
            return;
        }

        Bundle data = msg.getData();
        if (data != null) {
            if (msg.what == MSG_UPLOADSTATE) {
                boolean state = data.getBoolean("upload_state", false);
                if (state) {
                    owner.albumStateView.setVisibility(View.VISIBLE);
                } else {
                    owner.albumStateView.setVisibility(View.GONE);
                }
            } else if (msg.what == MSG_USERINFO_FINISHED) {
                // Can be null, because sendUserInfo accepts any value; applyUserInfo handles that
                // case.
                UserInfo info = (UserInfo) data.getSerializable("user_info_state");
                owner.applyUserInfo(info);
            }
        }
    }

    public void sendUploadState(boolean uploadState) {
        Message m = obtainMessage(MSG_UPLOADSTATE);
        Bundle b = new Bundle();
        b.putBoolean("upload_state", uploadState);
        m.setData(b);
        sendMessage(m);
    }

    public void sendUserInfo(UserInfo ui) {
        Message m = obtainMessage(MSG_USERINFO_FINISHED);
        Bundle b = new Bundle();
        b.putSerializable("user_info_state", ui);
        m.setData(b);
        sendMessage(m);
    }
}
