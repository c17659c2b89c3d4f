/*
 * Scroll listener that also reports a scrolled view.
 */
package cc.velroro.hotapp.view;

import android.view.View;
import android.widget.AbsListView;

public interface ListScrollListener extends AbsListView.OnScrollListener {
    void onScrolled(View view);
}
