/*
 * Click listener that asks the given QLXListView to load more items.
 */
package cc.velroro.hotapp.view;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {
    final QLXListView listView;

    LoadMoreClickListener(QLXListView listView) {
        this.listView = listView;
    }

    @Override public void onClick(final View view) {
        listView.loadMore();
    }
}
