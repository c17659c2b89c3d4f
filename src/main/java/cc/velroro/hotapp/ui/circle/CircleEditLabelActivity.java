/*
 * Lets the user choose up to five labels for a circle and saves the choice. The choices are the
 * system tags for the circle's type plus any labels the user adds. Two lists drive the
 * ColorTagView: systemTags, the choices for the type, and customLabels, the selection, which
 * starts from circleInfo's labels. Both lists are saved in onSaveInstanceState and restored in
 * onCreate. Submitting checks the limit and whether the selection differs from the stored labels,
 * then sends the list through ApiRequests.updateCircleInfo. On success, the list is stored in
 * circleInfo, written via CircleDao and returned as a parcelable list under cloudconstant_data.
 */
package cc.velroro.hotapp.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import cc.velroro.hotapp.model.CircleLabel;
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.view.ColorTagView;
import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleEditLabelActivity extends BaseActivity implements View.OnClickListener,ResultCallback{
    private final int requestCode = 1;
	ColorTagView tagView ;
	
	private ConfigStore  session ;
	private CircleInfo  circleInfo ;
	
	private List systemTags;
	/**
	 * Filled in place and never reassigned, either from the circle on a fresh start or from saved
	 * state after recreation.
	 */
	final List customLabels = new ArrayList();
	
	private View.OnClickListener tagClickListener ;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_edit_labels);
		session = new SharedPrefsConfigStore(this);
		circleInfo = getIntent().getParcelableExtra("cloudconstant_data");
		if (circleInfo == null) {
			String circleId = getIntent().getStringExtra("cloudconstant_id");
			circleInfo = CircleDao.getCircle(this,UserSession.getUserAccount(session), circleId);
		}

		// On a fresh start, both lists come from the circle and its type. After recreation they
		// come from the bundle, so a selection in progress survives a configuration change.
		if (savedInstanceState == null) {
			// circleInfo must be non-null here; its type id selects which system labels CircleDao
			// returns.
			systemTags = CircleDao.getCircleLabels(this, circleInfo.getType().getTypeId());
			List labels = circleInfo.getLabels();
			if (labels != null) {
				customLabels.addAll(labels);
			}
		}
		else {
			systemTags = savedInstanceState.getParcelableArrayList("state_listdata");
            ArrayList arrayList = savedInstanceState.getParcelableArrayList("state_listdata1");
            if(arrayList!=null){
            	customLabels.addAll(arrayList);
            }
		}
		bindViews();
		setupTagView();
	}
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        outState.putParcelableArrayList("state_listdata", (ArrayList) systemTags);
        outState.putParcelableArrayList("state_listdata1", (ArrayList) customLabels);
    }
	
	private void bindViews() {
		findViewById(HotappViewIds.tv_send).setOnClickListener(this);
		findViewById(HotappViewIds.back).setOnClickListener(this);
		tagView = (ColorTagView) findViewById(HotappViewIds.select_color_tagview);
	}

	private void setupTagView() {
		tagView.setSystemTag(systemTags);
		tagView.setCircleTagList(systemTags);
		tagView.setCustomCircleTagList(customLabels);
	

		// Highlights the labels that start out selected.
		tagView.setTagsHighlighted(customLabels, true);
		tagView.setCustomLabelVisible(true, this);
		
		// One listener instance serves every tag, including tags added later in onActivityResult.
		tagClickListener = new EditLabelClickListener(this);

		List<TextView> tagViews = tagView.getAllTagView();
		for (TextView tag : tagViews) {
			tag.setOnClickListener(tagClickListener);
		}
	}

	// 请求码 10 / 结果码 20: 新增自定义标签
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10 && resultCode == 20) {
			String labelName = data.getStringExtra("labelName");
			if (!TextUtils.isEmpty(labelName)) {
				CircleLabel label = new CircleLabel();
				label.setLabelName(labelName);
				
				// The new tag is always added to the view, but it is highlighted and counted as
				// selected only while fewer than five are chosen; once five are chosen, it appears
				// unselected.
				TextView tv = tagView.addCircleTag(label);
				tv.setOnClickListener(tagClickListener);
				if (!isLabelLimitReached()) {
					tagView.setTagHighlighted(labelName, true);
					customLabels.add(label);
				}
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		int id = v.getId() ;
		if (id == HotappViewIds.tv_send) {
			 // More than five selected is blocked with a dialog. Five or fewer goes on to the
			 // change check, and an unchanged selection simply closes.
			 if (customLabels.size() >5) {
				DialogManager dialogManager = new DialogManager(this);
				dialogManager.showCommonDialog(getString(StringResourceIds.circle_commit_label_fail));
			} 
			 else if (hasLabelChanged()) {
				 // Clearing every label is refused with a toast instead of being sent.
				 if (customLabels.size() == 0) {
					AppVersionUtils.showToast(this, StringResourceIds.circle_edit_empty);
				}
				 else {
					String userName = UserSession.getUserAccount(session);
					ApiRequests.updateCircleInfo(this, requestCode, userName, circleInfo.getCircleId(), null, customLabels, null, this);	
				}
			}
			 else {
				finish();
			}
		}
		else if (id == HotappViewIds.back) {
			finish();
		}
	}
	
	/**
	 * Shows a hint and returns false once five labels are selected, so a caller can skip adding
	 * another.
	 */
	final boolean checkCanAddLabel() {
		if (isLabelLimitReached()) {
			AppVersionUtils.showToast(this, StringResourceIds.circle_hint_label);
			return false;
		}
		
		return true;
	}
	
	/**
	 * 社团标签达到5个时，提示添加不了
	 */
	public boolean isLabelLimitReached() {
		return (customLabels.size() >= 5);
	}
	
	/**
	 * Compares the selection with circleInfo's stored labels by size and containment. Stored [A,
	 * B] with selected [A, C] has equal size but C is missing, so the result is true; stored [A,
	 * B] with selected [B, A] gives false. With no stored labels, any selection counts as a
	 * change.
	 */
	private boolean hasLabelChanged() {
		List labels = circleInfo.getLabels();
		
		if (labels != null && labels.size() != 0) {
			if (customLabels.size() == 0 ||  customLabels.size() != labels.size()) {
				return true;
			}
			
			for (CircleLabel label : (List<CircleLabel>) customLabels) {
				if (!labels.contains(label)) {
					return true;
				}
			}
		}
		else {
			return customLabels.size() > 0;
		}
		
		return false;
	}
	
	@Override
	public void onResult(int requestId, RequestType type, RequestResult result) {
		if (result != null) {
			if (result.isSuccess()) {
				if (requestId == requestCode && type == RequestType.CIRCLE_INFO_EDIT) {
					hasLabelChanged();

					for (CircleLabel label : (List<CircleLabel>)customLabels){
						label.setCircleId(circleInfo.getType().getTypeId());
					}

					// The cached circle receives the same list instance that is returned to the
					// caller below.
					circleInfo.setLabels(customLabels);
					CircleDao.updateCircle(this,UserSession.getUserAccount(session), circleInfo);

					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("cloudconstant_data", (ArrayList) customLabels);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
			else if (requestId == requestCode && type == RequestType.CIRCLE_INFO_EDIT) {
				AppVersionUtils.showToast(this, result.getText());
			}
		}
	}
}
