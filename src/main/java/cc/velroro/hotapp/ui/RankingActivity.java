/*
 * Hosts a ranking web page in a WebView with its own navigation bar. onCreate reads the page URL,
 * rule URL and title from the intent, each defaulting to an empty string when missing. initViews
 * then configures the WebView and loads the page. The four web navigation buttons share
 * navListener, while this activity itself handles only closing and the rules link.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.ui.base.BaseActivity;

public class RankingActivity extends BaseActivity implements View.OnClickListener {

	WebView webView;
	Button backButton, forwardButton;
	private TextView titleView;
	String url;
	private String title, ruleUrl;
	/**
	 * Created during field initialisation with this activity, so it exists before initViews
	 * assigns it to buttons.
	 */
	private View.OnClickListener navListener = new RankingClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_ranking);

		url = getIntent().hasExtra("ranking") ? getIntent().getStringExtra("ranking") : "";
		ruleUrl = getIntent().hasExtra("rule") ? getIntent().getStringExtra("rule") : "";
		title = getIntent().hasExtra("TITLE") ? getIntent().getStringExtra("TITLE") : "";
		initViews();
	}

	private void initViews() {
		findViewById(HotappViewIds.btn_detail).setOnClickListener(this);
		findViewById(HotappViewIds.btn_back).setOnClickListener(this);

		backButton = (Button) findViewById(HotappViewIds.btn_wb_back);
		backButton.setOnClickListener(navListener);
		forwardButton = (Button) findViewById(HotappViewIds.btn_forward);
		forwardButton.setOnClickListener(navListener);

		findViewById(HotappViewIds.btn_refresh).setOnClickListener(navListener);
		findViewById(HotappViewIds.btn_skip).setOnClickListener(navListener);

		titleView = (TextView) findViewById(HotappViewIds.tv_title);

		webView = (WebView) findViewById(HotappViewIds.web_ranking);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);// 设置js可以直行
		settings.setSupportZoom(true);
		settings.setAppCacheEnabled(true);
		settings.setBlockNetworkImage(false);
		settings.setLoadsImagesAutomatically(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setDomStorageEnabled(true);

		webView.setWebChromeClient(new RankingChromeClient(this));
		webView.setWebViewClient(new RankingWebViewClient(this));
		// Without a "ranking" extra this loads an empty string.
		webView.loadUrl(url);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Applied in onStart, so the title is set again each time the screen becomes visible; an
		// empty title keeps the layout's own text.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == HotappViewIds.btn_back) {
			finish();
		} else if (id == HotappViewIds.btn_detail) {
			Intent intent = new Intent(this, WebActivity.class);
			// The rules page opens in WebActivity with a localized title; ruleUrl may be empty
			// when the extra was missing.
			intent.putExtra("url", ruleUrl);
			intent.putExtra("title", getResources().getString(StringResourceIds.rule_intro));
			startActivity(intent);
		}
	}

}
