/*
 * Footer row for a list that shows either a hint text or a progress bar. It can collapse to zero
 * height, be restored to wrap its content, and have its bottom margin adjusted. initView inflates
 * the footer layout and keeps its content, progress bar and hint views. All of the other methods
 * work on those views, so the constructor must have run. setState picks which of the hint or
 * progress bar is visible.
 */
package cc.velroro.hotapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;

public class ListFooterView extends LinearLayout{
	
	
	private Context context;
	private View contentView;
	private View progressBar;
	private TextView hintView;
	
	public ListFooterView(Context context) {
		super(context);
		initView(context);
	}
	
	
	// 1 = ready, 2 = loading, anything else = normal
	public void setState(int state){

		// Both views are hidden first so that exactly one of them ends up visible for any state
		// value.
		hintView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.INVISIBLE);
		if (state == 1) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(StringResourceIds.ql_xlistview_footer_hint_ready);
		} else if (state == 2) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(StringResourceIds.ql_xlistview_footer_hint_normal);
		}
		
	}
	
	/**
	 * Negative heights are ignored, so the margin never goes below zero through this method.
	 */
	public void setBottomMargin(int height) {
		if (height < 0)
			return;
		// The cast requires contentView's parent to be a LinearLayout, because LayoutParams here
		// is LinearLayout.LayoutParams.
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		return lp.bottomMargin;
	}

	

	/**
	 * Setting the height to 0 keeps the footer in the list but takes no space; show restores
	 * WRAP_CONTENT.
	 */
	public void hide() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = 0;
		contentView.setLayoutParams(lp);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}
	
	
	private void initView(Context context) {
		this.context = context;
		// Inflated without a root, so its XML layout params are dropped and set explicitly after
		// addView.
		LinearLayout moreView = (LinearLayout)LayoutInflater.from(this.context).inflate(LayoutResources.ql_xlistview_footer , null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		contentView = moreView.findViewById(HotappViewIds.xlistview_footer_content);
		progressBar = moreView.findViewById(HotappViewIds.xlistview_footer_progressbar);
		hintView = (TextView)moreView.findViewById(HotappViewIds.xlistview_footer_hint_textview);
	}
}
