/*
 * Shows a web page in a WebView, taking the address from the launching intent's url extra and the
 * title from its title extra. initWebView wires the toolbar controls to one shared
 * WebToolbarClickListener, configures the settings, attaches download, progress and error clients,
 * and then loads the page.
 */
package cc.velroro.hotapp.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.LoadingDialog;

public class WebActivity extends BaseActivity {

	WebView webView;
	String url;
	boolean autoLoad = true;
	Button backButton;
	Button forwardButton;
	private Button refreshButton;
	LoadingDialog webHelper;

	/**
	 * One listener instance is set on all five toolbar controls.
	 */
	private View.OnClickListener navClickListener = new WebToolbarClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.dynamic_webapp_layout);
		webHelper = new LoadingDialog(this);
		initWebView();
	}

	private void initWebView() {
		findViewById(HotappViewIds.back).setOnClickListener(navClickListener);
		backButton = (Button) findViewById(HotappViewIds.btn_back);// 后退
		backButton.setOnClickListener(navClickListener);
		forwardButton = (Button) findViewById(HotappViewIds.btn_forward);// 前进
		forwardButton.setOnClickListener(navClickListener);
		refreshButton = (Button) findViewById(HotappViewIds.btn_refresh);// 刷新
		refreshButton.setOnClickListener(navClickListener);
		webView = (WebView) findViewById(HotappViewIds.more_help_web);
		findViewById(HotappViewIds.btn_skip).setOnClickListener(navClickListener);

		// Besides the file and cache rules below, JavaScript is on and may open windows by itself,
		// and images load automatically.
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setAppCacheEnabled(true);
		settings.setBlockNetworkImage(false);
		settings.setLoadsImagesAutomatically(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 启用文件访问
		settings.setAllowFileAccess(true);
		// 禁止file页面中的脚本访问其他文件或其他来源
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		// 启用DOM存储
		settings.setDomStorageEnabled(true);
		// 设置Application Cache(HTML5的离线缓存)的存储上限为20M
		settings.setAppCacheMaxSize(20 * 1024 * 1024);
		// The app cache lives in a private app directory named cache.
		settings.setAppCachePath(this.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath());
		// 不使用缓存，只从网络加载
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		url = getIntent().getStringExtra("url");
		webView.setDownloadListener(new WebDownloadListener(this));
		webView.setWebChromeClient(new WebProgressClient(this));
		// All clients are attached before loading, so the first page already reports progress,
		// errors and downloads to this activity.
		webView.setWebViewClient(new WebErrorClient(this));

		loadUrlIfPresent();
	}

	/**
	 * A null or empty url leaves the WebView blank and the title unset; otherwise the title extra
	 * is shown, or the title is left empty when that extra is absent.
	 */
	private void loadUrlIfPresent() {
		if (!TextUtils.isEmpty(url)) {
			TextView titleView = (TextView) findViewById(HotappViewIds.title);
			titleView.setText(getIntent().getStringExtra("title"));
			webView.loadUrl(url);
		}
	}

}
