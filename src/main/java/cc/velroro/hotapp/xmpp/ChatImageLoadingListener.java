/*
 * Sizes a chat image view before and after the image loader fills it, so the row keeps the
 * picture's aspect ratio with its longer side capped at the adapter's thumbnailWidth.
 * onLoadingStarted takes the dimensions from the message wrapper tagged under tv_chatcontent, or
 * reads them from the local file's header, and sets the layout params. If it finds a size, it sets
 * sizeKnown. onLoadingComplete then resizes from the decoded bitmap only while sizeKnown is still
 * false. A failed load shows the default chat thumbnail.
 */
package cc.velroro.hotapp.xmpp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ChatImageLoadingListener implements ImageLoadingListener
{
  final ChatAdapter adapter;
  /**
   * Set by onLoadingStarted once a nonzero width and height were found; while it is false,
   * onLoadingComplete sizes the view from the bitmap instead.
   */
  private boolean sizeKnown;

  ChatImageLoadingListener(ChatAdapter adapter)
  {
    this.adapter = adapter;
    sizeKnown = false;
  }

  public void onLoadingStarted(String imageUri, View view)
  {
    if (view instanceof ImageView)
    {
      Object mesObj = view.getTag(HotappViewIds.tv_chatcontent);
      if (mesObj == null || !(mesObj instanceof XMPPMessageWapper))
      {
        return;
      }
      XMPPMessageWapper mes = (XMPPMessageWapper) mesObj;
      int mesWidth = mes.getPhotoWidth();
      int mesHeight = mes.getPhotoHeight();
      // A zero in either stored dimension means the message carries no size, so the file header is
      // read instead.
      if (mesWidth == 0 || mesHeight == 0)
      {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the bounds are decoded: outWidth and outHeight are filled without allocating
        // pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mes.getXmppMessage().getFilePath(), opts);

        mesWidth = opts.outWidth;
        mesHeight = opts.outHeight;
      }

      if (mesWidth != 0 && mesHeight != 0)
      {
        sizeKnown = true;
      }
      else
      {
        return;
      }

      if (view instanceof ImageView)
      {
        ImageView imageView = (ImageView) view;
        ViewGroup.LayoutParams linearParams;
        // The longer side is clamped to thumbnailWidth and the other side is scaled by the same
        // ratio; for example, 800x600 with a 200 limit gives 200x150. Multiplying before dividing
        // keeps integer precision until the last step.
        if (mesWidth >= mesHeight)
        {
          if (mesWidth > adapter.thumbnailWidth)
          {
            linearParams = imageView.getLayoutParams();
            int tempWidth = adapter.thumbnailWidth;
            int tempHeitght = mesHeight * tempWidth / mesWidth;
            linearParams.width = tempWidth;
            linearParams.height = tempHeitght;
            imageView.setLayoutParams(linearParams);
          }
          else
          {
            linearParams = imageView.getLayoutParams();
            linearParams.width = mesWidth;
            linearParams.height = mesHeight;
            imageView.setLayoutParams(linearParams);
          }
        }
        else if (mesHeight > mesWidth)
        {
          // Portrait images clamp the height instead: 300x900 with a 200 limit gives 66x200 after
          // integer division.
          if (mesHeight > adapter.thumbnailWidth)
          {
            linearParams = imageView.getLayoutParams();
            int tempHeight = adapter.thumbnailWidth;
            int tempWidth = mesWidth * tempHeight / mesHeight;
            linearParams.height = tempHeight;
            linearParams.width = tempWidth;
            imageView.setLayoutParams(linearParams);
          }
          else
          {
            linearParams = imageView.getLayoutParams();
            linearParams.height = mesHeight;
            linearParams.width = mesWidth;
            imageView.setLayoutParams(linearParams);
          }
        }
      }
    }
  }

  public void onLoadingFailed(String imageUri, View view, FailReason failReason)
  {
    ((ImageView) view).setImageResource(DrawableIds.chat_thumbnail_default);
  }

  public void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
  {
    // Runs only when onLoadingStarted could not learn the size, and applies the same clamp to the
    // decoded bitmap's dimensions.
    if (!sizeKnown)
    {
      int bWidth = bitmap.getWidth();
      int bHeight = bitmap.getHeight();
      if (bWidth >= bHeight && bWidth > adapter.thumbnailWidth)
      {
        ViewGroup.LayoutParams linearParams = view.getLayoutParams();
        int tempWidth = adapter.thumbnailWidth;
        int tempHeight = adapter.thumbnailWidth * bitmap.getHeight() / bWidth;
        linearParams.width = tempWidth;
        linearParams.height = tempHeight;
        view.setLayoutParams(linearParams);
      }
      else if (bHeight > bWidth && bHeight > adapter.thumbnailWidth)
      {
        ViewGroup.LayoutParams linearParams = view.getLayoutParams();
        int tempHeight = adapter.thumbnailWidth;
        int tempWidth = adapter.thumbnailWidth * bitmap.getWidth() / bHeight;
        linearParams.height = tempHeight;
        linearParams.width = tempWidth;
        view.setLayoutParams(linearParams);
      }
      else
      {
        // Bitmaps within the limit wrap their content.
        ViewGroup.LayoutParams linearParams = view.getLayoutParams();
        linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(linearParams);
        ((ImageView) view).setImageBitmap(bitmap);
      }
    }
  }

  @Override
  public void onLoadingCancelled(String imageUri, View view)
  {
  }
}
