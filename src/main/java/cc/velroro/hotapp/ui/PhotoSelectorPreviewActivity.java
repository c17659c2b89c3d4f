/*
 * Full-screen preview of a list of photo paths where the user can deselect pictures before
 * confirming. readIntent runs before initViews and fills photoList, the display flags and
 * selectedFlags, which holds one entry per photo and starts all true. The select button toggles
 * the entry for the pager's current page, and updateIndicator redraws the button and the position
 * counter from that array. finishWithResult copies the still-selected paths into the reply. The
 * done button returns RESULT_OK plus the full-image choice, while the back view and the back key
 * return RESULT_CANCELED with the same list.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorPreviewActivity extends BaseActivity implements View.OnClickListener {
	List photoList = new ArrayList();
	private ViewPager pager;
	private Button selectButton;
	private Button doneButton;
	private TextView numberView;
	private TextView desView;
	private CheckBox originCheck;
	/**
	 * Index-aligned with photoList; true means the photo at that position is kept. It stays null
	 * when the intent carries no extras.
	 */
	private boolean[] selectedFlags;
	/**
	 * When true, the select and done controls are hidden and a non-empty description is shown
	 * instead.
	 */
	private boolean onlyShow = false;
	private boolean showFullImageCheck;

	private String description;
	private int startIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_album_photo_preview);
		readIntent();
		initViews();
	}

	public void readIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			photoList = bundle.getStringArrayList("preview_photo_list");
			onlyShow = bundle.getBoolean("only_show", false);
			startIndex = bundle.getInt("index", 0);
			description = bundle.getString("des");
			showFullImageCheck = bundle.getBoolean("show_full_image_check", false);
			// A missing list becomes empty, so the size-based code that follows sees zero entries.
			if (photoList == null) {
				photoList = new ArrayList();
			}
			selectedFlags = new boolean[photoList.size()];
			for (int i = 0; i < selectedFlags.length; i++) {
				selectedFlags[i] = true;
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void initViews() {
		pager = (ViewPager) findViewById(HotappViewIds.albumGallery);
		selectButton = (Button) findViewById(HotappViewIds.bt_select);
		selectButton.setOnClickListener(this);
		doneButton = (Button) findViewById(HotappViewIds.btn_done);
		doneButton.setOnClickListener(this);
		originCheck = (CheckBox) findViewById(HotappViewIds.cb_send_origin_image);
		desView = (TextView) findViewById(HotappViewIds.tv_des);
		findViewById(HotappViewIds.back).setOnClickListener(this);
		numberView = (TextView) findViewById(HotappViewIds.photos_number);
		// With no photos the adapter is never attached, and done is disabled with a count of 0.
		if (photoList != null && photoList.size() > 0) {
			PhotoPreviewPagerAdapter adapter = new PhotoPreviewPagerAdapter(this);
			pager.setAdapter(adapter);
			pager.setOnPageChangeListener(new PhotoPreviewPageListener(this));
			updateIndicator(pager.getCurrentItem());

			doneButton.setText(getString(StringResourceIds.done) + "(" + photoList.size() + ")");
			doneButton.setEnabled(true);
		} else {
			doneButton.setText(getString(StringResourceIds.done) + "(0" + ")");
			doneButton.setEnabled(false);
		}
		if (onlyShow) {
			selectButton.setVisibility(View.GONE);
			doneButton.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(description)) {
				desView.setVisibility(View.VISIBLE);
				desView.setText(description);
			}
		}
		if (showFullImageCheck) {
			originCheck.setVisibility(View.VISIBLE);
		}

		// Jumps only for a non-zero index, because the pager already opens on page 0.
		if (startIndex != 0) {
			pager.setCurrentItem(startIndex);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == HotappViewIds.back) {
			finishWithResult(false);
		} else if (id == HotappViewIds.bt_select) {
			// Returns without toggling when there is no flag for the current page.
			if (selectedFlags == null || pager.getCurrentItem() >= selectedFlags.length) {
				return;
			}
			selectedFlags[pager.getCurrentItem()] = !selectedFlags[pager.getCurrentItem()];
			if (selectedFlags[pager.getCurrentItem()]) {
				selectButton.setBackgroundResource(DrawableIds.album_photo_seleted);
			} else {
				selectButton.setBackgroundResource(DrawableIds.picture_no_select);
			}

			// Recounts from scratch after each toggle, e.g. 5 photos with two deselected gives
			// done(3); reaching 0 disables done.
			int number = 0;
			for (int i = 0; i < selectedFlags.length; i++) {
				if (selectedFlags[i]) {
					number++;
				}
			}
			if (number > 0) 
			{
				doneButton.setText(getString(StringResourceIds.done) + "(" + number + ")");
				doneButton.setEnabled(true);
			} else {
				doneButton.setText(getString(StringResourceIds.done) + "(0" + ")");
				doneButton.setEnabled(false);
			}
		} else if (id == HotappViewIds.btn_done) {
			finishWithResult(true);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Only the first back key event is consumed here; repeated events from a held key go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithResult(false);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void finishWithResult(boolean withResult) {
		List newPhotoList = new ArrayList();
		for (int i = 0; i < photoList.size(); i++) {
			if (selectedFlags[i]) {
				newPhotoList.add(photoList.get(i));
			}
		}
		Intent intent = new Intent();
		// The list is attached on both exits, so the caller sees which paths remained selected
		// even after a cancel.
		intent.putStringArrayListExtra("select_photo_list", (ArrayList) newPhotoList);
		if (withResult) {
			intent.putExtra("full_image_check", originCheck.isChecked());
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED, intent);
		}
		finish();
	}

	public void updateIndicator(int page) {
		if (photoList != null && photoList.size() > page) {
			if (selectedFlags[page]) {
				selectButton.setBackgroundResource(DrawableIds.album_photo_seleted);
			} else {
				selectButton.setBackgroundResource(DrawableIds.picture_no_select);
			}
			// The counter uses the pager's current item, shown 1-based: item 2 of 5 displays 3/5.
			numberView.setText(pager.getCurrentItem() + 1 + "/" + photoList.size());
		}
	}

}
