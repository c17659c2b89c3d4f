/*
 * Pages through the album photos that AlbumActivity passes in, starting at the index in
 * EXTRA_SET_ICON. It shows an index/total counter and a delete button for the photo's uploader or
 * the circle founder. Deletion is confirmed through a dialog, and AlbumHelper reports success to
 * onDeleted, which drops the photo from the list. Back, the back view and deleting the last photo
 * all close with RESULT_OK, returning the list and EXTRA_UPDATE_ALBUM. A photo tap opens
 * ImagePreviewActivity over the whole list.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.bean.AlbumPhotoInfo;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.session.AlbumDeleteListener;
import cc.velroro.hotapp.session.AlbumHelper;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.view.photoview.PhotoTapListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class AlbumPhotoActivity extends BaseActivity implements View.OnClickListener, AlbumDeleteListener, PhotoTapListener {

	private TextView photosNumberText;
	private Button deleteButton;
	private int startIndex;
	ViewPager viewPager;
	private boolean fromDetail = false;

	AlbumHelper albumConfig;
	/**
	 * Starts at startIndex and is the index onPhotoTap sends as the selected photo.
	 */
	int currentIndex;
	final DisplayImageOptions imageOptions = ImageLoadHelper.newDisplayOptions().showImageOnFail(DrawableIds.bj_user_photos_b).showImageForEmptyUri(DrawableIds.bj_user_photos_b).build();
	/**
	 * Becomes 1 after any successful delete and is returned as EXTRA_UPDATE_ALBUM, which
	 * AlbumActivity ORs into its change flag.
	 */
	private int deletedCount = 0;
	List<AlbumPhotoInfo> photoList = new ArrayList<AlbumPhotoInfo>();
	/**
	 * True when the current user founded the circle named in the extras, allowing deletion of any
	 * photo.
	 */
	private boolean canDelete = false;
	ConfigStore contactStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_album_photo);
		contactStore = new SharedPrefsConfigStore(this);
		initConfig();
		readExtras();
		initViews();
	}

	private void initConfig() {
		albumConfig = new AlbumHelper(this);
		albumConfig.setDeleteListener(this);
	}

	/**
	 * An out-of-range start index falls back to 0, for example 3 photos with index 3 start at 0. A
	 * missing list becomes empty, so later size checks stay valid.
	 */
	@SuppressWarnings("unchecked")
	public void readExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			startIndex = bundle.getInt(AlbumActivity.EXTRA_SET_ICON);
			photoList = bundle.getParcelableArrayList(AlbumActivity.EXTRA_ALBUM_PHOTO_LIST);
			fromDetail = bundle.containsKey("from_detail_activity");
			if (photoList != null) {
				if (photoList.size() <= startIndex) {
					startIndex = 0;
				}
			} else {
				photoList = new ArrayList();
			}
			User user = UserSession.getCurrentUser(contactStore);
			if (user != null) {
				String circleId = bundle.getString(AlbumHelper.CIRCLE_ID_EXTRA_KEY);
				if (GroupContactsDao.isGroupFounder(AlbumPhotoActivity.this, user.getUserid(), circleId)) {
					canDelete = true;
				}
			}

		}
		currentIndex = startIndex;
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
		super.onBackPressed();
	}

	public void initViews() {
		viewPager = (ViewPager) findViewById(HotappViewIds.albumGallery);
		deleteButton = (Button) findViewById(HotappViewIds.bt_delete);
		deleteButton.setOnClickListener(this);
		findViewById(HotappViewIds.back).setOnClickListener(this);
		photosNumberText = (TextView) findViewById(HotappViewIds.photos_number);
		// With no photos the pager gets no adapter, so there is nothing to page.
		if (photoList != null && photoList.size() > 0) {
			viewPager.setAdapter(new AlbumPhotoPagerAdapter(this));
			viewPager.setOnPageChangeListener(new AlbumPageChangeListener(this));
			viewPager.setCurrentItem(startIndex);
			updateCounter(viewPager.getCurrentItem());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == HotappViewIds.back) {
			finishWithResult();
		} else if (id == HotappViewIds.bt_delete) {
			// With an empty list the delete button simply closes with the current result.
			if (photoList.size() > 0) {
				new DialogManager(this).showMessage(getString(StringResourceIds.deletphotos), new AlbumPhotoConfirmListener(AlbumPhotoActivity.this));
			} else {
				finishWithResult();
			}
		} else if (id == HotappViewIds.iv_photos_preview) {
			finish();
		}
	}

	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("list", (ArrayList) photoList);
		intent.putExtra(AlbumActivity.EXTRA_UPDATE_ALBUM, deletedCount);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Delete shows only outside the detail entry point, and only for the current photo's uploader
	 * or a circle founder. The counter uses the pager's current item, for example item 1 of 5
	 * reads "2/5".
	 */
	public void updateCounter(int currentIndex) {
		if (photoList != null && photoList.size() > currentIndex) {
			User user = UserSession.getCurrentUser(contactStore);
			if (user != null) {
				if (!fromDetail && (TextUtils.equals(user.getUserid(), photoList.get(currentIndex).getUploadUserId()) || canDelete)
						&& !(currentIndex == 0 && fromDetail)) {
					deleteButton.setVisibility(View.VISIBLE);
				} else {
					deleteButton.setVisibility(View.GONE);
				}
			}
			photosNumberText.setText((viewPager.getCurrentItem() + 1) + "/" + photoList.size());
		}
	}

	@Override
	public void onDeleted(String id) {
		// The pager may have moved on since the delete was confirmed, so the photo is found by id.
		for (int i = 0; i < photoList.size(); i++) {
			if (TextUtils.equals(id, photoList.get(i).getPhotoId())) {
				photoList.remove(i);
				break;
			}
		}
		// The pager is refreshed after the list shrinks, so the removed page is no longer shown.
		viewPager.getAdapter().notifyDataSetChanged();
		// Deleting the last photo closes with the empty list and a nonzero EXTRA_UPDATE_ALBUM.
		if (photoList.size() <= 0) {
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("list", (ArrayList) photoList);
			intent.putExtra(AlbumActivity.EXTRA_UPDATE_ALBUM, 1);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			updateCounter(viewPager.getCurrentItem());
		}
		// Recorded so that a later back press reports the change.
		deletedCount = 1;
	}

	/**
	 * Rebuilds the preview list from every photo, using each photo's description as the thumbnail
	 * value.
	 */
	@Override
	public void onPhotoTap(View view, float x, float y) {
		Intent intent = new Intent(this, ImagePreviewActivity.class);
		ArrayList<ImagePreviewActivity.ImagePreviewInfo> photoInfoList = new ArrayList<ImagePreviewActivity.ImagePreviewInfo>();
		final int size = photoList.size();
		for (int i = 0; i < size; i++) {
			ImagePreviewActivity.ImagePreviewInfo previewInfo = new ImagePreviewActivity.ImagePreviewInfo();
			previewInfo.thumbnailUrl = photoList.get(i).getDescription();
			previewInfo.url = photoList.get(i).getPhotoUrl();
			photoInfoList.add(previewInfo);
		}
		intent.putExtra("extra_photo_list", photoInfoList);
		intent.putExtra("extra_selected_index", currentIndex);
		startActivity(intent);
	}
}
