/*
 * Shows a circle's portrait, name, tagline, labels and web address, and opens a separate editor
 * for each row. Each row's value is updated from that editor's result. loadCircle takes the
 * CircleInfo parcel from the intent, or looks the circle up in CircleDao by id for the current
 * account. Each editor is started with startActivityForResult under its own request code, and
 * onActivityResult routes on that code. Any accepted change sets modified, which the back button
 * reports to the caller as RESULT_OK with isModify. bindViews must run before loadCircle, because
 * loadCircle writes into the views it finds.
 */
package cc.velroro.hotapp.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.model.CircleLabel;
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.ViewLargerImageActivity;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.view.ColorTagView;

import java.util.ArrayList;

public class CircleEditInfoActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = CircleEditInfoActivity.class.getName();
	/**
	 * Request code for the portrait viewer; 10 stays apart from the editor codes 0, 1, 200 and 300
	 * used below, so onActivityResult can tell the results apart.
	 */
	private final int portraitRequestCode = 10 ;

	private CircleInfo circleInfo ;
	private String circleId ;
	private String circleName , circleDescription ;
	
	private boolean modified ;			// 资料是否已经修改
	
	private ConfigStore session ;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_circle_edit_info);
		bindViews();
		// loadCircle fills the views looked up in bindViews, so swapping these two calls would
		// leave the view fields null when they are written.
		loadCircle();
	}

	
	private ImageView portraitView;
	private TextView  nameView, introView,webUrlView ;
	private ColorTagView tagView ;
	
	private void bindViews(){
		findViewById(HotappViewIds.rl_edit_portrait).setOnClickListener(this);
		findViewById(HotappViewIds.rl_edit_name).setOnClickListener(this);
		findViewById(HotappViewIds.rl_edit_introduct).setOnClickListener(this);
		findViewById(HotappViewIds.rl_edit_lable).setOnClickListener(this);
		findViewById(HotappViewIds.rl_edit_webUrl).setOnClickListener(this);
		findViewById(HotappViewIds.back).setOnClickListener(this);
		
		portraitView = (ImageView) findViewById(HotappViewIds.img_circle_portrait);
		tagView = (ColorTagView) findViewById(HotappViewIds.color_tagview) ;
		
		nameView  = (TextView ) findViewById(HotappViewIds.tv_name);
		introView = (TextView) findViewById(HotappViewIds.tv_des);
		webUrlView = (TextView) findViewById(HotappViewIds.tv_webUrl);

	}
	
	private void loadCircle(){
		modified = false;
		session = new SharedPrefsConfigStore(this);
		
		// A parcelled CircleInfo takes precedence. Only when it is absent is the id extra used to
		// read the circle from local storage, and that lookup may also give null.
		circleInfo = getIntent().getParcelableExtra("cloudconstant_data");
		if (circleInfo == null) {
			circleId = getIntent().getStringExtra("cloudconstant_id");
			circleInfo =  CircleDao.getCircle(this, UserSession.getUserAccount(session), circleId);
		}
		else{
			circleId = circleInfo.getCircleId();
		}
		
		// With no circle found, the rows keep their layout defaults, but circleId still holds
		// whatever id was passed, so the editors can still be opened.
		if (circleInfo != null) {
			ImageLoadHelper.displayAvatar(this, portraitView, circleInfo.getPortraitThumbnailUrl(), null);
		
			circleName = circleInfo.getName();
			circleDescription = circleInfo.getTagline();
			introView.setText(circleDescription);
			nameView.setText(circleName) ;
			tagView.setCircleTag(circleInfo.getLabels());
			// The web address row shows getIconUrl(); the name editor with type 1 writes back
			// through setIconUrl, so this row and that editor handle the same field.
			webUrlView.setText(circleInfo.getIconUrl());
		}
		
	}
	
	
	
	// 请求码: 0 名称, 1 网址, 200 简介, 300 标签
	@Override
	public void onClick(View v) {
		int id = v.getId() ;
		if (id == HotappViewIds.rl_edit_portrait) {
			Intent intent = new Intent(CircleEditInfoActivity.this, ViewLargerImageActivity.class);
			intent.putExtra("image_type", "group_main_image");
			intent.putExtra("iconurl", circleInfo == null ? null : circleInfo.getPortraitUrl());
			intent.putExtra("group_id", circleId);
			startActivityForResult(intent,portraitRequestCode);
		}
		
		else if (id == HotappViewIds.rl_edit_name) {
			Intent intent = new Intent(CircleEditInfoActivity.this, CircleEditNameActivity.class);
			// The name is read from the view rather than circleInfo, so an edit already made on
			// this screen becomes the starting value for the next one.
			circleName = nameView.getText().toString();
			intent.putExtra("CIRCLE_EDIT_TYPE", 0);
			intent.putExtra("CIRCLE_EDIT_VALUE", circleName);
			intent.putExtra("cloudconstant_id", circleId);
			startActivityForResult(intent,0);
		}
		else if (id == HotappViewIds.rl_edit_introduct) {
			Intent intent = new Intent(CircleEditInfoActivity.this, CircleEditIntroductActivity.class);
			circleDescription = introView.getText().toString();
			intent.putExtra("circleDescription", circleDescription);
			intent.putExtra("cloudconstant_id", circleId);
			startActivityForResult(intent,200);
		}
		else if (id == HotappViewIds.rl_edit_lable) {
			Intent intent = new Intent(CircleEditInfoActivity.this, CircleEditLabelActivity.class);
			// The label editor accepts either the whole object or just an id. Passing the object
			// lets it start from labels already changed on this screen, because the label result
			// is written back into circleInfo.
			if (circleInfo == null) {
				intent.putExtra("cloudconstant_id", circleId);
			} else {
				intent.putExtra("cloudconstant_data", (Parcelable) circleInfo);
			}

			startActivityForResult(intent, 300);
		}
		else if (id == HotappViewIds.back) {
			// RESULT_OK with isModify is set only after at least one edit came back; otherwise the
			// caller receives the default cancelled result.
			if (modified) {
				Intent intent = new Intent();
				intent.putExtra("isModify", modified);
				setResult(RESULT_OK, intent);
			}
			finish();
		}
		else if (id == HotappViewIds.rl_edit_webUrl) {
			// Same editor as the name row; CIRCLE_EDIT_TYPE 1 with request code 1 makes it edit
			// the web address and return it under CIRCLE_EDIT_VALUE.
			Intent intent = new Intent(CircleEditInfoActivity.this, CircleEditNameActivity.class);
			intent.putExtra("CIRCLE_EDIT_TYPE", 1);
			intent.putExtra("CIRCLE_EDIT_VALUE", webUrlView.getText().toString());
			intent.putExtra("cloudconstant_id", circleId);
			startActivityForResult(intent,1);
		}
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A portrait result counts as a change only when a file path comes back; the thumbnail is
		// then redrawn from that local path.
		if (resultCode == Activity.RESULT_OK && requestCode == portraitRequestCode) {
			if (data != null) {
				String avatarPath = data.getStringExtra("PORTRAIT_FILE_PATH");
				if (avatarPath != null) {
					ImageLoadHelper.displayAvatar(CircleEditInfoActivity.this, portraitView, avatarPath, null);
					modified = true;
				}
			}
		}

		else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			// The name editor returns its value under the same key it was given, and only after
			// its update request succeeded.
			if (data.hasExtra("CIRCLE_EDIT_VALUE")) {
				String name = data.getStringExtra("CIRCLE_EDIT_VALUE");
				nameView.setText(name);
				modified = true;
			}
		}
				
		else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
			if (data.hasExtra("circleDescription")) {
				String intro = data.getStringExtra("circleDescription");
				introView.setText(intro);
				modified = true;
			}
		}
		else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (data.hasExtra("CIRCLE_EDIT_VALUE")) {
				String webUrl = data.getStringExtra("CIRCLE_EDIT_VALUE");
				webUrlView.setText(webUrl);
				modified = true;
			}
		}
		else if (requestCode == 300 && resultCode == Activity.RESULT_OK) {

			// The labels are also written into circleInfo. That object is what the label row passes on,
			// so a second trip to the label editor starts from the new selection.
			ArrayList<CircleLabel> labels = data.getParcelableArrayListExtra("cloudconstant_data");
			if (circleInfo != null) {
				circleInfo.setLabels(labels);
			}
			tagView.setCircleTag(labels);
			// Any OK result from the label editor counts as a change, because that editor returns
			// OK only after its server update succeeded.
			modified = true;
		}
		
	}

}
