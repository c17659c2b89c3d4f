/*
 * Shows a recharge web page for the signed-in user in a WebView. onCreate requests the window
 * progress feature, inflates the layout and creates the config store and loading dialog. initViews
 * then wires the back button, configures the WebView and loads a URL built from a string resource
 * plus the user's token.
 */
package cc.velroro.hotapp.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.LoadingDialog;

public class RechargeWebviewActivity extends BaseActivity {

	private WebView webView;
	private ConfigStore userInfo;
	ScrollView scrollView;
	LoadingDialog rechargeHelper;
	private View.OnClickListener backListener = new RechargeClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the framework throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(LayoutResources.recharge_webview);

		userInfo = new SharedPrefsConfigStore(this);
		rechargeHelper = new LoadingDialog(this);
		initViews();
	}

	private void initViews() {
		findViewById(HotappViewIds.back).setOnClickListener(backListener);
		webView = (WebView) findViewById(HotappViewIds.wv_recharge);
		scrollView = (ScrollView) findViewById(HotappViewIds.sv_recharge);
		webView.setVerticalScrollBarEnabled(true);
		webView.requestFocus(View.FOCUS_DOWN);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);// 设置js可以直行
		settings.setSupportZoom(true);
		// Unlike the ranking screen, the app cache is turned off here.
		settings.setAppCacheEnabled(false);
		settings.setBlockNetworkImage(false);
		settings.setLoadsImagesAutomatically(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		webView.setWebChromeClient(new RechargeChromeClient(this));
		webView.setWebViewClient(new RechargeWebViewClient(this, this));

		// 淘宝充值
		String url = getResources().getString(StringResourceIds.taldazo_taobao_url) + "?user="
				+ UserSession.getUserToken(userInfo);
		// The URL is the resource string followed by ?user= and the token read from the stored
		// config.
		webView.loadUrl(url);
	}

}
