/*
 * One screen edits either a circle's name or its web address, chosen by CIRCLE_EDIT_TYPE, 0 or 1.
 * It prefills the editor with CIRCLE_EDIT_VALUE. On OK, it sends the text through
 * ApiRequests.updateCircleField, with editType doubling as the request id. onResult accepts only a
 * success carrying that id, returns the value under CIRCLE_EDIT_VALUE with RESULT_OK, and writes
 * the field into the CircleInfo read from CircleDao. bindViews must run before loadData, which
 * writes into the views.
 */
package cc.velroro.hotapp.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.api.ApiRequests;
import cc.velroro.hotapp.api.RequestType;
import cc.velroro.hotapp.api.ResultCallback;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.session.CallTypeUtil;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.util.AppVersionUtils;

public class CircleEditNameActivity extends BaseActivity implements View.OnClickListener , ResultCallback{


	private EditText editText ;
	private String circleId ;
	// 0: 名称, 1: 网址
	private int editType ;
	String newValue ;
	private String originalValue;
	TextView lengthView ;
	private TextView keyView , titleView;
	private ConfigStore  session ;
	
	private CircleInfo circleInfo ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_circle_edit_name);
		bindViews();
		loadData();
	}
	
	private void bindViews(){
		editText = (EditText) findViewById(HotappViewIds.et_value);
		lengthView = (TextView )findViewById(HotappViewIds.tv_name_length);
		keyView = (TextView) findViewById(HotappViewIds.tv_key) ;
		
		findViewById(HotappViewIds.btn_back).setOnClickListener(this);
		findViewById(HotappViewIds.btn_ok).setOnClickListener(this);
		
		titleView = (TextView) findViewById(HotappViewIds.tv_title);
	}

	private void loadData(){
		// Defaults to -1 when absent. That value matches neither branch below, so the editor then
		// gets no watcher and no web title.
		editType = getIntent().getIntExtra("CIRCLE_EDIT_TYPE", -1);
		session = new SharedPrefsConfigStore(this);
		
		originalValue = getIntent().getStringExtra("CIRCLE_EDIT_VALUE");
		circleId = getIntent().getStringExtra("cloudconstant_id");
		circleInfo =  CircleDao.getCircle(this, UserSession.getUserAccount(session), circleId);
		
		newValue = originalValue ;
		editText.setText(originalValue);
		editText.requestFocus();
		// Only the name variant gets the length watcher and has the cursor moved to the end; the
		// web variant hides the length counter and relabels the screen.
		if (editType == 0) {	
			editText.addTextChangedListener(new NameTextWatcher(this));;
			 Editable etext = editText.getText();
			    if(etext instanceof Spannable){
			        Spannable spanText = (Spannable)etext;
			        Selection.setSelection(spanText, editText.length());
			    }
		}
		else if (editType == 1) {
			lengthView.setVisibility(View.GONE);
			showTitle(getString(StringResourceIds.circle_web));
		}
	}
	
	/**
	 * Uses one string for the key label, the input hint and the screen title.
	 */
	private void showTitle(String hint) {

		keyView.setText(hint) ;
		editText.setHint(hint);
		titleView.setText(hint);
		
	}
	


	@Override
	public void onClick(View v) {

		int id = v.getId() ;
		if (id == HotappViewIds.btn_back) {
			finish();
		}
		else if (id == HotappViewIds.btn_ok) {
			// The text is read from the editor at submit time, so newValue is both what gets sent
			// and what is later returned.
			newValue = editText.getText().toString() ;
			if (newValue.equals(originalValue)) {
				finish() ;
			}
			else if (!CallTypeUtil.isIncoming(editType) && TextUtils.isEmpty(newValue)) {
				AppVersionUtils.showToast(this, StringResourceIds.circle_edit_empty);
			}	
			else {
				ApiRequests.updateCircleField(this, editType, UserSession.getUserAccount(session), circleId, newValue, this);
			}
		}
	}

	@Override
	public void onResult(int requestId, RequestType type, RequestResult result) {
		if (result != null) {
			if (result.isSuccess()) {
				// This matches because editType was passed as the request id to updateCircleField.
				if (requestId == editType && type == RequestType.CIRCLE_INFO_EDIT ) {	
					Intent intent = new Intent() ;
					intent.putExtra("CIRCLE_EDIT_VALUE", newValue);
					setResult(Activity.RESULT_OK, intent);
					// finish() only schedules the close, so the cache update below still runs.
					finish();
					
					// Type 0 sets the name; type 1 sets the field read back through getIconUrl,
					// which the info screen shows as the web address.
					if (editType == 0) {
						circleInfo.setName(newValue);	
					}
					else if (editType == 1) {
						circleInfo.setIconUrl(newValue);
					}
					CircleDao.updateCircle(this, UserSession.getUserAccount(session), circleInfo);
				}		
			} 
		}	
	}
}
