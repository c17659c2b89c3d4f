/*
 * Shows the two dial modes, direct and callback, as swipeable pages in a ViewPager. initViews must
 * run first so the pager and the two page indicator images exist before initPages builds the page
 * list and attaches the adapter and the page-change listener. Each page is inflated from its own
 * layout, and its type label is set from a string resource with a trailing dash.
 */
package cc.velroro.hotapp.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.adapter.PagerViewsAdapter;
import cc.velroro.hotapp.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DialModeActivity extends BaseActivity {

	/**
	 * Fields are package-private, so other classes in this package can reach the pager and
	 * indicators.
	 */
	PagerViewsAdapter pagerAdapter;
	ViewPager pager;
	ImageView page0Indicator;
	ImageView page1Indicator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_dialmode);
		initViews();
		initPages();
	}
	
	private void initViews() {
		pager = (ViewPager) findViewById(HotappViewIds.viewpager);
		findViewById(HotappViewIds.btn_back).setOnClickListener(new CloseClickListener(this));
		page0Indicator = (ImageView) findViewById(HotappViewIds.page0_select);
		page1Indicator = (ImageView) findViewById(HotappViewIds.page1_select);
	}
	
	private void initPages() {
		// The list order fixes the page order: index 0 is the direct mode page and index 1 is the
		// callback mode page, matching page0Indicator and page1Indicator.
		List<View> viewLists = new ArrayList<View>();
		
		// Inflated with no parent, so the adapter owns adding and removing these views.
		View directView = LayoutInflater.from(this).inflate(LayoutResources.activity_mode_direct, null);
		TextView tv_direct_type = (TextView) directView.findViewById(HotappViewIds.tv_type);
		tv_direct_type.setText(getString(StringResourceIds.taldazo_direct) + "-");
		viewLists.add(directView);
		
		View callbackView = LayoutInflater.from(this).inflate(LayoutResources.activity_mode_callback, null);
		TextView tv_callback_type = (TextView) callbackView.findViewById(HotappViewIds.tv_type);
		tv_callback_type.setText(getString(StringResourceIds.taldazo_callback) + "-");
		viewLists.add(callbackView);
		
		pagerAdapter = new PagerViewsAdapter(viewLists);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new DialPageListener(this));
	}

}
