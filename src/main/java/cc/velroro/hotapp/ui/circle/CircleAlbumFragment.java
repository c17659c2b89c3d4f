/*
 * Shows a grid of album photos for one user or one circle, mixing photos from the server with
 * cached local uploads that are pending or failed. onCreate registers with the shared upload
 * manager and reads the circle from the host activity, which sets mode, ids and permission before
 * onCreateView builds the adapter from them. Loading runs off the UI thread through
 * LoadPhotosRunnable, which fills the adapter and then posts MSG_LOAD_LIST, so CircleAlbumHandler
 * may ask AlbumHelper for a fresh list that returns through onPhotosLoaded or onResult. The
 * adapter mode drives the screen: 1 puts an add cell first, 16 only browses, and 256 is
 * multi-select editing with the bottom manage bar. Upload results arrive through onUploadResult
 * and are applied on the UI thread by UploadResultRunnable.
 */
package cc.velroro.hotapp.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.circle.CircleEventCallback;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.contacts.UploadAlbumCacheHelper;
import cc.velroro.hotapp.contacts.UploadAlbumCacheInfo;
import cc.velroro.hotapp.session.AlbumHelper;
import cc.velroro.hotapp.session.AlbumLoadListener;
import cc.velroro.hotapp.session.AlbumSelectListener;
import cc.velroro.hotapp.session.ChatAvailability;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.AlbumPhotoActivity;
import cc.velroro.hotapp.ui.ImagePreviewActivity;
import cc.velroro.hotapp.ui.ImagePreviewActivity.ImagePreviewInfo;
import cc.velroro.hotapp.ui.base.BaseFragment;
import cc.velroro.hotapp.util.PopupHelper;
import cc.velroro.hotapp.util.FileUtils;
import cc.velroro.hotapp.xmpp.SelectPicActivity;

