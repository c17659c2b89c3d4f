/*
 * Opens the circle whose id NotificationAdapter stored as the tapped view's tag; that id is empty
 * when the row's content did not parse.
 */
package cc.velroro.hotapp.adapter;

import android.view.View;

import cc.velroro.hotapp.launcher.CircleLauncher;

/**
 * 点击圈子的话的事件
 */
class CircleClickListener implements View.OnClickListener{


    final NotificationAdapter adapter;

    CircleClickListener(NotificationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
		String circleId = (String) v.getTag();// 获取圈子id,传过来的tag传入的是CircleId
		// 启动圈子
		CircleLauncher.startCircleById(adapter.activity, circleId);
    }
}
