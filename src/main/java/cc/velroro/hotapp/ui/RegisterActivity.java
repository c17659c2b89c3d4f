/*
 * Registration variant of the shared register flow, filling in the hooks BaseRegisterActivity
 * calls. initLayout retitles the header and, unless registerType is 1, shows the phone entry view
 * with a tappable disclaimer link. goBackStep decides between closing and asking for confirmation,
 * and checkRenewMode reports false.
 */
package cc.velroro.hotapp.ui;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velroro.hotapp.ColorRes;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.util.DialogManager;

import hk.taldazo.common.util.AppVersionUtils;

public class RegisterActivity extends BaseRegisterActivity {

	private LinearLayout disclaimerLayout;
	private TextView disclaimerView;

	@Override
	void initLayout() {
		findPwdText = (TextView) findViewById(HotappViewIds.tv_title);
		findPwdText.setText(getString(StringResourceIds.register_account));
		statusText = (TextView) findViewById(HotappViewIds.tv_findpwd);
		resetPwdText = (TextView) findViewById(HotappViewIds.tv_resetpwd);
		findSuccessText = (TextView) findViewById(HotappViewIds.tv_findsuccess);

		// registerType 1 goes straight to the password view without the disclaimer.
		if (registerType == 1) {
			inflateRegisterPassword();
		} else {
			inflatePhoneView();

			// The disclaimer views are looked up inside phoneNumberView, so inflatePhoneView must
			// run first.
			disclaimerLayout = (LinearLayout) phoneNumberView.findViewById(HotappViewIds.ll_disclaimer);
			disclaimerLayout.setVisibility(View.VISIBLE);
			disclaimerView = (TextView) phoneNumberView.findViewById(HotappViewIds.tv_tip);
			disclaimerView.setText(Html.fromHtml("<a href="
					+ HttpUtils.buildWebUrlFromRes(this, StringResourceIds.disclaimer_url)
					+ ">" + getString(StringResourceIds.register_tip1) + "</a>"));
			disclaimerView.setMovementMethod(LinkMovementMethod.getInstance());

			// Html.fromHtml yields URLSpans. The text is copied, stripped of every span and
			// rebuilt so that each link range gets a fresh URLSpan with the same URL and a blue
			// ForegroundColorSpan over the same start and end.
			CharSequence text = disclaimerView.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) disclaimerView.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans();// should clear old spans
				for (URLSpan url : urls) {
					URLSpan myURLSpan = new URLSpan(url.getURL());
					style.setSpan(myURLSpan, sp.getSpanStart(url),
							sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					int linkColor = getResources().getColor(ColorRes.blue);
					ForegroundColorSpan colorSpan = new ForegroundColorSpan(linkColor);
					style.setSpan(colorSpan, sp.getSpanStart(url),
							sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				disclaimerView.setText(style);
			}
		}
	}

	@Override
	void goBackStep() {
		// Step 4 closes immediately; any other step hides the keyboard and shows a quit
		// confirmation handled by RegisterLoginCallback.
		if (step == 4)
			finish();
		else {
			AppVersionUtils.hideSoftKeyboard(this);
			DialogManager dialog = new DialogManager(RegisterActivity.this);
			dialog.showMessage(getString(StringResourceIds.quit_register),
					new RegisterLoginCallback(this));
		}
	}

	@Override
	boolean checkRenewMode() {
		return false;
	}

}
