/*
 * One click listener serves every clickable view of the call-type popup that
 * CallUtil.showCallDialog builds, and it chooses the action by view id. The direct, callback and
 * friend choices start a call through the owning CallUtil and then dismiss the popup. A tap on the
 * root view only dismisses it. The question icon and the ad open other screens and leave the popup
 * open.
 */
package cc.velroro.hotapp.call;

import android.content.Intent;
import android.view.View;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.account.MoreSettingsPrefs;
import cc.velroro.hotapp.ui.DefaultCallStyleActivity;
import cc.velroro.hotapp.ui.NewInviteFriendActivity;

// 弹出呼叫窗口上的事件监听器
class CallDialogClickListener implements View.OnClickListener {
    /**
     * Owning CallUtil; its package-visible activity and popupWindow fields are used directly, so
     * popupWindow must already be set when a dismissing choice is clicked.
     */
    final CallUtil outer;

    CallDialogClickListener(CallUtil parent) {
        this.outer = parent;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        AppPreferences p = new AppPreferences(outer.activity);
        if ((vid == HotappViewIds.ll_direct_call) ||
                (vid == HotappViewIds.btn_call_direct)) {  // 直拨
            outer.callTelephone();
            outer.popupWindow.dismiss();

        } else if ((vid == HotappViewIds.ll_call_back) ||
                (vid == HotappViewIds.btn_call_back)) { // 回拨
            outer.callBack();
            outer.popupWindow.dismiss();

        } else if (vid == HotappViewIds.iv_question) {
            // The popup stays open here, so the user can come back and still pick a call type.
            outer.activity.startActivity(new Intent(outer.activity,
                    DefaultCallStyleActivity.class));

        } else if (vid == HotappViewIds.ll_call_friend) {
            outer.callSip();
            outer.popupWindow.dismiss();
        } else if (vid == HotappViewIds.layout_root) {
            outer.popupWindow.dismiss();
        } else if (vid == HotappViewIds.iv_adv) {// 广告

            outer.activity.startActivity(new Intent(outer.activity,
                    NewInviteFriendActivity.class));

            // Tapping the ad also clears the invite-receiver flag in the more-settings
            // preferences.
            MoreSettingsPrefs pref = new MoreSettingsPrefs(outer.activity);
            pref.setInviteReceiver(false);
        }
    }
}
