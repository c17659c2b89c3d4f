/*
 * Edits a circle's tagline. The screen shows the text passed by the caller, and on OK sends the
 * new text through ApiRequests.updateCircleInfo with null for the other fields. The reply arrives
 * in onResult. On success, it returns the text as circleDescription with RESULT_OK and writes it
 * into the locally stored CircleInfo. loadData must run before bindViews, because bindViews puts
 * description into the editor.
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
import android.widget.Toast;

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
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.util.AppVersionUtils;

public class CircleEditIntroductActivity extends BaseActivity implements View.OnClickListener , ResultCallback{

    /**
     * Request id sent with the update; onResult acts only on replies carrying this id and the type
     * CIRCLE_INFO_EDIT.
     */
    private final int requestCode = 1;
    
	private EditText editText ;
	private String circleId ;
	String description ;
	private String originalDescription;
	TextView lengthView;
	private ConfigStore  session ;
	
	private CircleInfo circleInfo ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_circle_edit_introduct);
		loadData();
		bindViews();
	}
	
	private void bindViews(){
		editText = (EditText) findViewById(HotappViewIds.et_introduct);
		lengthView = (TextView )findViewById(HotappViewIds.tv_introduct_length);
		findViewById(HotappViewIds.btn_back).setOnClickListener(this);
		findViewById(HotappViewIds.btn_ok).setOnClickListener(this);
		editText.addTextChangedListener(new IntroductTextWatcher(this));
		editText.setText(description);
		editText.requestFocus();
        // Moves the cursor to the end of the prefilled text, so typing continues after it.
        Editable etext = editText.getText();
        if(etext instanceof Spannable){
            Spannable spanText = (Spannable)etext;
            Selection.setSelection(spanText, editText.length());
        }
	}

	private void loadData(){
		session = new SharedPrefsConfigStore(this);
		circleId = getIntent().getStringExtra("cloudconstant_id");
		circleInfo =  CircleDao.getCircle(this, UserSession.getUserAccount(session), circleId);
		
		description = getIntent().getStringExtra("circleDescription");
		// Kept unchanged, so OK can tell whether description still equals the value received at
		// launch.
		originalDescription = description;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId() ;
		if (id == HotappViewIds.btn_back) {
			finish();
		}
		if (id == HotappViewIds.btn_ok) {
			// An unchanged description closes without a request; an empty one is refused with a
			// toast; anything else is sent to the server.
			if (originalDescription.equals(description)) {
				finish();
			}
			else if (TextUtils.isEmpty(description)) {
				AppVersionUtils.showToast(this, StringResourceIds.circle_edit_empty);
			}
			else {
				String userName = UserSession.getUserAccount(session);
				ApiRequests.updateCircleInfo(this, requestCode, userName, circleId, null, null, description, this);
			}
		}
		
	}

	@Override
	public void onResult(int requestId, RequestType type, RequestResult result) {
		if (result != null) {
			if (result.isSuccess()) {
				if (requestId == requestCode && type == RequestType.CIRCLE_INFO_EDIT ) {	
					Intent intent = new Intent() ;
					intent.putExtra("circleDescription", description);
					setResult(Activity.RESULT_OK, intent);
					// finish() only schedules the close, so the local cache update below still
					// runs before this method returns.
					finish();
					
					if (circleInfo != null) {
						circleInfo.setTagline(description);
						CircleDao.updateCircle(this, UserSession.getUserAccount(session), circleInfo);
					}
				}		
			} else {
				// On failure, the screen stays open and shows the server's message text.
				Toast.makeText(this, result.getText(),Toast.LENGTH_SHORT).show();
			}
		}
	}
	

}
