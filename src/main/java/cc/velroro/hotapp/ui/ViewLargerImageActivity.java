package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.xmpp.SelectPicActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ViewLargerImageActivity extends BaseActivity implements View.OnClickListener
{
	private final String CLASS_NAME = ViewLargerImageActivity.class.getName();
	private ImageView largeImageView;
	private TextView replaceText;
	private DisplayImageOptions displayOptions;
	private String iconUrl;
	private String imageType;
	protected String groupId;
	private View backButton;
	private final int headDefaultDrawable = DrawableIds.bg_head_default_big;
	private final int groupDefaultDrawable = DrawableIds.bg_group_default_big;
	ConfigStore settings;
	String accountId;

	/**
	 * Set for both group image types; selects the group placeholder drawable and makes the
	 * "group_id" extra get read.
	 */
	boolean isGroupImage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(LayoutResources.activity_view_larger_image);
		initViews();
		loadImage();
	}

	/**
	 * Without an "image_type" extra nothing is loaded; an unrecognised type still loads the image,
	 * with head placeholders and the replace link left as laid out.
	 */
	private void loadImage()
	{
		imageType = getIntent().getStringExtra("image_type");

		if (imageType != null)
		{
			if (imageType.equals("own_image"))
			{
				replaceText.setVisibility(View.VISIBLE);
			}
			else if (imageType.equals("other_image"))
			{
				replaceText.setVisibility(View.GONE);
			}
			else if (imageType.equals("group_main_image"))
			{
				replaceText.setVisibility(View.VISIBLE);
				isGroupImage = true;
				groupId = getIntent().getStringExtra("group_id");
			}
			else if (imageType.equals("group_OTHER_image"))
			{
				replaceText.setVisibility(View.GONE);
				isGroupImage = true;
				groupId = getIntent().getStringExtra("group_id");
			}

			if (isGroupImage)
			{
				// RGB_565 and in-sample scaling cut decoded bitmap memory for a large image; one
				// drawable covers loading, an empty URL and failure.
				displayOptions = ImageLoadHelper.newDisplayOptions().showImageOnLoading(groupDefaultDrawable).showImageForEmptyUri(groupDefaultDrawable)
						.showImageOnFail(groupDefaultDrawable).cacheInMemory(false).bitmapConfig(Bitmap.Config.RGB_565)
						.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT).build();
			}
			else
			{
				displayOptions = ImageLoadHelper.newDisplayOptions().showImageOnLoading(headDefaultDrawable).showImageForEmptyUri(headDefaultDrawable)
						.showImageOnFail(headDefaultDrawable).cacheInMemory(false).bitmapConfig(Bitmap.Config.RGB_565)
						.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT).build();
			}

			iconUrl = getIntent().getStringExtra("iconurl");
			ImageLoadHelper.getImageLoader(this).displayImage(iconUrl, largeImageView, displayOptions);
		}
	}

	private void initViews()
	{
		backButton = findViewById(HotappViewIds.back);
		backButton.setOnClickListener(this);
		replaceText = (TextView) findViewById(HotappViewIds.tv_replace);
		replaceText.setOnClickListener(this);

		if (getIntent().hasCategory("FOUNDER_ID") && !getIntent().getStringExtra("FOUNDER_ID").equals(UserSession.getCurrentUser(settings)))
		{
				replaceText.setVisibility(View.GONE);
		}

		largeImageView = (ImageView) findViewById(HotappViewIds.iv_larger_image);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == HotappViewIds.back)
		{
			Intent intent = new Intent();
			intent.putExtra("PORTRAIT_FILE_PATH", iconUrl);
			if (!TextUtils.isEmpty(iconUrl) && iconUrl.startsWith("file://"))
				setResult(RESULT_OK, intent);

			finish();

		}
		else if (id == HotappViewIds.tv_replace)
		{
			settings = new SharedPrefsConfigStore(this);
			accountId = UserSession.getUserToken(settings);
			Intent mIntent = new Intent(this, SelectPicActivity.class);
			mIntent.putExtra("SET_PORTRAIT", "SET_PORTRAIT");

			// Request code 10 is matched in onActivityResult.
			startActivityForResult(mIntent, 10);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Runs the back control's handler first so the result is set before the activity closes.
		backButton.performClick();
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK && requestCode == 10 && data != null)
		{
			String imageFilePath = data.getStringExtra("PORTRAIT_FILE_PATH");
			String newImageURL = "file://" + imageFilePath;
			iconUrl = newImageURL;

			Intent intent = new Intent();
			intent.putExtra("PORTRAIT_FILE_PATH", newImageURL);

			// The same URL fills both entries of the array passed to
			// GroupContactsDao.updateGroupPortrait for groupId.
			String imageUrlArr[] =
			{ newImageURL, newImageURL };
			GroupContactsDao.updateGroupPortrait(this, groupId, imageUrlArr, null);
			ImageLoadHelper.getImageLoader(this).displayImage(newImageURL, largeImageView, displayOptions);
			setResult(RESULT_OK, intent);

			PortraitUploadTask2 task = new PortraitUploadTask2(this, imageFilePath);
			task.execute();
		}
	}
}
