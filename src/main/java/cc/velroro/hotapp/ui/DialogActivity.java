/*
 * Shows a one-button or two-button dialog whose title, message and button labels come from intent
 * extras. Callers register a static LoginElsewhereCallback and a RefreshListener before starting
 * it; the refresh listener fires once in onCreate, and the other receives the outcome through
 * finishWithResult. Both statics are cleared in onDestroy, so each launch needs them set again.
 */
package cc.velroro.hotapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.util.LoginElsewhereCallback;

public class DialogActivity extends Activity {
	/**
	 * Static, so it is shared by every instance and survives until onDestroy clears it.
	 */
	private static LoginElsewhereCallback dialogListener;
	private static RefreshListener dialogCallback;
	private TextView titleView;
	private TextView messageView;
	
	private String title;
	private String content;
	
	private String leftText;
	private String rightText;
	
	private final int okType = 1;
	private final int cancelType = 2;
	/**
	 * Intent key for the dialog type; a missing extra means the one-button (okType) form.
	 */
	private final String dialogTypeKey = "diolog_type";
	private int dialogType = okType;
	
	public static void setDialogListener(LoginElsewhereCallback listener){
		dialogListener = listener;
	}
	
	public static void setDialogCallback(RefreshListener callback) {
		dialogCallback = callback;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntent();
		// Any type other than okType gets the two-button layout, but only cancelType wires the
		// left button below.
		if (dialogType == okType) {
			
			setContentView(LayoutResources.activity_dialog_ok);
		} else {
			
			setContentView(LayoutResources.activity_dialog);
		}
		
		bindViews();
		if(dialogCallback!=null)
			dialogCallback.onRefresh();
	}
	
	private void readIntent(){
		Intent intent = getIntent();
		dialogType = intent.getIntExtra(dialogTypeKey, okType);
		// A title or content that is absent stays null, and bindViews then hides the matching text
		// view.
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		
		if(intent.hasExtra("leftTx")){
			leftText = intent.getStringExtra("leftTx");
		}
		if(intent.hasExtra("rightTx")){
			rightText = intent.getStringExtra("rightTx");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		dialogListener = null;
		dialogCallback = null;
	}
	
	private void bindViews(){
		titleView = (TextView) findViewById(HotappViewIds.tv_text);
		messageView = (TextView) findViewById(HotappViewIds.tv_text1);
		
		if(title != null){
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
		
		if (content != null) {
			messageView.setText(content);
			messageView.setVisibility(View.VISIBLE);
		} else {
			messageView.setVisibility(View.GONE);
		}
		
		Button rightBtn = (Button) findViewById(HotappViewIds.btn_right);
		// A missing or empty label falls back to the standard OK string; the left button falls
		// back to Cancel in the same way.
		if (rightText != null && !rightText.equals("")) {
			
			rightBtn.setText(rightText);
		} else {
			
			rightBtn.setText(getString(StringResourceIds.ok));
		}
		rightBtn.setOnClickListener(new DialogConfirmClickListener(this));
		if (dialogType == cancelType) {
			
			Button leftBtn = (Button) findViewById(HotappViewIds.btn_left);
			if (leftText != null && !leftText.equals("")) {
				
				leftBtn.setText(leftText);
			} else {
				
				leftBtn.setText(getString(StringResourceIds.cancel));
			}
			leftBtn.setOnClickListener(new DialogCancelClickListener(this));
		}
	}
	
	/**
	 * Package-private, so classes in this package can call it. The callback is optional; the
	 * dialog closes whether or not one is set.
	 */
	void finishWithResult(boolean result){
		if(dialogListener != null){
			dialogListener.onOtherPlaceLogin(result);
		}
		
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down is handled, so holding Back does not fire this path again for
		// repeats.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// A two-button dialog closes on Back without reporting anything; a one-button dialog
			// reports false before closing.
			if (dialogType == cancelType) {
				
				
				finish();
			} else {
				
				
				finishWithResult(false);
			}
			
			return true;
		} else {
			
			return super.onKeyDown(keyCode, event);
		}
	}
}
