/*
 * Holds an activity and a config store and offers lifecycle hooks and a history loader. None of
 * them does anything at this level: the hooks are empty and loadHistory returns null.
 */
package cc.velroro.hotapp.xmpp;

import android.app.Activity;

import cc.velroro.hotapp.account.ConfigStore;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ChatSessionBase
{
  private final AtomicReference results = new AtomicReference();
  
  private final ConfigStore database;
  
  private final Activity activity;
  
  public ChatSessionBase(Activity activity, ConfigStore database)
  {
    this.activity = activity;
    this.database = database;
  }
  
  public void onStart()
  {
    
  }
  
  public void onStop()
  {
    
  }
  
  public List loadHistory(String chatId, String receiver)
  {
    // Callers must handle null here.
    return null;
  }
  
  public void onDestroy()
  {
    
  }
}
