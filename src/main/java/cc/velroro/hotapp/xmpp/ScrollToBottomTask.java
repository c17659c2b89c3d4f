/*
 * A Runnable that moves a ListView to its end: setSelection jumps there at once, then
 * smoothScrollToPosition scrolls to the same count.
 */
package cc.velroro.hotapp.xmpp;

import android.widget.ListView;

/**
 * scroll to bottom
 * 
 */
class ScrollToBottomTask implements Runnable {
    final ChatAdapter adapter;
    final ListView listView;

    ScrollToBottomTask(ChatAdapter adapter, ListView list) {
        super();
        this.adapter = adapter;
        this.listView = list;
    }

    @Override
    public void run() {
        listView.setSelection(listView.getCount());
        listView.smoothScrollToPosition(listView.getCount());
    }
}
