/*
 * Saves the previewed photo as a new JPEG in the app's directory, applying the activity's recorded
 * rotation. It returns the new path to the caller through the activity's result intent. The work
 * runs in the background; the main-thread step then reports failure with a toast or finishes the
 * activity with RESULT_OK.
 */
package cc.velroro.hotapp.xmpp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.StringResourceIds;
import hk.taldazo.common.util.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class ImageSaveTask extends AsyncTask<Void, Void, String>
{
  final PhotoPreviewActivity activity;
  
  ImageSaveTask(PhotoPreviewActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  protected String doInBackground(Void... params)
  {
    return saveImage(params);
  }
  
  @Override
  protected void onPostExecute(String result)
  {
    onImageSaved(result);
  }
  
  protected String saveImage(Void... params)
  {
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    // createTempFile adds a unique part and the suffix, giving names like
    // cc_20240101_120000_<n>.jpg, so saves within the same second do not collide.
    String imageFileName = "cc_" + timeStamp + "_";
    String directory = ImageUtils.getAppDirectory(activity, HotappViewIds.default_application_sdpath);
    String outputPath = null;
    
    try
    {
      // This throws if the directory cannot hold the file; the catch below then returns null.
      File file = File.createTempFile(imageFileName, ".jpg", new File(directory));
      
      // 1.read bitmap from filePath
      Bitmap bitmap = ImageUtils.decodeBitmap(activity.filePath, 725, 825);
      
      if(bitmap != null)
      {
        // 2.rotate
        if(activity.rotation > 0)
        {
          Bitmap rotated = ImageUtils.rotateBitmap(bitmap, activity.rotation);
          bitmap.recycle();
          
          bitmap = rotated;
        }
        
        ImageUtils.saveBitmap(activity, bitmap, file);
        bitmap.recycle();
      }
      else
      {
        // A file is removed when nothing could be decoded into it, so the exists() check below
        // yields null.
        file.delete();
      }
      
      if(file.exists())
      {
        // Attributes are copied from the source file to the saved copy.
        ImageUtils.copyAttributes(activity.filePath, file.getAbsolutePath());
        
        outputPath = file.getPath();
      }
    }
    catch(Throwable t)
    {
      t.printStackTrace();
    }
    
    return outputPath;
  }
  
  protected void onImageSaved(String outputPath)
  {
    if(outputPath == null)
    {
      Toast.makeText(activity, activity.getString(StringResourceIds.get_image_error), Toast.LENGTH_LONG).show();
    }
    else
    {
      // add file_path
      activity.getIntent().putExtra("file_path", outputPath);
      
      activity.setResult(Activity.RESULT_OK, activity.getIntent());
      
      // The media scanner broadcast makes the new file visible to other apps that read the media
      // store.
      activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + outputPath)));
      
      activity.finish();
    }
  }
}
