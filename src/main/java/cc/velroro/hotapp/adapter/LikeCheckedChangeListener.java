/*
 * Forwards a like checkbox toggle to the adapter's callback, taking the post from the checkbox
 * tag. Posts already in pendingDynamics are skipped, and each post is marked pending before the
 * callback runs.
 */
package cc.velroro.hotapp.adapter;

import android.widget.CompoundButton;

import cc.velroro.hotapp.model.CircleDynamic;

class LikeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final CircleDynamicAdapter adapter;

    LikeCheckedChangeListener(CircleDynamicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CircleDynamic dynamic = (CircleDynamic) buttonView.getTag();
        if (adapter.callback != null && !adapter.pendingDynamics.contains(dynamic)) {
            adapter.pendingDynamics.add(dynamic);
            adapter.callback.onDynamicAction(adapter, buttonView, dynamic);
        }
    }

}
