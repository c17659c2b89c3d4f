/*
 * Collects free-text feedback, shows how many of 1024 characters are left as the user types, and
 * on send starts a FeedbackTask if the text is not empty.
 */
package cc.velroro.hotapp.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.ui.base.BaseActivity;
import hk.taldazo.common.util.AppVersionUtils;

public class FeedbackActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

	private EditText inputText;
	private TextView remainingText;
	
	String content;
	private int maxLength = 1024;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_feedback);
		
		initViews();
	}

	private void initViews(){
		findViewById(HotappViewIds.back).setOnClickListener(this);
		findViewById(HotappViewIds.tv_send).setOnClickListener(this);
		inputText = (EditText) findViewById(HotappViewIds.et_text);
		remainingText = (TextView) findViewById(HotappViewIds.tv_remaining_text);
		inputText.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		//do nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Counts down from maxLength: after 24 characters the label reads 1000.
		int length = maxLength - s.length();
		remainingText.setText(""+length);
	}

	@Override
	public void afterTextChanged(Editable s) {
		//do nothing
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == HotappViewIds.back) {
			finish();
		} else if (id == HotappViewIds.tv_send) {
			submit();
		}
	}
	
	private void submit(){
		// Saved to the package-visible field so other classes in this package can read the text
		// being sent.
		content = inputText.getText().toString();
		// Empty input shows a prompt and stops; whitespace-only text is not empty here and goes
		// through.
		if(TextUtils.isEmpty(content)){
			AppVersionUtils.showToast(this, StringResourceIds.pls_input_content);
			return;
		}
		//to submit feedback
		new FeedbackTask(this).execute();
	}
	
}
