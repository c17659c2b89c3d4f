/*
 * Forwards clicks on a post row, reply count or reply icon to the adapter's callback, with the
 * post stored under the keyed tag HotappViewIds.iv.
 */
package cc.velroro.hotapp.adapter;

import android.view.View;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.model.CircleDynamic;

class ReplyClickListener implements View.OnClickListener {
    final CircleDynamicAdapter adapter;

    ReplyClickListener(CircleDynamicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        CircleDynamic dy = (CircleDynamic) view.getTag(HotappViewIds.iv);
        adapter.callback.onDynamicAction(adapter, view, dy);
    }
}
