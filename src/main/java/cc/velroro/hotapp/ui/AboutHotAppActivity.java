/*
 * Shows the app's about screen: the installed version name, four underlined links, a back button
 * and a disclaimer item that share the screen with a disclaimer pane. Each link tap colours the
 * tapped text red and opens a page, and the next onResume sets that text back to the solid_blue
 * colour. The about and disclaimer panes are alternate views, and onKeyDown turns a back press
 * into a return from the disclaimer pane to the about pane instead of a normal back.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velroro.hotapp.ColorRes;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.view.ItemActionListener;
import cc.velroro.hotapp.view.SetupLinearLayout;

public class AboutHotAppActivity extends BaseActivity implements android.view.View.OnClickListener{
	/**
	 * Only one of aboutView and disclaimerView is meant to be visible at a time; onKeyDown
	 * restores aboutView when the back key is pressed on the disclaimer pane.
	 */
	View aboutView;
	View disclaimerView;
	private final boolean flag = false;
	private TextView tvYhWebsite;
	private TextView tvYhWebsiteBbs;
	private TextView tvSina;
	private TextView tvTencent;
	
	private TextView tvVersion;

	private View.OnClickListener backListener = new AboutHotAppClickListener(this);
	private ItemActionListener setupListener = new AboutDisclaimerListener(this);
    private LinearLayout llTestVersion;
    /**
     * Holds the link that was tapped last, so that onResume can recolour it after the opened page
     * is closed; it stays null until the first tap.
     */
    private TextView lastClickedText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initHeader and bindTextViews, because both look up views
		// by id and would get null without it.
		setContentView(LayoutResources.about_hotapp);
		initHeader();
		
		// These two must be assigned here because onKeyDown reads disclaimerView on every key
		// press.
		aboutView = findViewById(HotappViewIds.aboutview);
		disclaimerView = findViewById(HotappViewIds.disclaimerview);
		bindTextViews();
	}
	
	/**
	 * 绑定文本和事件响应
	 */
	private void bindTextViews() {
		tvYhWebsite = (TextView) findViewById(HotappViewIds.tv_yh_website);
		tvYhWebsiteBbs = (TextView) findViewById(HotappViewIds.tv_yh_website_bbs);
		tvSina = (TextView) findViewById(HotappViewIds.tv_sina);
		tvTencent = (TextView) findViewById(HotappViewIds.tv_tencent);

		tvYhWebsite.setOnClickListener(this);
		tvYhWebsiteBbs.setOnClickListener(this);
		tvSina.setOnClickListener(this);
		tvTencent.setOnClickListener(this);
		
		// Underlining gives the four tappable texts a link look; clicks on them all go to onClick.
		tvYhWebsite.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvYhWebsiteBbs.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvSina.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvTencent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		this.llTestVersion = (LinearLayout) findViewById(HotappViewIds.ll_test_version);
		llTestVersion.setVisibility(View.GONE);
		llTestVersion.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume no link has been tapped yet, so nothing is recoloured.
		if (lastClickedText != null)
        {
		ColorStateList blue = getBaseContext().getResources().getColorStateList(ColorRes.solid_blue);
		if (blue != null)
		{
			lastClickedText.setTextColor(blue);
		}
	}
	}

	private void initHeader() {
		tvVersion = (TextView) findViewById(HotappViewIds.tv_version);
		PackageManager pm = getPackageManager();
		try {
			// Flag 0 asks for no extra package details; only versionName is used. If the lookup
			// fails, the stack trace is printed and the version text keeps whatever the layout
			// gave it.
			PackageInfo appInfo = pm.getPackageInfo(getPackageName(), 0);
			String version = appInfo.versionName;
			tvVersion.setText(version); 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The back button and the disclaimer item each get their own listener object, built with
		// this activity.
		findViewById(HotappViewIds.back).setOnClickListener(backListener );
		SetupLinearLayout item = (SetupLinearLayout) findViewById(HotappViewIds.setupitem_disclaimer);
		item.setOnSetupViewSelectedListener(setupListener);
	}

	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// The key is consumed here only when it is BACK and disclaimerView is shown (isShown also
		// needs every ancestor to be visible). For example, BACK on the disclaimer pane shows
		// aboutView, hides disclaimerView and returns true, so the activity stays open. Any other
		// key, or BACK on the about pane, goes to the default handling.
		if ((KeyEvent.KEYCODE_BACK != keyCode) || (!(disclaimerView.isShown()))) {
			handled = super.onKeyDown(keyCode, event);
		} else {
			aboutView.setVisibility(View.VISIBLE);
			disclaimerView.setVisibility(View.GONE);
			handled = true;
			return handled;
		}
		return handled;
	}
	
	@Override
	public void onClick(View v) {
		int n = v.getId();
		// Any clicked TextView turns red before the id is checked, which is the colour onResume
		// later resets.
		if(v instanceof TextView)
		{
			lastClickedText = (TextView)v;
			lastClickedText.setTextColor(Color.RED);
		}
		if (n == HotappViewIds.tv_yh_website) {// 官方网址
			// The official site opens inside the app through WebActivity with the address in the
			// "url" extra. The other three links send an ACTION_VIEW intent with a URI parsed from
			// a string resource, so any installed app that handles it may open it.
			Intent oIntent = new Intent(this, WebActivity.class);
			oIntent.putExtra("url", getString(StringResourceIds.yh_website));
			startActivity(oIntent);
		} 
		else if(n== HotappViewIds.tv_yh_website_bbs){// 官方论坛网址
			Intent intent = new Intent();     
			intent.setAction("android.intent.action.VIEW");    
			Uri content_url = Uri.parse(getResources().getString(StringResourceIds.yh_website_bbs));   
			intent.setData(content_url);  
			startActivity(intent);
		}
		else if(n==HotappViewIds.tv_sina)// 新浪微博
		{
			Intent intent = new Intent();     
			intent.setAction("android.intent.action.VIEW");    
			Uri content_url = Uri.parse(getResources().getString(StringResourceIds.yh_sina_weibo));   
			intent.setData(content_url);  
			startActivity(intent);
		}
		else if(n == HotappViewIds.tv_tencent)//腾讯微博
		{
			Intent intent = new Intent();     
			intent.setAction("android.intent.action.VIEW");    
			Uri content_url = Uri.parse(getResources().getString(StringResourceIds.yh_tencent_weibo));   
			intent.setData(content_url);  
			startActivity(intent);
		}
	}
}
