/*
 * Acts as a photo picker: the user takes a photo or chooses one, and the activity then chains
 * through preview, crop, multi-select or description screens before returning a result. Intent
 * extras read in onCreate choose the route. Portrait mode ends in a square crop, multiPhoto opens
 * the in-app multi-photo selector, and showDes sends a camera shot through a description screen.
 * photoPath and cropPath carry file locations between the launch of each child screen and its
 * onActivityResult callback. The outcome goes back through setResult, or, when the launching
 * intent carries the ChatActivity flag, by restarting ChatActivity and bringing it to the front.
 */
package cc.velroro.hotapp.xmpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.AddDesForPhotoActivity;
import cc.velroro.hotapp.ui.LocalPhotoSelectorActiviy;
import cc.velroro.hotapp.ui.PhotoSelectorPreviewActivity;
import cc.velroro.hotapp.util.FileUtils;
import cc.velroro.hotapp.util.MediaPathUtils;
import hk.taldazo.common.util.StorageHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SelectPicActivity extends Activity implements View.OnClickListener {
	/**
	 * Each constant below is a request code that onActivityResult dispatches on, so their values
	 * must stay distinct; RESULT_DES is also a request code, for the description screen.
	 */
	private static final int REQUEST_SELECTPIC = 2;
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_PREVIEW = 4;
	private static final int SELECT_PORTRAIT_PIC = 6;
	private static final int CROP_PORTRAIT_PIC = 7;
	private static final int REQUEST_CAMERA_PORTRAIT_PIC = 5;
	// 选取多张图
	private static final int PICK_MULTI_PHOTO = 9;
	private static final int CLICK_PHOTO = 8;
	private static final int RESULT_DES = 10;
	private static final int REQUEST_LOCAL_PHOTO_PRE = 11;
	/**
	 * Absolute path of the file the camera writes into; null when the file could not be created.
	 * It is saved in instance state so it survives re-creation while the camera is in front.
	 */
	private String photoPath;
	/**
	 * Output file chosen by startCrop; onActivityResult checks that it exists before reporting it.
	 */
	private String cropPath;
	/**
	 * The launching intent, assigned in initClickListerners. Later it is reused and mutated as the
	 * result intent or as the intent that restarts ChatActivity.
	 */
	private Intent intent;
	private String chatKey;
	private ConfigStore helper;
	/**
	 * Routing flags taken from the launching intent; startCamera and openGallery use them to
	 * choose the request code.
	 */
	private boolean portraitFlag = false;
	private boolean multiPhoto = false;
	private boolean showDes = false;
	private boolean showFullImageCheck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.chat_selectpic);
		helper = new SharedPrefsConfigStore(this);
		chatKey = UserSession.getUserAccount(helper);
		// Portrait mode is on only when the "SET_PORTRAIT" extra holds exactly the string
		// "SET_PORTRAIT"; any other value, or no extra, leaves it off.
		if ("SET_PORTRAIT".equals(this.getIntent().getStringExtra(
				"SET_PORTRAIT")))
			portraitFlag = true;
		multiPhoto = getIntent().getBooleanExtra("multi_photo", false);
		showDes = getIntent().getBooleanExtra("show_des", false);
		showFullImageCheck = getIntent().getBooleanExtra(
				"show_full_image_check", false);
		initClickListerners();
	}

	private void initClickListerners() {
		findViewById(HotappViewIds.dialog_layout).setOnClickListener(this);
		findViewById(HotappViewIds.btn_take_photo).setOnClickListener(this);
		findViewById(HotappViewIds.btn_pick_photo).setOnClickListener(this);
		findViewById(HotappViewIds.btn_cancel).setOnClickListener(this);
		// onActivityResult depends on this assignment, so this method must run in onCreate before
		// any child screen is launched.
		intent = getIntent();
	}

	@Override
	public void onClick(View v) {
		// Only the take and pick buttons start work; every other registered view, including the
		// background layout and cancel, closes the activity.
		int id = v.getId();
		if (id == HotappViewIds.btn_take_photo) {
			// The camera is launched only if some app resolves ACTION_IMAGE_CAPTURE; starting an
			// unresolvable intent would throw ActivityNotFoundException.
			if (isIntentResolvable(this, MediaStore.ACTION_IMAGE_CAPTURE)) { // 如果原生的拍照存在
				startCamera();
			} else {
				Toast.makeText(this, getString(StringResourceIds.cant_take_photo),
						Toast.LENGTH_SHORT).show();
			}
		} else if (id == HotappViewIds.btn_pick_photo) {
			openGallery();
		} else {
			finish();
		}
	}

	/**
	 * Creates the target file first and passes its file Uri as EXTRA_OUTPUT, so the full-size
	 * image is written to photoPath rather than returned in the result intent.
	 */
	private void startCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File photoFile = prepareCaptureFile();
		if (photoFile == null) {
			Toast.makeText(this, getString(StringResourceIds.cant_take_photo),
					Toast.LENGTH_SHORT).show();
			return;
		}
		photoPath = photoFile.getAbsolutePath();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		intent.putExtra("android.intent.extra.screenOrientation",
				ActivityInfo.SCREEN_ORIENTATION_USER);
		// The request code follows a fixed priority: showDes wins over portraitFlag, and the plain
		// camera code is used only when neither is set.
		if (showDes)
			startActivityForResult(intent, CLICK_PHOTO);
		else if (portraitFlag)
			startActivityForResult(intent, REQUEST_CAMERA_PORTRAIT_PIC);
		else
			startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * Any exception from file creation is logged and turned into a null return with photoPath
	 * cleared, which startCamera treats as "cannot take photo".
	 */
	private File prepareCaptureFile() {
		File photoFile = null;
		try {
			photoFile = createTempImageFile();
			photoPath = photoFile.getAbsolutePath();
		} catch (Exception ex) {
			ex.printStackTrace();
			photoPath = null;
		}

		return photoFile;
	}

	/**
	 * The prefix is IMG_ followed by the yyyyMMdd_HHmmss time and an underscore. createTempFile
	 * inserts a unique number before ".jpg", so two shots in the same second still get different
	 * files.
	 */
	private File createTempImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "IMG_" + timeStamp + "_";
		String dir = StorageHelper.getPathForResource(this,
				HotappViewIds.default_application_sdpath);

		File image = File.createTempFile(imageFileName, /* prefix */
				".jpg", /* suffix */
				new File(dir) /* directory */
		);
		return image;
	}

	/**
	 * Returns true when at least one activity matches the bare action under MATCH_DEFAULT_ONLY,
	 * meaning it would accept an implicit startActivity call.
	 */
	public static boolean isIntentResolvable(Context context, String action) {
		Intent intent = new Intent(action);
		return context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
				.size() > 0;
	}

	private void openGallery() {
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*");
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		if (multiPhoto) {
			Intent intent = new Intent(SelectPicActivity.this,
					LocalPhotoSelectorActiviy.class);
			intent.putExtra("EXTRA_BIGGER_DES",
					getIntent().getBooleanExtra("EXTRA_BIGGER_DES", false));
			intent.putExtra("finish", !showDes);
			intent.putExtra("show_full_image_check", showFullImageCheck);
			startActivityForResult(intent, PICK_MULTI_PHOTO);
		} else if (portraitFlag)
			startActivityForResult(intentFromGallery, SELECT_PORTRAIT_PIC);
		else
			startActivityForResult(intentFromGallery, REQUEST_SELECTPIC);
	}

	/**
	 * Any touch that reaches the activity itself, rather than a child view, closes the picker.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	};

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK and RESULT_CANCELED are handled; any other result code leaves the
		// activity open and only reaches super.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_SELECTPIC) {
				// A missing intent or Uri shows an error and returns early, which keeps the picker
				// open and skips super.onActivityResult.
				if (data == null) {
					Toast.makeText(this,
							getString(StringResourceIds.select_pic_error),
							Toast.LENGTH_LONG).show();
					return;
				}
				Uri originalUri = data.getData();
				if (originalUri == null) {
					Toast.makeText(this,
							getString(StringResourceIds.select_pic_error),
							Toast.LENGTH_LONG).show();
					return;
				}

				// The content Uri is resolved to a file path, and only paths ending in a png, jpg
				// or jpeg extension go on to preview.
				String selectPicFile = MediaPathUtils.getPathFromUri(this,
						originalUri);
				if (isValidImagePath(selectPicFile)) {
					Intent previewIntent = new Intent(this,
							PhotoPreviewActivity.class);
					// The same file serves as both the preview image and the original, because a
					// gallery pick has no separate scaled copy.
					previewIntent.putExtra(
							"file_path", selectPicFile); // 预览图
					previewIntent.putExtra(
							"original_file_path", selectPicFile); // 原图
					previewIntent.putExtra(
							"from_page", "SelectPicActivity");
					startActivityForResult(previewIntent, REQUEST_PREVIEW);
				}
			} else if (requestCode == REQUEST_CAMERA) {
				// A null photoPath means no capture file existed, so there is nothing to preview
				// and the picker closes.
				if (photoPath == null) {
					finish();
				} else {
					ArrayList<String> photoPathList = new ArrayList<String>();
					photoPathList.add(photoPath);
					Intent previewIntent = new Intent(this,
							PhotoSelectorPreviewActivity.class);
					// The single captured path is wrapped in a one-element list, because
					// PhotoSelectorPreviewActivity takes a list.
					previewIntent.putExtra("show_full_image_check", true); // 拍照只能选择大图
					previewIntent.putStringArrayListExtra(
							"preview_photo_list", photoPathList);
					startActivityForResult(previewIntent,
							REQUEST_LOCAL_PHOTO_PRE);
				}
			} else if (requestCode == REQUEST_LOCAL_PHOTO_PRE) {
				//设置是否使用原图
				if (data != null && data.getExtras() != null) {
					// A result is set only for a non-empty selection. When the caller is
					// ChatActivity, the list and the full-image choice are also sent by restarting
					// ChatActivity. The picker finishes in every branch here.
					ArrayList<String> selectPicPaths = data
							.getStringArrayListExtra("select_photo_list");
					boolean full_image_check = data.getBooleanExtra(
							"full_image_check", false);
					if (selectPicPaths != null && selectPicPaths.size() > 0)
						setResult(RESULT_OK, data);
					if (intent.getBooleanExtra("ChatActivity", false)) {
						intent.putStringArrayListExtra("image_path_list",
								selectPicPaths);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.setClass(this, ChatActivity.class);
						intent.putExtra("full_image_check", full_image_check);
						intent.putExtra("selectPic", true);
						startActivity(intent);
					}
					finish();
				} else {
					finish();
				}
			} else if (requestCode == REQUEST_PREVIEW) {
				// Copies the preview's two paths into the launching intent and returns that intent
				// as the result; the preview screen must send data back.
				intent.putExtra("file_path",
						data.getStringExtra("file_path"));
				intent.putExtra("original_file_path",
						data.getStringExtra("original_file_path"));
				setResult(RESULT_OK, intent);
				finish();
			} else if (requestCode == SELECT_PORTRAIT_PIC) {
				// Uses the same validation as a single gallery pick, but a valid image goes to the
				// square crop instead of the preview.
				if (data == null) {
					Toast.makeText(this,
							getString(StringResourceIds.select_pic_error),
							Toast.LENGTH_LONG).show();
					return;
				}
				Uri originalUri = data.getData();
				if (originalUri == null) {
					Toast.makeText(this,
							getString(StringResourceIds.select_pic_error),
							Toast.LENGTH_LONG).show();
					return;
				}

				String selectPicFile = MediaPathUtils.getPathFromUri(this,
						originalUri);

				if (isValidImagePath(selectPicFile))
					startCrop(selectPicFile);
			} else if (requestCode == REQUEST_CAMERA_PORTRAIT_PIC) {
				if (photoPath != null) {
					// The fresh camera file is scanned through StorageHelper before it is cropped.
					StorageHelper.scanFile(this, photoPath);
					startCrop(photoPath);
				}
			} else if (requestCode == CROP_PORTRAIT_PIC) {
				// The crop file path is reported as PORTRAIT_FILE_PATH only when the file really
				// exists. Otherwise the picker finishes without setting a result here.
				if (!TextUtils.isEmpty(cropPath))
					if (new File(cropPath).exists()) {
						if (data == null)
							data = new Intent();
						data.putExtra("PORTRAIT_FILE_PATH",
								cropPath);
						setResult(RESULT_OK, data);
					}
				finish();
			} else if (requestCode == CLICK_PHOTO) {
				// The captured photo goes to AddDesForPhotoActivity as a one-element list; its
				// answer comes back under RESULT_DES.
				Intent i = new Intent(this, AddDesForPhotoActivity.class);
				i.putExtra("EXTRA_DES_BIGGER", getIntent()
						.getBooleanExtra("EXTRA_BIGGER_DES",
								false));
				ArrayList<String> photoPaths = new ArrayList<String>();
				photoPaths.add(photoPath);
				i.putExtra("image_path_list", photoPaths);
				startActivityForResult(i, RESULT_DES);
			} else if (requestCode == PICK_MULTI_PHOTO) {
				// With showDes the selector already collected a description, so the paths and
				// extra_description are repackaged into a fresh result intent.
				if (showDes) {
					if (data != null) {
						ArrayList<String> selectPicPaths = data
								.getStringArrayListExtra("select_photo_list");
						Intent i = new Intent();
						i.putStringArrayListExtra("select_photo_list",
								selectPicPaths);
						i.putExtra("extra_description",
								data.getStringExtra("extra_description"));
						setResult(RESULT_OK, i);
						finish();
					}
				} else {
					if (data != null) {
						
						ArrayList<String> selectPicPaths = data
								.getStringArrayListExtra("select_photo_list");
						// Mirrors the REQUEST_LOCAL_PHOTO_PRE branch, but here the full-image flag
						// is read from the selector's result data.
						if (selectPicPaths != null && selectPicPaths.size() > 0)
							setResult(RESULT_OK, data);
						if (intent.getBooleanExtra("ChatActivity", false)) {
							intent.putStringArrayListExtra("image_path_list",
									selectPicPaths);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.setClass(this, ChatActivity.class);
							intent.putExtra("full_image_check", data.getBooleanExtra(
									"full_image_check", false));
							intent.putExtra("selectPic", true);
							startActivity(intent);
						}
						finish();
					}
				}
			} else if (requestCode == RESULT_DES) {
				if (resultCode == RESULT_OK) {
					if (data != null) {
						// Renames the description screen's keys (des, image_path_list) to the
						// select_photo_list and extra_description keys used by the
						// PICK_MULTI_PHOTO result, so callers get one result shape.
						String des = data.getStringExtra("des");
						ArrayList<String> selectPicPaths = data
								.getStringArrayListExtra("image_path_list");
						Intent i = new Intent();
						i.putStringArrayListExtra("select_photo_list",
								selectPicPaths);
						i.putExtra("extra_description", des);
						setResult(RESULT_OK, i);
						finish();
					}
				} else
					finish();
			}
		} else if (resultCode == RESULT_CANCELED) {
			// Cancelling any child screen also closes the picker.
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The check is case-sensitive on fixed spellings: ".jpg" and ".JPG" pass, while a mixed-case
	 * ".Jpg" or a null path is rejected with a toast.
	 */
	private boolean isValidImagePath(String selectPicFile) {
		if (selectPicFile == null
				|| !(selectPicFile.endsWith(".png")
						|| selectPicFile.endsWith(".PNG")
						|| selectPicFile.endsWith(".jpg")
						|| selectPicFile.endsWith(".JPG")
						|| selectPicFile.endsWith(".jpeg") || selectPicFile
							.endsWith(".JPEG"))) {
			Toast.makeText(this, getString(StringResourceIds.select_pic_inccorect),
					Toast.LENGTH_LONG).show();
			return false;

		}
		return true;

	}

	private void startCrop(String image) {
		// The crop output goes to the upload cache directory, named by the current millisecond
		// time plus ".jpg".
		cropPath = FileUtils.getUploadPhotoCachePath(this)
				+ System.currentTimeMillis() + ".jpg";
		Uri imageUri = Uri.fromFile(new File(cropPath));
		Uri originalUri = Uri.fromFile(new File(image));
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(originalUri, "image/*");
		// The crop is 1:1 and scaled to 400x400. Because return-data is false, the image is
		// written to EXTRA_OUTPUT instead of being returned as a bitmap in the result intent.
		cropIntent.putExtra("crop", "true");
		// aspectX aspectY 是裁剪框宽高的比例
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪后生成图片的宽高
		cropIntent.putExtra("outputX", 400);
		cropIntent.putExtra("outputY", 400);
		cropIntent.putExtra("return-data", false);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(cropIntent, CROP_PORTRAIT_PIC);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only photoPath is kept, under the key "file_path", which onRestoreInstanceState reads
		// back.
		outState.putString("file_path", photoPath);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		photoPath = savedInstanceState.getString("file_path");
	}
}
