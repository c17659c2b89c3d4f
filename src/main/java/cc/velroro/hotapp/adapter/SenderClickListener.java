/*
 * Opens a profile for the sender whose id NotificationAdapter stored as the tapped view's tag. It
 * opens contact detail when the current user has that sender as a contact, and the stranger screen
 * otherwise, including when there is no current user.
 */
package cc.velroro.hotapp.adapter;

import android.content.Intent;
import android.view.View;

import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.ContactDetailActivity;
import cc.velroro.hotapp.ui.StrangerDetailActivity;

/**
 * 点击发送者触发的事件
 */
 class SenderClickListener implements View.OnClickListener{


    final NotificationAdapter adapter;

    SenderClickListener(NotificationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
		String userid = (String) v.getTag(); //获取发送这的id
		// 判断这个发送者是否在数据库中
		if (UserSession.hasCurrentUser(adapter.settings)
				&& CloudContactDao.hasUserContact(adapter.activity, userid, UserSession.getUserAccount(adapter.settings))) {
			Intent intent = new Intent(adapter.activity, ContactDetailActivity.class);
			// The two screens take the id under different extra keys: cloudconstant_userid here
			// and userid below.
			intent.putExtra("cloudconstant_userid", userid);
			adapter.activity.startActivity(intent);
		} else { //不是我的好友，启动陌生人界面
			Intent intent = new Intent(adapter.activity, StrangerDetailActivity.class);
			intent.putExtra("userid", userid);
			adapter.activity.startActivity(intent);
		}
    }
}
