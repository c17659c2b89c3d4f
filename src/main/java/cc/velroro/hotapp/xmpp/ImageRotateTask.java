/*
 * Rotates the preview activity's source bitmap off the main thread, then shows the result in its
 * photo view. The rotation angle is recorded on the activity only when rotation succeeds.
 */
package cc.velroro.hotapp.xmpp;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import hk.taldazo.common.util.ImageUtils;

class ImageRotateTask extends AsyncTask<Void, Void, Bitmap>
{
  final PhotoPreviewActivity owner;
  
  final int degrees;
  
  ImageRotateTask(PhotoPreviewActivity owner, int degrees)
  {
    this.owner = owner;
    this.degrees = degrees;
  }
  
  @Override
  protected Bitmap doInBackground(Void... params)
  {
    return rotateBitmap(params);
  }
  
  @Override
  protected void onPostExecute(Bitmap result)
  {
    showBitmap(result);
  }
  
  protected Bitmap rotateBitmap(Void... params)
  {
    Bitmap rotated = null;
    // Whole turns are removed: 450 becomes 90. Java keeps the sign, so -90 stays -90.
    int actualDegrees = degrees % 360;
    
    try
    {
      rotated = ImageUtils.rotateBitmap(owner.bitmap, actualDegrees);
      if(rotated != null)
        owner.rotation = actualDegrees;
    }
    catch(Throwable t)
    {
      t.printStackTrace();
    }
    
    return rotated;
  }
  
  protected void showBitmap(Bitmap result)
  {
    if(result != null)
    {
      // This assumes the view currently holds a BitmapDrawable; any other drawable makes this cast
      // throw.
      BitmapDrawable drawable = (BitmapDrawable)owner.photoView.getDrawable();
      
      Bitmap oldBitmap = drawable.getBitmap();
      
      owner.photoView.setImageBitmap(result);
      
      // The bitmap that was shown before is freed unless it is the source bitmap, which later
      // rotations still read.
      if(oldBitmap != owner.bitmap && oldBitmap != null)
      {
        oldBitmap.recycle();
      }
    }
  }
}
