package cc.velroro.hotapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;

/**
 * The pull-down header of PullDownLoadListView (layout pdl_xlistview_header). Its visible height
 * follows the finger; it starts collapsed.
 */
class PullHeaderView extends LinearLayout {
	private final LinearLayout container;
	private final View arrowView;
	private final View progressBar;
	private final TextView hintView;

	PullHeaderView(Context context) {
		super(context);
		container = (LinearLayout) LayoutInflater.from(context).inflate(LayoutResources.pdl_xlistview_header, null);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		arrowView = findViewById(HotappViewIds.xlistview_header_arrow);
		progressBar = findViewById(HotappViewIds.xlistview_header_progressbar);
		hintView = (TextView) findViewById(HotappViewIds.xlistview_header_hint_textview);
	}

	/**
	 * 0 = pull to refresh, 1 = release to refresh, 2 = refreshing.
	 */
	void setState(int state) {
		if (state == 2) {
			arrowView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			arrowView.setRotation(state == 1 ? 180 : 0);
			hintView.setText(state == 1 ? StringResourceIds.pdl_xlistview_header_hint_ready
					: StringResourceIds.pdl_xlistview_header_hint_normal);
		}
	}

	void setVisiableHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}

	int getVisiableHeight() {
		return container.getHeight();
	}
}
