/*
 * Entry point for incoming XMPP traffic. Chat messages are filtered by category and receiver, and
 * repeats are dropped by server id. Each new message is reported to a listener shared by the whole
 * process, then handed to a ChatMessageHandler that runs on its own HandlerThread. Update notices
 * are matched by title and sent to the handler as numbered message codes. Read receipts go out as
 * background tasks. ContactsLoader is started at construction, so ids of messages already stored
 * are ignored once it finishes.
 */
package cc.velroro.hotapp.xmpp;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;

import cc.velroro.hotapp.circle.CircleManager;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.group.GroupController;
import cc.velroro.hotapp.service.HotAppCoreService;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.im.xmpp.IXMPPMessage;
import cc.velroro.im.xmpp.MessageCategory;
import cc.velroro.im.xmpp.MessageType;
import cc.velroro.im.xmpp.ReceiveType;
import hk.taldazo.common.task.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class XMPPMessageDispatcher
{
  private static final String TAG = XMPPMessageDispatcher.class.getSimpleName();
  
  /**
   * Static and shared by every dispatcher instance; setListener replaces it for all of them.
   */
  private static final AtomicReference dispatchListener = new AtomicReference();
  
  /**
   * Guarded by synchronizing on the list itself, both here and in ContactsLoader.
   */
  final List<String> processedIds = new ArrayList<String>();
  
  final HotAppCoreService service;
  
  final ConfigStore database;
  
  private HandlerThread thread;
  
  private final ChatMessageHandler handler;
  
  /**
   * Stays -1 until the first message arrives, and is assigned only then.
   */
  private long lastTime = -1L;
  
  public XMPPMessageDispatcher(HotAppCoreService service, ConfigStore database)
  {
    this.service = service;
    this.database = database;
    
    this.thread = new HandlerThread("xmpp_tool_thread");
    
    // The thread must be started before getLooper, or there is no looper to build the handler on.
    this.thread.start();
    
    this.handler = new ChatMessageHandler(service, this, database, this.thread.getLooper());
    
    // Loading runs asynchronously, so a message that arrives first is checked against a list that
    // is still incomplete.
    registerContactsLoader();
  }
  
  private void registerContactsLoader()
  {
    TaskExecutor.execute(new ContactsLoader(this));
  }
  
  public void onMessageReceived(IXMPPMessage message, ReceiveType type)
  {
    MessageCategory category = message.getType();
    
    // First check the category.
    
    if(category != MessageCategory.NORMAL && category != MessageCategory.GROUPRECV && category != MessageCategory.VERIFY)
    {
      return;
    }
    
    // Only handle messages addressed to the current user.
    
    final String userId = UserSession.getUserAccount(database);
    
    // A null account never equals the receiver, so every message is dropped while no one is signed
    // in.
    if(!message.getReceiver().equals(userId))
    {
      return;
    }
    
    // Check messageId for avoiding duplicate messages.
    
    final String messageId = message.getServerMessageId();
    
    // The check runs under the lock so two threads holding the same id cannot both add it.
    // Ids are only ever added, never removed.
    synchronized(processedIds)
    {
      if(processedIds.contains(messageId))
      {
        return;
      }
      
      processedIds.add(messageId);
    }
    
    // Call listener first. that means, that this is a real new message
    
    XMPPMessageWapper wrapper = new XMPPMessageWapper(message);
    
    wrapper.setTransferType(type);
    
    // The listener is called on the caller's thread, before the handler processes the message.
    notifyListener(wrapper);
    
    long elapsed = -1L;
    
    final long currentTime = System.currentTimeMillis();
    
    // Only the first message sets lastTime. With lastTime at 10000, a message at 12000 (2000 ms
    // elapsed) is queued, and one at 14000 (4000 ms elapsed) is dispatched directly.
    if(lastTime > 0)
    {
      elapsed = currentTime - lastTime;
      if(elapsed > 3000L)
      {
        handler.dispatchMessage(category, wrapper);
      }
      else
      {
        handler.enqueueMessage(category, wrapper);
      }
    }
    else
    {
      lastTime = currentTime;
      handler.enqueueMessage(category, wrapper);
    }
  }
  
  /**
   * Unlike onMessageReceived, this applies no category or duplicate check. Titles that match no
   * branch are ignored.
   */
  public void onUpdateMessage(IXMPPMessage message, ReceiveType receiveType)
  {
    final String myid = UserSession.getUserAccount(database);
    
    if(!message.getReceiver().equals(myid))
    {
      return;
    }
    
    // Get the title, which is a string
    
    String title = message.getTitle();
    
    // Switch the different type of the title
    
    XMPPMessageWapper wrapper = new XMPPMessageWapper(message);
    
    wrapper.setTransferType(receiveType);
    
    Message msg;
    
    if("updategroupsetting".equals(title))
    {
      // Each update title has its own handler code: group settings 5, circle settings 10, group
      // data 6, circle data 7, invite 8.
      msg = handler.obtainMessage(5);
      msg.obj = wrapper;
      handler.sendMessage(msg);
    }
    else if("updatecirclesetting".equals(title))
    {
      msg = handler.obtainMessage(10);
      msg.obj = wrapper;
      handler.sendMessage(msg);
    }
    else if("updategroupdata".equals(title))
    {
      msg = handler.obtainMessage(6);
      msg.obj = wrapper;
      handler.sendMessage(msg);
    }
    else if("updatecircledata".equals(title))
    {
      msg = handler.obtainMessage(7);
      msg.obj = wrapper;
      handler.sendMessage(msg);
    }
    else if("removegroupdata".equals(title) || "removecircledata".equals(title) || "deletecircledata".equals(title)
        || "deletegroupdata".equals(title))
    {
      // Removal and deletion notices are turned into system text messages
      
      message.setGroupId(message.getDisplayText());
      message.setType(MessageCategory.SYSTEM);
      message.setTitle(message.getTitle());
      message.setSender(message.getDisplayText());
      message.setFileType(MessageType.MESSAGE);
      message.setMessageType("text");
      
      // Delete titles keep code 9; remove titles switch to code 4 below. The callback is notified
      // once the content is set.
      msg = handler.obtainMessage(9);
      
      if(title.equals("deletecircledata"))
      {
        message.setContent("#NotifyCircle#del");
      }
      else if(title.equals("deletegroupdata"))
      {
        message.setContent("#NotifyGroup#del");
      }
      else if(title.equals("removecircledata"))
      {
        msg = handler.obtainMessage(4);
        message.setContent("#NotifyCircle#beRemove");
      }
      else if(title.equals("removegroupdata"))
      {
        msg = handler.obtainMessage(4);
        message.setContent("#NotifyGroup#beRemove");
      }
      
      // Among update notices, only removals and deletions reach the listener.
      notifyListener(wrapper);
      
      // Send the message
      
      msg.obj = wrapper;
      handler.sendMessage(msg);
    }
    else if("receiverInvite".equals(title))
    {
      msg = handler.obtainMessage(8);
      msg.obj = wrapper;
      handler.sendMessage(msg);
    }
  }
  
  /**
   * Both static methods are synchronized on the class, so calls from any instance run one at a
   * time. A null circleId is ignored, and errors are only logged.
   */
  static synchronized void handleMemberUpdate(Context context, String sender, String circleId)
  {
    try
    {
      if(circleId != null)
      {
        // 36 characters: a UUID-style group id
        if(circleId.length() == 36)
        {
          // A group setting is removed only when the group is known for this sender.
          if(null != GroupController.queryGroupInfo(context, sender, circleId))
          {
            GroupContactsDao.removeGroupSetting(context, sender, circleId);
          }
        }
        else
        {
          saveLocation(context, sender, circleId);
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  static synchronized void saveLocation(Context context, String sender, String circleId)
  {
    try
    {
      // Fetches the circle's info for the sender, passing 0.0 for both coordinates.
      CircleManager.fetchCircleInfo(context, circleId, 0.0, 0.0, sender);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void sendAsync(IXMPPMessage message, ReceiveType listener)
  {
    // Returns at once; the read receipt is sent on a TaskExecutor thread.
    TaskExecutor.execute(new SingleMessageSender(this, message, listener));
  }
  
  public void sendListAsync(List<IXMPPMessage> messages, ReceiveType listener)
  {
    TaskExecutor.execute(new MessageListSender(this, messages, listener));
  }
  
  private static void notifyListener(XMPPMessageWapper wrapper)
  {
    // The reference is read once, so a listener cleared at the same time cannot cause a null call.
    MessageCallback listener = (MessageCallback)dispatchListener.get();
    
    if(listener != null)
    {
      listener.onMessageSelected(wrapper);
    }
  }
  
  public static void setListener(MessageCallback listener)
  {
    dispatchListener.set(listener);
  }
  
  public static void clearListener(MessageCallback listener)
  {
    // Identity check: an old listener that unregisters late does not remove a newer one set
    // meanwhile.
    if((MessageCallback)dispatchListener.get() == listener)
      dispatchListener.set(null);
  }
}
