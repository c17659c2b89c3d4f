/*
 * Downloads a voice message to a local path off the main thread and, on success, plays it and
 * marks the message as played. The owning XMPPAudioLoader tracks the running task in its
 * downloadTask field. However the task ends, it clears that field only if the field still points
 * to this task, so a newer download started in the meantime is left alone. A failed download
 * deletes the local file and stops the loader, while a cancelled one only clears the field.
 */
package cc.velroro.hotapp.xmpp;

import android.os.AsyncTask;

import hk.taldazo.common.net.HttpExecutor;

import java.io.File;
import java.io.IOException;

class AudioDownloadTask extends AsyncTask<Void, Void, Boolean>
{
  final XMPPAudioLoader owner;
  
  final XMPPMessageWapper message;
  
  final String localPath;
  
  private final String url;
  
  boolean isGroup;
  
  public AudioDownloadTask(XMPPAudioLoader owner, XMPPMessageWapper message, String url, String localPath, boolean isGroup)
  {
    this.owner = owner;
    this.message = message;
    this.url = url;
    this.localPath = localPath;
    this.isGroup = isGroup;
  }
  
  @Override
  protected Boolean doInBackground(Void... params)
  {
    return downloadFile(params);
  }
  
  @Override
  protected void onCancelled(Boolean result)
  {
    clearCurrent(result);
  }
  
  @Override
  protected void onPostExecute(Boolean result)
  {
    onFinished(result);
  }
  
  protected Boolean downloadFile(Void... params)
  {
    File localFile = new File(localPath);
    
    // Create the local file if it does not exist yet
    
    try
    {
      // A failure here is only logged, and the download below still runs and reports its own
      // result.
      localFile.createNewFile();
    }
    catch(IOException e)
    {
      e.printStackTrace();
    }
    
    // Download the audio file to the local path
    
    int error = HttpExecutor.download(url, localPath);
    
    // If task has been cancelled, do nothing.
    
    if(isCancelled())
    {
      return false;
    }
    
    // The audio file is successfully downloaded (HTTP 200)
    
    if(error == 200)
    {
      // Play it
      
      owner.playFile(localPath);
      
      message.setMediaPath(localPath);
      
      message.setAudioPlayed(true);
      
      // NotifySendResultTask gets this task and runs on its own thread, so doInBackground returns
      // true without waiting for it.
      new Thread(new NotifySendResultTask(this)).start();
    }
    else
    {
      owner.deleteFile(localPath);
      
      return false;
    }
    
    return true;
  }
  
  protected void clearCurrent(Boolean result)
  {
    if(owner.downloadTask == this)
    {
      owner.downloadTask = null;
    }
  }
  
  protected void onFinished(Boolean result)
  {
    if(owner.downloadTask == this)
    {
      owner.downloadTask = null;
    }
    
    if(!result)
    {
      owner.stop();
    }
  }
}
