/*
 * Shows the photo grid of one user's album or one circle's album, lets a permitted user upload
 * photos, and offers an edit mode for selecting and deleting photos. onCreate runs initManagers,
 * readExtras, initViews and loadAlbumPhotos in that order. readExtras reads the account from the
 * config store that initManagers creates, and initViews picks the adapter mode from the
 * selectState, fromCircle and circleId that readExtras sets. Load results come back through
 * onPhotosLoaded and onResult, which post MSG_ codes to the handler. Upload results come through
 * onUploadResult, which posts an AlbumUpdateRunnable to the grid. photosChanged collects change
 * flags from child activities so that finishWithResult can report them to the caller.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.adapter.AlbumAdapter;
import cc.velroro.hotapp.api.AlbumUploadManager;
import cc.velroro.hotapp.api.UploadListener;
import cc.velroro.hotapp.bean.AlbumPhotoInfo;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.contacts.UploadAlbumCacheHelper;
import cc.velroro.hotapp.contacts.UploadAlbumCacheInfo;
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.session.AlbumHelper;
import cc.velroro.hotapp.session.AlbumLoadListener;
import cc.velroro.hotapp.session.AlbumSelectListener;
import cc.velroro.hotapp.session.ChatAvailability;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.PopupHelper;
import cc.velroro.hotapp.util.FileUtils;
import cc.velroro.hotapp.xmpp.SelectPicActivity;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AlbumSelectListener, AlbumLoadListener, UploadListener {

	/**
	 * Message codes sent to the handler. The extra keys are shared with AlbumPhotoActivity, where
	 * EXTRA_SET_ICON carries the start index and EXTRA_UPDATE_ALBUM carries the changed flag back.
	 */
	public static int MSG_LOAD_DONE = 1;
	public static int MSG_REFRESH_LIST = 2;
	public static int MSG_LOAD_FAILED = 3;
	public static String EXTRA_SET_ICON = "SETICON";
	public static String EXTRA_ALBUM_PHOTO_LIST = "USERALBUMPHOTOLIST";
	public static String EXTRA_UPDATE_ALBUM = "UPDATEALBUM";

	private ProgressBar titleLoadingBar;
	private String customTitle;

	private TextView titleText;
	private TextView editText;
	ProgressBar loadProgress;
	private GridView gridView;
	private View managerBar;
	private View backView;
	private TextView bottomLeftText;
	private TextView bottomRightText;

	/**
	 * Read from the UPDATE_DATE_EXTRA_KEY extra and stays UNSET_ID_LONG when that extra is absent.
	 */
	long selectedAlbumId = AlbumHelper.UNSET_ID_LONG;

	/**
	 * "0" is a personal album that needs selectId, and "1" is a circle album that needs userId or
	 * circleId. readExtras rejects any other value.
	 */
	String selectType = "0";
	String selectId;
	AlbumHelper albumConfig;
	ConfigStore contactStore;
	/** 时候是基于某个圈子管理的 */
	String circleId;

	/**
	 * Receives MSG_LOAD_DONE and MSG_REFRESH_LIST from load callbacks and from syncUploadStatus.
	 */
	Handler handler = new AlbumHandler(this);
	AlbumUploadManager uploadManager;
	// adapter modes: 1 normal with upload entry, 16 photos only, 256 edit
	AlbumAdapter adapter;
	/**
	 * Built in initViews from fromCircle and circleId. refreshEditButton asks it whether editing
	 * is permitted.
	 */
	private ChatAvailability dataSource;

	/**是否能上传 */
	int selectState = -1;
	/**
	 * Album owner taken from the extras and replaced by the owner reported in onPhotosLoaded.
	 * syncUploadStatus uses it to pick cached uploads.
	 */
	String userId;
	/**
	 * Nonzero once any child result carried EXTRA_UPDATE_ALBUM, and then finishWithResult returns
	 * the flag 1.
	 */
	int photosChanged = 0;
	/**
	 * Set only when the account founded circleId, whatever the select type.
	 */
	private boolean fromCircle = false;

	/**
	 * When true, tapping a photo opens the read-only ImagePreviewActivity instead of
	 * AlbumPhotoActivity.
	 */
	private boolean isPreviewOnly = false;

	/**
	 * With restricted items present, the edit button shows when the data source permits editing or
	 * when selectState is 1. With none present it hides, except in edit mode 256, where its
	 * visibility is left alone so the user can still leave edit mode.
	 */
	public void refreshEditButton() {
		if (adapter.hasRestrictedItems()) {
			if (!dataSource.isPermitted()) {
				if (selectState == 1) {
					editText.setVisibility(View.VISIBLE);
				} else {
					editText.setVisibility(View.GONE);
				}
			} else {
				editText.setVisibility(View.VISIBLE);
			}
		} else if (adapter.getMode() != 256) {
			editText.setVisibility(View.GONE);
		}
	}

	/**
	 * Lists the cached uploads for the current account, userId and circleId. Each one is set to 0
	 * if the upload manager is still running it and to 1 otherwise, and only rows whose state
	 * changed are written back. For example, a row stored as 0 that the manager no longer runs
	 * becomes 1, and onPhotoItemClick then offers the retry menu for it.
	 */
	final void syncUploadStatus() {
		String account = UserSession.getUserAccount(contactStore);
		List<UploadAlbumCacheInfo> list = UploadAlbumCacheHelper.listAlbums(this, account, userId, circleId);
		if (list != null && list.size() > 0) {
			for (UploadAlbumCacheInfo info : list) {
				int oldState = info.getState();
				boolean isRunning = uploadManager.isAlreadyUploading(info);
				// upload states: 0 uploading, 1 failed
				if (isRunning) {
					info.setState(0);
				} else {
					info.setState(1);
				}
				if (oldState != info.getState()) {
					UploadAlbumCacheHelper.updateAlbumState(this, info);
				}
			}
			// The cache list replaces the adapter entries only when it is non-empty; an empty
			// cache leaves old entries in place. They are replaced on the UI thread, where the
			// list view reads them.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.getContacts().clear();
					adapter.getContacts().addAll(list);
				}
			});
			handler.sendEmptyMessage(MSG_REFRESH_LIST);
		}
	}

	/**
	 * Edit mode shows the manager title and hides back. Otherwise, pending uploads for this
	 * circle, or non-circle uploads when circleId is empty, show the uploading text with the
	 * spinner. With none pending, the title is the custom title or else the my-photos or
	 * circle-photos string.
	 */
	final void refreshTitle() {
		if (adapter.getMode() == 256) {
			titleText.setText(getString(StringResourceIds.album_photo_manager));
			backView.setVisibility(View.GONE);
		} else {
			backView.setVisibility(View.VISIBLE);
			String account = UserSession.getUserAccount(contactStore);
			boolean hasUnfinishedAlbum = false;
			if (TextUtils.isEmpty(circleId)) {
				hasUnfinishedAlbum = UploadAlbumCacheHelper.hasPendingNonCircleAlbums(this, account);
			} else {
				hasUnfinishedAlbum = UploadAlbumCacheHelper.hasPendingAlbums(this, account, circleId);
			}
			if (hasUnfinishedAlbum) {
				titleText.setText(getString(StringResourceIds.multi_uploading));
				titleLoadingBar.setVisibility(View.VISIBLE);
			} else {
				titleLoadingBar.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(customTitle)) {
					titleText.setText(customTitle);
				} else {
					if (TextUtils.isEmpty(circleId)) {
						titleText.setText(getString(StringResourceIds.myphotos));
					} else {
						titleText.setText(getString(StringResourceIds.circlephotos));
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_album);
		initManagers();
		readExtras();
		initViews();
		loadAlbumPhotos();
	}

	/**
	 * Validates the extras and finishes on a bad combination. With no bundle, selectType keeps "0"
	 * and selectId stays null, so the second check finishes. It then decides preview and upload
	 * rights, for example selectType "0" with selectId equal to the account gives isPreviewOnly
	 * false and selectState 1, so initViews chooses mode 1. Another user's album keeps selectState
	 * -1 and gets mode 16.
	 */
	private void readExtras() {
		Bundle bundle = getIntent().getExtras();
		String account = UserSession.getUserAccount(contactStore);
		if (bundle != null) {
			selectType = bundle.getString(AlbumHelper.SELECT_TYPE_EXTRA_KEY);
			selectId = bundle.getString(AlbumHelper.SELECT_USER_ID_EXTRA_KEY);
			userId = bundle.getString(AlbumHelper.ALBUM_ID_EXTRA_KEY);
			circleId = bundle.getString(AlbumHelper.CIRCLE_ID_EXTRA_KEY);
			customTitle = bundle.getString(AlbumHelper.TITLE_EXTRA_KEY);
			selectedAlbumId = bundle.getLong(AlbumHelper.UPDATE_DATE_EXTRA_KEY, AlbumHelper.UNSET_ID_LONG);
		}
		if (TextUtils.isEmpty(selectType) || (!selectType.equals("0") && !selectType.equals("1"))) {
			try {
				throw new Exception("you must pass the correct select type");
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		} else if (selectType.equals("0") && TextUtils.isEmpty(selectId)) {
			try {
				throw new Exception("you must pass the full extra :such as select id");
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		} else if (selectType.equals("1") && TextUtils.isEmpty(userId) && TextUtils.isEmpty(circleId)) {
			try {
				throw new Exception("you must pass the full extra");
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}

		} else {
			if (selectType.equals("0")) {
				// 相册
				if (!TextUtils.isEmpty(account) && account.equals(selectId)) {
					isPreviewOnly = false;
					selectState = 1;
				} else {// 相册预览
					isPreviewOnly = true;
				}
			} else if (selectType.equals("1")) {
				// 圈子相册
				CircleInfo info = CircleDao.getCircle(AlbumActivity.this, account, circleId);
				// An unknown circle is preview-only with no upload right.
				if (info == null) {
					isPreviewOnly = true;
					selectState = -1;
				}
				// The circle's creator, or any user when the circle's state is 1, may upload.
				if (info != null && (account.equals(info.getCreatorId()) || info.getState() == 1)) {
					selectState = 1;
				}
			}
			if (!TextUtils.isEmpty(circleId)) {
				if (GroupContactsDao.isGroupFounder(AlbumActivity.this, account, circleId)) {
					fromCircle = true;
				}
			}
		}
	}

	/**
	 * Starts a new AlbumLoadThread on each call. It is called on creation and again when
	 * AlbumPhotoActivity returns.
	 */
	private void loadAlbumPhotos() {
		AlbumLoadThread albumLoadThread = new AlbumLoadThread(this);
		albumLoadThread.start();
	}

	/**
	 * Registers this activity with the shared upload manager from getInstance. onDestroy removes
	 * the registration.
	 */
	private void initManagers() {
		contactStore = new SharedPrefsConfigStore(this);
		albumConfig = new AlbumHelper(this);
		albumConfig.setLoadListener(this);
		albumConfig.setSelectListener(this);
		uploadManager = AlbumUploadManager.getInstance();
		uploadManager.addListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener added in initManagers, so upload results stop reaching this
		// destroyed activity.
		if (uploadManager != null) {
			uploadManager.removeListener(this);
		}
	}

	/**
	 * Mode 1 (with an upload entry) needs both a current user and an upload right, otherwise mode
	 * 16. onKeyDown and onClick use the same rule when leaving edit mode.
	 */
	private void initViews() {
		managerBar = findViewById(HotappViewIds.ll_manager);
		backView = findViewById(HotappViewIds.back);
		backView.setOnClickListener(this);
		editText = (TextView) findViewById(HotappViewIds.tv_edit);
		titleText = (TextView) findViewById(HotappViewIds.photos_title_tv);
		loadProgress = (ProgressBar) findViewById(HotappViewIds.pb);
		editText.setOnClickListener(this);

		bottomLeftText = (TextView) findViewById(HotappViewIds.tv_bottom_left);
		bottomRightText = (TextView) findViewById(HotappViewIds.tv_bottom_right);
		bottomRightText.setOnClickListener(this);
		bottomLeftText.setOnClickListener(this);

		if (!TextUtils.isEmpty(customTitle)) {
			titleText.setText(customTitle);
		}
		gridView = (GridView) findViewById(HotappViewIds.my_album_gv);
		dataSource = new ChatAvailability(this, contactStore, fromCircle, circleId);
		adapter = new AlbumAdapter(this, dataSource);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		titleLoadingBar = (ProgressBar) findViewById(HotappViewIds.pb_title);
		// 初始化相册
		if (UserSession.hasCurrentUser(contactStore) && selectState != -1) {
			adapter.setMode(1);
		} else {
			adapter.setMode(16);
		}
		refreshEditButton();
	}

	/**
	 * Back in edit mode only returns to the normal mode. Outside edit mode it closes with the
	 * change flag.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (adapter.getMode() == 256) {
				if (UserSession.hasCurrentUser(contactStore) && selectState != -1) {
					adapter.setMode(1);
				} else {
					adapter.setMode(16);
				}
				updateEditMode();
			} else {
				finishWithResult();
			}
		}
		return false;
	}

	/**
	 * Always returns RESULT_OK, adding EXTRA_UPDATE_ALBUM = 1 only if some photo change was
	 * reported.
	 */
	public void finishWithResult() {
		Intent intent = new Intent();
		if (photosChanged != 0) {
			intent.putExtra(EXTRA_UPDATE_ALBUM, 1);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == HotappViewIds.back) {
			finishWithResult();
		} else if (id == HotappViewIds.tv_edit) {
			if (adapter.getMode() == 256) {
				if (UserSession.hasCurrentUser(contactStore) && selectState != -1) {
					adapter.setMode(1);
				} else {
					adapter.setMode(16);
				}
			} else {
				adapter.setMode(256);
			}
			updateEditMode();
		} else if (id == HotappViewIds.tv_bottom_left) {
			// selection states: 0 all selected, 1 none selected, 2 partly selected
			int state = adapter.getSelectionState();
			// Partial or empty selection selects everything, and a full selection is inverted.
			// updateBottomButtons then relabels the buttons from the new state.
			if (state == 1 || state == 2) {
				adapter.selectAll();
			} else if (state == 0) {
				adapter.invertSelection();
			}
			updateBottomButtons();
		} else if (id == HotappViewIds.tv_bottom_right) {
			int state = adapter.getMode();
			// Delete asks for confirmation only in edit mode with at least one photo selected.
			// AlbumTaskStarter runs once the user confirms.
			if (state == 256 && adapter.getSelectionState() != 1) {
				new PopupHelper(this).showTipConfirm(v, getString(StringResourceIds.delete_photo), getString(StringResourceIds.sure_to_delete_photo),
						new AlbumTaskStarter(this));
			}
		}
	}

	/**
	 * Entering edit mode starts with delete disabled, and updateBottomButtons enables it once the
	 * selection state is 0 or 2.
	 */
	final void updateEditMode() {
		if (adapter.getMode() == 256) {
			bottomRightText.setEnabled(false);
			bottomLeftText.setText(getString(StringResourceIds.album_select_all));
			editText.setText(getString(StringResourceIds.cancel));
			managerBar.setVisibility(View.VISIBLE);
		} else {
			editText.setText(getString(StringResourceIds.edit));
			managerBar.setVisibility(View.GONE);
		}
		refreshEditButton();
		refreshTitle();
	}

	/**
	 * Does nothing outside edit mode. Example: selecting one of three photos gives state 2, which
	 * enables delete and keeps the select-all label.
	 */
	private void updateBottomButtons() {
		if (adapter.getMode() == 256) {
			switch (adapter.getSelectionState()) {
			case 0:
				bottomRightText.setEnabled(true);
				bottomLeftText.setText(getString(StringResourceIds.album_select_reverse));
				break;
			case 1:
				bottomRightText.setEnabled(false);
				bottomLeftText.setText(getString(StringResourceIds.album_select_all));
				break;
			case 2:
				bottomRightText.setEnabled(true);
				bottomLeftText.setText(getString(StringResourceIds.album_select_all));
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In mode 1, grid position 0 is the upload entry, so photo positions are shifted down by
		// one. Request code 10 marks the picker result in onActivityResult.
		if (adapter.getMode() == 1) {
			//to upload photos
			if (position == 0) {
				contactStore = new SharedPrefsConfigStore(this);
				Intent intent = new Intent(this, SelectPicActivity.class);
				intent.putExtra("show_des", true);
				intent.putExtra("multi_photo", true);
				startActivityForResult(intent, 10);
			} else {
				onPhotoItemClick(parent.getItemAtPosition(position), parent, view, position - 1, id);
			}
		} else {
			// Edit mode toggles the item at the raw grid position, with no upload entry to skip.
			if (adapter.getMode() == 256) {
				parent.getItemAtPosition(position);
				adapter.toggleSelection(position);
				updateBottomButtons();
			} else {
				onPhotoItemClick(parent.getItemAtPosition(position), parent, view, position, id);
			}
		}
	}

	/**
	 * Subtracting the number of cached upload entries turns the position into an index into the
	 * photo list. Example: 2 uploading entries and position 5 give photo index 3, which becomes
	 * the start index in AlbumPhotoActivity or the selected index in the preview.
	 */
	private void onPhotoItemClick(Object obj, AdapterView<?> parent, View view, int position, long id) {
		if (obj instanceof AlbumPhotoInfo) {
			int itemListSize = position - adapter.getContacts().size();
			if (!isPreviewOnly) {
				Bundle bundle = new Bundle();
				Intent intentToPhotoPage = new Intent(this, AlbumPhotoActivity.class);
				bundle.putParcelableArrayList(EXTRA_ALBUM_PHOTO_LIST, (ArrayList) adapter.getPhotos());
				bundle.putInt(EXTRA_SET_ICON, itemListSize);
				bundle.putString(AlbumHelper.CIRCLE_ID_EXTRA_KEY, circleId);
				intentToPhotoPage.putExtras(bundle);
				// Request code 5 makes onActivityResult reload the album when this page returns.
				startActivityForResult(intentToPhotoPage, 5);
			} else {
				Intent intent = new Intent(this, ImagePreviewActivity.class);
				ArrayList<ImagePreviewActivity.ImagePreviewInfo> photoInfoList = new ArrayList<ImagePreviewActivity.ImagePreviewInfo>();
				List<AlbumPhotoInfo> photos = adapter.getPhotos();
				final int size = photos.size();
				for (int i = 0; i < size; i++) {
					ImagePreviewActivity.ImagePreviewInfo previewInfo = new ImagePreviewActivity.ImagePreviewInfo();
					previewInfo.thumbnailUrl = photos.get(i).getDescription();
					previewInfo.url = photos.get(i).getPhotoUrl();
					photoInfoList.add(previewInfo);
				}
				intent.putExtra("extra_photo_list", photoInfoList);
				intent.putExtra("extra_selected_index", itemListSize);
				startActivity(intent);
			}
		} else if (obj instanceof UploadAlbumCacheInfo) {
			UploadAlbumCacheInfo uploadingInfo = (UploadAlbumCacheInfo) obj;
			if (uploadingInfo.getState() == 1) {
				String[] titles = new String[] { getString(StringResourceIds.upload_all),
						getString(StringResourceIds.upload_again), getString(StringResourceIds.delete) };
				new PopupHelper(this).showFourSelection(view, titles, new ContactActionListener(this, uploadingInfo));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 10 imports the chosen file paths and description with an AlbumImportTask.
		if (requestCode == 10) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					ArrayList<String> list = data.getStringArrayListExtra("select_photo_list");
					String descripiton = data.getStringExtra("extra_description");
					new AlbumImportTask(this, list, descripiton).execute();
					// Each return adds its flag to photosChanged, so a change from any earlier
					// return is still reported by finishWithResult.
					photosChanged |= data.getIntExtra(EXTRA_UPDATE_ALBUM, 0);
				}
			}
		} else if (resultCode == RESULT_OK && requestCode == 5) {
			// 重新加载一下相册。
			photosChanged |= data.getIntExtra(EXTRA_UPDATE_ALBUM, 0);
			loadAlbumPhotos();
		}
	}

	@Override
	public void onPhotosLoaded(List photoList, String photoOwner) {
		loadProgress.setVisibility(View.GONE);
		List contentList = adapter.getPhotos();
		userId = photoOwner;
		if (photoList != null && photoList.size() > 0 && contentList != null) {
			contentList.clear();
			contentList.addAll(photoList);
		}
		handler.sendEmptyMessage(MSG_LOAD_DONE);
	}

	@Override
	public void onResult(int result) {
		loadProgress.setVisibility(View.GONE);
		if (result == AlbumHelper.RESULT_NO_DATA) {
			adapter.getPhotos().clear();
			handler.sendEmptyMessage(MSG_LOAD_DONE);
		}
	}

	@Override
	public void onUploadResult(boolean result, UploadAlbumCacheInfo info, AlbumPhotoInfo albumPhotoInfo) {
		// A successful upload deletes the local file. The grid update is posted with View.post, so
		// it runs on the UI thread.
		if (result) {
			FileUtils.deleteRecursively(info.getImagePath());
		}
		gridView.post(new AlbumUpdateRunnable(this, info, result, albumPhotoInfo));
	}
}
