/*
 * Receives like toggles and reply clicks on posts from CircleDynamicAdapter.
 */
package cc.velroro.hotapp.adapter;

import android.view.View;

import cc.velroro.hotapp.model.CircleDynamic;

public interface OnDynamicActionListener {
    void onDynamicAction(CircleDynamicAdapter circleDynamicAdapter,
            View view, CircleDynamic circleDynamic);
}
