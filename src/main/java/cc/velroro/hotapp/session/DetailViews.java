/*
 * Builds label-and-value rows from the detail_item layout and appends them to a vertical
 * container.
 */
package cc.velroro.hotapp.session;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;

public class DetailViews {

    public static void addDetailView(LinearLayout detailRootView, View itemView) {
        // Each row fills the parent's width and takes only the height its content needs.
        detailRootView.addView(itemView, LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public static View createDetailItem(Context context, String desc, String detail) {
        // Inflated with no parent, so addDetailView supplies the layout params when it attaches
        // the row.
        View detailItemView = View.inflate(context,
                LayoutResources.detail_item, null);
        TextView descTextView = (TextView) detailItemView
                .findViewById(HotappViewIds.tv_desc);
        descTextView.setText(desc);
        TextView detailTextView = (TextView) detailItemView
                .findViewById(HotappViewIds.tv_content);
        detailTextView.setText(detail);
        return detailItemView;
    }
}
