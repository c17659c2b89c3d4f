/*
 * Handles a tap on the joined-circles row by opening UserCircleActivity from the header's
 * activity, passing a true flag and the hotapp number of the user whose details are shown.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.view.View;

/**
 * 圈子列表点击进入
 */
class CircleClickListener implements View.OnClickListener {
    final CircleLoadListener parent;

    CircleClickListener(CircleLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent(parent.header.activity, UserCircleActivity.class);
        it.putExtra("visiableCircleLabel", true);
        it.putExtra(UserCircleActivity.USER_ID_EXTRA, parent.info.getHotappNumber());
        parent.header.activity.startActivity(it);
    }
}