import hk.taldazo.common.task.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class CircleAlbumFragment extends BaseFragment implements OnClickListener, OnItemClickListener, AlbumSelectListener, AlbumLoadListener, UploadListener
{

	/**
	 * Bundle key for the index of the tapped photo, passed to AlbumPhotoActivity.
	 */
	public static String SET_ICON_KEY = "SETICON";
	/**
	 * Bundle key for the full server photo list, passed to AlbumPhotoActivity.
	 */
	public static String USER_ALBUM_PHOTO_LIST_KEY = "USERALBUMPHOTOLIST";
	/**
	 * Int extra read into pendingCount from the results of the picker and the photo screen.
	 */
	public static String UPDATE_ALBUM_KEY = "UPDATEALBUM";

	/**
	 * Message codes for CircleAlbumHandler: 1 refreshes the grid unless editing, 2 also refreshes
	 * the title, and 3 may reload the list from the server.
	 */
	public static int MSG_REFRESH = 1;
	public static int MSG_REFRESH_TITLE = 2;
	public static int MSG_LOAD_LIST = 3;

	/**
	 * Host activity, cast in onCreate; it also supplies the circle info and the refreshed flag
	 * read by the handler.
	 */
	CircleActivity circleActivity;

	public TextView getEditButton()
	{
		return editButton;
	}

	public RelativeLayout getTitleBar()
	{
		return titleBar;
	}

	/**
	 * onCreate sets this flag to true, so a call made before onCreate is overwritten; only a later
	 * call can suppress the load in onActivityCreated.
	 */
	public void setLoadOnCreate(boolean loadOnCreate)
	{
		this.loadOnCreate = loadOnCreate;
	}

	private RelativeLayout titleBar;
	/**
	 * Set in onAttach only when the activity implements CircleEventCallback, and cleared in
	 * onDetach, hence every null check. The third argument is 1 with a visible edit button, 0 with
	 * a hidden one, 2 on leaving edit mode and 3 after a content change.
	 */
	CircleEventCallback callback;

	/**
	 * mode : whether this activity show user album or circle album <br>
	 * 0: user album; 1: circle album
	 */
	String mode = "0";
	/**
	 * An empty value means a personal album; this changes the default title and which pending
	 * uploads are counted.
	 */
	String circleId;
	/**
	 * Taken from the circle's announcement, then replaced by whatever owner AlbumHelper reports in
	 * onPhotosLoaded.
	 */
	String albumOwner;
	/**
	 * In mode 0, editing is granted only when this equals the current user's account; it is set to
	 * null for a circle album.
	 */
	String selfId;
	/**
	 * True only when GroupContactsDao reports the current user as founder of circleId; passed to
	 * ChatAvailability.
	 */
	private boolean inCircle = false;
	/**
	 * When true, tapping a photo opens the read-only ImagePreviewActivity instead of
	 * AlbumPhotoActivity.
	 */
	private boolean previewOnly = false;
	/**
	 * -1 means no rights and 1 means the user may add and manage. With a current user, any value
	 * other than -1 gives adapter mode 1, otherwise mode 16.
	 */
	int permission = -1;
	/**
	 * Set to 1 when uploads are queued or photos deleted, or taken from the UPDATE_ALBUM_KEY
	 * result extra.
	 */
	int pendingCount = 0;
	/**
	 * For a circle this is the circle's create time, compared with the first photo's update time
	 * to decide a reload; while unset, MSG_LOAD_LIST never calls the server.
	 */
	long albumId = AlbumHelper.UNSET_ID_LONG;

	/**
	 * Kept because the instance is retained, so onCreateView reuses it instead of inflating again.
	 */
	private View rootView;
	private ChatAvailability photoSource;
	CircleInfo circleInfo;

	/**
	 * Checked in onActivityCreated; onUploadResult sets it again so that the next creation
	 * reloads.
	 */
	private boolean loadOnCreate;

	/** 上传图片管理器 */
	AlbumUploadManager photoStateManager;

	private ProgressBar titleProgress;
	private TextView editButton;
	private TextView titleText;
	ProgressBar progressBar;
	private GridView gridView;
	AlbumAdapter photoAdapter;
	/**
	 * Loads the album from the server and reports back through the AlbumLoadListener and
	 * AlbumSelectListener methods of this fragment.
	 */
	AlbumHelper uploadManager;
	private String albumTitle;
	/**
	 * Store backed by shared preferences, used here to read the current user account.
	 */
	ConfigStore account;

	/** 管理图片的工具条 */
	private View manageBar;

	/** bottom menu buttons */
	private TextView bottomLeftButton, bottomRightButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The order matters: initUploader creates account before loadCircleInfo reads the user id,
		// and both run before onCreateView so that initViews sees circleId, inCircle and
		// permission.
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		loadOnCreate = true;
		circleActivity = (CircleActivity) getActivity();
		initUploader();
		loadCircleInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The first call inflates the view. Later calls detach the retained view from its old
		// parent before returning it, because a view can have only one parent.
		if (rootView == null)
		{
			rootView = View.inflate(getActivity(), LayoutResources.fragment_circle_image, null);
			initViews(rootView);
		}
		else
		{
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
			{
				parent.removeView(rootView);
			}
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (loadOnCreate)
		{
			loadAlbumPhotos();
		}

	}

	private void initViews(View rootView)
	{
		titleBar = (RelativeLayout) rootView.findViewById(HotappViewIds.aibum_title_bar);
		manageBar = rootView.findViewById(HotappViewIds.ll_manager);

		editButton = (TextView) rootView.findViewById(HotappViewIds.tv_edit);
		titleText = (TextView) rootView.findViewById(HotappViewIds.photos_title_tv);
		progressBar = (ProgressBar) rootView.findViewById(HotappViewIds.pb);

		editButton.setOnClickListener(this);

		bottomLeftButton = (TextView) rootView.findViewById(HotappViewIds.tv_bottom_left);
		bottomRightButton = (TextView) rootView.findViewById(HotappViewIds.tv_bottom_right);
		bottomRightButton.setOnClickListener(this);
		bottomLeftButton.setOnClickListener(this);

		// A title exists here only when loadCircleInfo found a circle.
		if (!TextUtils.isEmpty(albumTitle))
		{
			titleText.setText(albumTitle);
		}

		gridView = (GridView) rootView.findViewById(HotappViewIds.my_album_gv);
		// Built from the inCircle and circleId values that loadCircleInfo computed.
		photoSource = new ChatAvailability(circleActivity, account, inCircle, circleId, true);
		photoAdapter = new AlbumAdapter(circleActivity, photoSource);
		gridView.setAdapter(photoAdapter);
		gridView.setOnItemClickListener(this);

		titleProgress = (ProgressBar) rootView.findViewById(HotappViewIds.pb_title);

		// Mode 1 makes position 0 the add cell handled in onItemClick; mode 16 only browses.
		if (UserSession.hasCurrentUser(account) && permission != -1) photoAdapter.setMode(1);
		else
			photoAdapter.setMode(16);

		updateEditButton();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// A failed cast is caught and logged, which leaves callback null so that events are
		// skipped.
		try
		{
			callback = (CircleEventCallback) activity;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		callback = null;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Registered on a shared instance in initUploader, so it is removed here.
		photoStateManager.removeListener(this);
	}

	public void goBack()
	{

	}

	private void loadAlbumPhotos()
	{
		// Runs the local query on TaskExecutor so that database work stays off the UI thread.
		TaskExecutor.execute(new LoadPhotosRunnable(this));
	}

	/**
	 * Runs on the UI thread, posted by LoadPhotosRunnable. Cached uploads the manager is still
	 * sending are marked 0, all others 1, which offers retry. Only changed states are written back.
	 * An empty cache leaves the adapter's pending list untouched.
	 */
	final void updatePhotoStates()
	{
		// Cached uploads filtered by current user, album owner and circle.
		List<UploadAlbumCacheInfo> photos = UploadAlbumCacheHelper.listAlbums(circleActivity, UserSession.getUserAccount(account), albumOwner, circleId);
		if (photos != null && photos.size() > 0)
		{
			for (UploadAlbumCacheInfo uploadAlbumCacheInfo : photos)
			{
				int state = uploadAlbumCacheInfo.getState();
				if (photoStateManager.isAlreadyUploading(uploadAlbumCacheInfo)) uploadAlbumCacheInfo.setState(0);
				else
					uploadAlbumCacheInfo.setState(1);
				if (state != uploadAlbumCacheInfo.getState())
				{
					UploadAlbumCacheHelper.updateAlbumState(circleActivity, uploadAlbumCacheInfo);
				}
			}
			// Replaces the adapter's cached-upload list as a whole with the rewritten states.
			photoAdapter.getContacts().clear();
			photoAdapter.getContacts().addAll(photos);
			handler.sendEmptyMessage(MSG_REFRESH_TITLE);
		}
	}

	/**
	 * The button shows when the adapter has restricted items and either photoSource permits it or
	 * permission is 1. Without restricted items it is hidden, except in mode 256, where it is left
	 * alone so that Cancel stays reachable. Each decision is reported to the callback.
	 */
	public void updateEditButton()
	{
		if (photoAdapter.hasRestrictedItems())
		{
			if (!photoSource.isPermitted())
			{
				// not allowed
				if (permission == 1)
				{
					editButton.setVisibility(View.VISIBLE);
					if (callback != null) callback.onCircleEvent(1, null, 1);
				}
				else
				{
					editButton.setVisibility(View.GONE);
					if (callback != null) callback.onCircleEvent(1, null, 0);
				}
			}
			else
			{
				editButton.setVisibility(View.VISIBLE);
				if (callback != null) callback.onCircleEvent(1, null, 1);
			}
		}
		else
		{
			if (photoAdapter.getMode() != 256)
			{
				editButton.setVisibility(View.GONE);
				if (callback != null) callback.onCircleEvent(1, null, 0);
			}
		}

	}

	final void updateTitle()
	{
		// getString needs an attached fragment, so the method returns early once the activity is
		// gone or finishing.
		if (getActivity() == null || getActivity().isFinishing()) return;
		if (photoAdapter.getMode() == 256)
		{
			titleText.setText(getString(StringResourceIds.album_photo_manager));
		}
		else
		{
			String userId = UserSession.getUserAccount(account);
			boolean pending;

			// A personal album counts only pending uploads outside circles; a circle album counts
			// only that circle's uploads.
			if (TextUtils.isEmpty(circleId))
			{
				pending = UploadAlbumCacheHelper.hasPendingNonCircleAlbums(circleActivity, userId);
			}
			else
			{
				pending = UploadAlbumCacheHelper.hasPendingAlbums(circleActivity, userId, circleId);
			}

			// While uploads are pending, the title reads as uploading and shows the small spinner;
			// afterwards the album title or a default is restored.
			if (pending)
			{
				titleText.setText(getString(StringResourceIds.multi_uploading));
				titleProgress.setVisibility(View.VISIBLE);
			}
			else
			{
				titleProgress.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(albumTitle))
				{
					titleText.setText(albumTitle);
				}
				else
				{
					if (TextUtils.isEmpty(circleId))
					{
						titleText.setText(getString(StringResourceIds.myphotos));
					}
					else
					{
						titleText.setText(getString(StringResourceIds.circlephotos));
					}
				}
			}
		}

	}

	private void initUploader()
	{
		// account must exist before loadCircleInfo reads the user id from it.
		account = new SharedPrefsConfigStore(circleActivity);
		uploadManager = new AlbumHelper(circleActivity);
		uploadManager.setLoadListener(this);
		uploadManager.setSelectListener(this);
		// This is the process-wide instance, which is why onDestroy must remove this listener.
		photoStateManager = AlbumUploadManager.getInstance();
		photoStateManager.addListener(this);
	}

	private void loadCircleInfo()
	{
		// The circle comes from the host activity; without one, mode stays "0".
		circleInfo = ((CircleActivity) getActivity()).getCircleInfo();
		String userId = UserSession.getUserAccount(account);

		if (circleInfo != null)
		{
			mode = "1";
			selfId = null;
			albumOwner = circleInfo.getAnnouncement();
			circleId = circleInfo.getCircleId();
			albumTitle = circleActivity.getString(StringResourceIds.circlephotos);
			albumId = circleInfo.getCreateTime();

		}

		if (mode.equals("1"))
		{
			// With both the owner and the circle id empty, an exception is thrown and caught only
			// to log a stack trace. The return skips the permission and founder checks, so
			// permission stays -1.
			if (TextUtils.isEmpty(albumOwner) && TextUtils.isEmpty(circleId))
			{
				try
				{
					throw new Exception("you must pass the full extra");
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
				return;
			}
		}

		if (mode.equals("0"))
		{
			if (!TextUtils.isEmpty(userId) && userId.equals(selfId))
			{
				previewOnly = false;
				permission = 1;
			}
			else previewOnly = true;
		}
		else if (mode.equals("1"))
		{
			// Looks up the stored circle record for the current user; with no record the album
			// becomes preview-only with no rights.
			CircleInfo circleInfo = CircleDao.getCircle(circleActivity, userId, circleId);
			if (circleInfo == null)
			{
				previewOnly = true;
				permission = -1;
			}
			else
			{
				// The creator, or any user when the circle state is 1, gets permission 1.
				// Otherwise permission stays -1 while previewOnly stays false.
				if (userId.equals(circleInfo.getCreatorId()) || circleInfo.getState() == 1) permission = 1;

				// The id and owner are refreshed from the stored record rather than from the
				// activity's copy.
				circleId = circleInfo.getCircleId();
				albumOwner = circleInfo.getAnnouncement();
			}
		}

		if (!TextUtils.isEmpty(circleId))
		{
			if (GroupContactsDao.isGroupFounder(circleActivity, userId, circleId))
			{
				inCircle = true;
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request 10 is the picker opened from the add cell: the chosen paths and description go
		// to SaveSelectedPhotosTask. Request 5 is AlbumPhotoActivity, whose result triggers a
		// reload.
		if (requestCode == 10)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				if (data != null)
				{
					ArrayList<String> photoPaths = data.getStringArrayListExtra("select_photo_list");
					String description = data.getStringExtra("extra_description");
					new SaveSelectedPhotosTask(this, photoPaths, description).execute(new Void[0]);

					pendingCount = data.getIntExtra(UPDATE_ALBUM_KEY, 0);
				}
			}
		}
		else if (resultCode == Activity.RESULT_OK && requestCode == 5)
		{
			pendingCount = data.getIntExtra(UPDATE_ALBUM_KEY, 0);
			loadAlbumPhotos();
		}
		// Event 3 is sent after every result, including a cancelled one.
		if (callback != null) callback.onCircleEvent(1, null, 3);
	}

	final void refreshEditMode()
	{
		// Entering edit mode disables delete until something is selected, offers select all, and
		// turns the edit button into Cancel. Leaving hides both the manage bar and the title bar.
		if (photoAdapter.getMode() == 256)
		{
			bottomRightButton.setEnabled(false);
			bottomLeftButton.setText(getString(StringResourceIds.album_select_all));
			editButton.setText(getString(StringResourceIds.cancel));
			if (callback != null) callback.onCircleEvent(1, null, 1);
			manageBar.setVisibility(View.VISIBLE);
		}
		else
		{
			editButton.setText(getString(StringResourceIds.edit));
			if (callback != null) callback.onCircleEvent(1, null, 2);
			manageBar.setVisibility(View.GONE);
			titleBar.setVisibility(View.GONE);
		}

		updateEditButton();
		updateTitle();
	}

	@Override
	public void onUploadResult(boolean uploaded, UploadAlbumCacheInfo photo, AlbumPhotoInfo photoInfo)
	{
		// Ignored once the fragment has left its activity.
		if (getActivity() == null || isDetached()) return;
		if (uploaded)
		{
			// After a successful upload the local compressed copy is deleted; a failed upload
			// keeps its file for a retry.
			FileUtils.deleteRecursively(photo.getImagePath());
		}
		// Posting to the grid moves the adapter changes onto the UI thread.
		gridView.post(new UploadResultRunnable(this, photo, uploaded, photoInfo));
		loadOnCreate = true;
	}

	@SuppressWarnings(
	{ "rawtypes", "unchecked" })
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		if (photoAdapter.getMode() == 1)
		{
			// the first cell opens the picker for new uploads
			if (position == 0)
			{
				account = new SharedPrefsConfigStore(circleActivity);
				Intent intent = new Intent(circleActivity, SelectPicActivity.class);
				intent.putExtra("show_des", true);
				intent.putExtra("multi_photo", true);
				startActivityForResult(intent, 10);

			}
			else
			{
				// The add cell takes position 0, so server items shift by one: tapping position 3
				// passes 2.
				onPhotoSelected(parent.getItemAtPosition(position), parent, view, position - 1, id);
			}
		}
		else if (photoAdapter.getMode() == 256)
		{
			parent.getItemAtPosition(position);
			// In edit mode a tap toggles selection and updates the bottom buttons instead of
			// opening anything.
			photoAdapter.toggleSelection(position);
			updateSelectButtons();
		}
		else
		{
			onPhotoSelected(parent.getItemAtPosition(position), parent, view, position, id);
		}
	}

	/**
	 * State 1 is the only one that disables delete; state 0 offers reverse selection, and states 1
	 * and 2 offer select all.
	 */
	private void updateSelectButtons()
	{
		if (photoAdapter.getMode() == 256)
		{
			switch (photoAdapter.getSelectionState())
			{
				case 0:
					bottomRightButton.setEnabled(true);
					bottomLeftButton.setText(getString(StringResourceIds.album_select_reverse));
					break;
				case 1:
					bottomRightButton.setEnabled(false);
					bottomLeftButton.setText(getString(StringResourceIds.album_select_all));
					break;
				case 2:
					bottomRightButton.setEnabled(true);
					bottomLeftButton.setText(getString(StringResourceIds.album_select_all));
					break;
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private void onPhotoSelected(Object item, AdapterView parent, final View view, final int position, long id)
	{
		if (item instanceof AlbumPhotoInfo)
		{
			// Cached uploads come before server photos, so the photo index is the position minus
			// their count: with 2 cached uploads, position 5 gives photo 3.
			int photoPosition = position - photoAdapter.getContacts().size();
			if (!previewOnly)
			{
				Bundle bundle = new Bundle();
				Intent intent = new Intent(circleActivity, AlbumPhotoActivity.class);
				bundle.putParcelableArrayList(USER_ALBUM_PHOTO_LIST_KEY, (ArrayList) photoAdapter.getPhotos());
				bundle.putInt(SET_ICON_KEY, photoPosition);
				bundle.putString(AlbumHelper.CIRCLE_ID_EXTRA_KEY, circleId);
				intent.putExtras(bundle);
				startActivityForResult(intent, 5);
			}
			else
			{
				Intent intent = new Intent(circleActivity, ImagePreviewActivity.class);
				// The preview list holds every photo in order, so that photoPosition indexes into
				// it.
				ArrayList<ImagePreviewInfo> urls = new ArrayList<ImagePreviewInfo>();
				List<AlbumPhotoInfo> photos = photoAdapter.getPhotos();
				for (int i = 0, size = photos.size(); i < size; i++)
				{
					ImagePreviewInfo previewInfo = new ImagePreviewInfo();
					previewInfo.thumbnailUrl = photos.get(i).getDescription();
					previewInfo.url = photos.get(i).getPhotoUrl();
					urls.add(previewInfo);
				}
				intent.putExtra("extra_photo_list", urls);
				intent.putExtra("extra_selected_index", photoPosition);
				startActivity(intent);
			}
		}
		else if (item instanceof UploadAlbumCacheInfo)
		{
			UploadAlbumCacheInfo uploadAlbumCacheInfo = (UploadAlbumCacheInfo) item;
			// Only items in state 1, which updatePhotoStates gives to uploads not in progress, get
			// the menu; its options 0, 1 and 2 are handled by MenuChoiceListener.
			if (uploadAlbumCacheInfo.getState() == 1)
			{
				String[] menu =
				{ getString(StringResourceIds.upload_all), getString(StringResourceIds.upload_again), getString(StringResourceIds.delete) };

				PopupHelper popup = new PopupHelper(circleActivity);
				popup.showFourSelection(view, menu, new MenuChoiceListener(this, uploadAlbumCacheInfo));
			}
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onPhotosLoaded(List photos, String albumOwner)
	{
		progressBar.setVisibility(View.GONE);
		List<AlbumPhotoInfo> currentPhotos = photoAdapter.getPhotos();
		this.albumOwner = albumOwner;
		// A null or empty result keeps the photos already shown; the owner is replaced in every
		// case.
		if (photos != null && photos.size() > 0 && currentPhotos != null)
		{
			currentPhotos.clear();
			currentPhotos.addAll(photos);
		}

		handler.sendEmptyMessage(MSG_REFRESH);
	}

	@Override
	public void onResult(int resultCode)
	{
		progressBar.setVisibility(View.GONE);
		// Only RESULT_NO_DATA clears the server photos; any other code just hides the spinner.
		if (resultCode == AlbumHelper.RESULT_NO_DATA)
		{
			photoAdapter.getPhotos().clear();
			handler.sendEmptyMessage(MSG_REFRESH);
		}
	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		if (viewId == HotappViewIds.back)
		{
			goBack();
		}
		else if (viewId == HotappViewIds.tv_edit)
		{
			// The edit button toggles between mode 256 and the normal mode chosen by the same rule
			// as in initViews.
			if (photoAdapter.getMode() == 256)
			{
				if (UserSession.hasCurrentUser(account) && permission != -1) photoAdapter.setMode(1);
				else
					photoAdapter.setMode(16);
			}
			else
			{
				photoAdapter.setMode(256);
			}
			refreshEditMode();
		}
		else if (viewId == HotappViewIds.tv_bottom_left)
		{
			int selectionState = photoAdapter.getSelectionState();
			// States 1 and 2 select all and state 0 inverts, matching the labels set in
			// updateSelectButtons.
			if (selectionState == 1 || selectionState == 2)
			{
				photoAdapter.selectAll();
			}
			else if (selectionState == 0)
			{
				photoAdapter.invertSelection();
			}
			updateSelectButtons();
		}
		else if (viewId == HotappViewIds.tv_bottom_right)
		{
			if (photoAdapter.getMode() == 256)
			{
				int selectionState = photoAdapter.getSelectionState();
				// Delete asks for confirmation, except in state 1, which updateSelectButtons
				// treats as having nothing to delete.
				if (selectionState != 1)
				{
					// delete
					new PopupHelper(circleActivity).showTipConfirm(v, getString(StringResourceIds.delete_photo), getString(StringResourceIds.sure_to_delete_photo), new DeleteConfirmListener(this));
				}
			}
		}
	}

	/**
	 * The default Handler constructor binds to the looper of the thread that creates the fragment;
	 * every task in this package posts its UI work through it.
	 */
	Handler handler = new CircleAlbumHandler(this);

}
