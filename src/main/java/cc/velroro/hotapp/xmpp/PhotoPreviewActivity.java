/*
 * Full-screen preview of one image given by the original_file_path extra, either an http URL or a
 * local path, with rotate, back and done buttons. onCreate reads the extras and wires the views
 * before loadImage starts the image loader. Its PhotoLoadingListener shows the loading dialog and
 * stores the decoded bitmap in the bitmap field. Rotation works from that stored bitmap, so the
 * rotate button does nothing until a load completes. The done button and send-original checkbox
 * appear only when the from_page extra names SelectPicActivity.
 */
package cc.velroro.hotapp.xmpp;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.session.AlbumHelper;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.util.LoadingDialog;
import hk.taldazo.common.util.AppVersionUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class PhotoPreviewActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener
{
  ImageView photoView;
  LoadingDialog photoLoader;

  private CheckBox sendOriginCheckBox;
  private Button doneButton;

  private ImageLoader imageLoader;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(LayoutResources.activity_photo_preview);

    photoLoader = new LoadingDialog(this);
    imageLoader = ImageLoadHelper.getImageLoader(this);
    filePath = getIntent().getStringExtra("original_file_path");
    if (filePath == null)
    {
      filePath = "";
    }

    destId = getIntent().getStringExtra("des");
    if (destId == null)
    {
      destId = "";
    }

    fromSelectPic = "SelectPicActivity".equals(getIntent().getStringExtra("from_page"));

    initViews();

    loadImage();
  }

  private void initViews()
  {
    photoView = (ImageView) findViewById(HotappViewIds.iv_photo);
    photoView.setOnLongClickListener(this);

    doneButton = (Button) findViewById(HotappViewIds.btn_done);
    doneButton.setOnClickListener(this);

    findViewById(HotappViewIds.btn_rotate).setOnClickListener(this);

    findViewById(HotappViewIds.btn_back).setOnClickListener(this);

    sendOriginCheckBox = (CheckBox) findViewById(HotappViewIds.cb_send_origin_image);

  }

  public void loadImage()
  {
    int width = AppVersionUtils.getScreenWidth(this);
    int height = AppVersionUtils.getScreenHeight(this);
    ImageSize imageSize;
    // Screens wider than 480 pixels cap the decode target at 480x480; narrower ones use the full
    // screen size, so a 480x800 screen stays 480x800.
    if (width > 480)
    {
      imageSize = new ImageSize(480, 480);
    }
    else
    {
      imageSize = new ImageSize(width, height);
    }

    if (!TextUtils.isEmpty(filePath))
    {
      if (filePath.startsWith("http"))
      {
        imageLoader.displayImage(filePath, new ImageViewAware(photoView), displayOptions, imageSize, loadingListener, null);
      }
      else
      {
        final String imageUri = "file://" + filePath;
        imageLoader.displayImage(imageUri, new ImageViewAware(photoView), displayOptions, imageSize, loadingListener, null);
      }
    }
    if (!fromSelectPic)
    {
      sendOriginCheckBox.setVisibility(View.GONE);
      doneButton.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v)
  {
    int id = v.getId();
    if (id == HotappViewIds.btn_done)
    {
      // With send-original checked, the caller gets RESULT_OK and the unchanged launching intent;
      // otherwise ImageSaveTask runs.
      if (fromSelectPic && sendOriginCheckBox.isChecked())
      {
        setResult(RESULT_OK, getIntent());
        finish();
      }
      else
      {
        ImageSaveTask imageSaveTask = new ImageSaveTask(this);
        imageSaveTask.execute();
      }
    }
    else if (id == HotappViewIds.btn_rotate)
    {
      if (bitmap != null)
      {
        // Each press adds 90 degrees: 90, 180 and 270 go to ImageRotateTask. Reaching 360 puts the
        // stored original back, recycles the bitmap being shown if it is a different one, and
        // resets rotation to 0.
        int angle = rotation + 90;
        if (angle == 360)
        {
          Drawable d = photoView.getDrawable();
          BitmapDrawable drawable = (BitmapDrawable) d;
          Bitmap oldBitmap = drawable.getBitmap();
          photoView.setImageBitmap(bitmap);
          if (oldBitmap != bitmap && oldBitmap != null)
          {
            oldBitmap.recycle();
          }
          rotation = 0;
        }
        else
        {
          ImageRotateTask rotateTask = new ImageRotateTask(this, angle);
          rotateTask.execute();
        }
      }
    }
    else if (id == HotappViewIds.btn_back)
    {
      if (fromSelectPic)
      {
        setResult(RESULT_CANCELED, getIntent());
      }
      finish();
    }
  }

  @Override
  protected void onDestroy()
  {
    // Closes a loading dialog that a pending load may still be showing.
    photoLoader.dismiss();
    super.onDestroy();
  }

  /**
   * Instance field initializers run during construction, before onCreate, so these options and the
   * listener already exist when loadImage first uses them.
   */
  private DisplayImageOptions displayOptions = ImageLoadHelper.newDisplayOptions()
      .showImageOnLoading(DrawableIds.chat_image_default).showImageForEmptyUri(DrawableIds.chat_image_default)
      .showImageOnFail(DrawableIds.chat_image_default).build();
  private String destId;
  String filePath;
  private boolean fromSelectPic = false;
  int rotation = 0;
  Bitmap bitmap;

  private ImageLoadingListener loadingListener = new PhotoLoadingListener(this);

  @Override
  public boolean onLongClick(View v)
  {
    // Saving to the album is offered only when the chat_image extra equals chat; other long clicks
    // are not consumed.
    if (v.getId() == HotappViewIds.iv_photo && getIntent().hasExtra("chat_image")
        && getIntent().getStringExtra("chat_image").equals("chat"))
    {
      AlbumHelper.saveImage(this, (ImageView) v);
      return true;
    }
    return false;
  }
}
