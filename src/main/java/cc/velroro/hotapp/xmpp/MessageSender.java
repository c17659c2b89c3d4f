/*
 * Static wrappers around NotificationApi. Each call passes the server address taken from the
 * application's settings store and the request headers from XmppParams. Outgoing messages get the
 * device's default language set first. The other calls mark one or many messages read, or log the
 * device out for a JID.
 */
package cc.velroro.hotapp.xmpp;

import android.content.Context;

import cc.velroro.hotapp.HotAppApplication;
import cc.velroro.hotapp.util.LocaleUtil;
import cc.velroro.im.xmpp.ApiResult;
import cc.velroro.im.xmpp.IXMPPMessage;
import cc.velroro.im.xmpp.NotificationApi;
import cc.velroro.im.xmpp.ProgressListener;
import cc.velroro.im.xmpp.ReceiveType;
import hk.taldazo.common.util.DeviceInfoUtils;

import java.util.List;

import org.json.JSONException;

public class MessageSender
{
  private static final boolean DEBUG = XmppParams.enabled;
  
  private static String getAccount(Context context)
  {
    // The application context must be a HotAppApplication, or this cast throws.
    return ((HotAppApplication)context.getApplicationContext()).getSettingsStore().getImHttpServer();
  }
  
  public static ApiResult sendMessage(Context context, XMPPMessageWapper message) throws JSONException
  {
    // Same as sendMessageWithListener with no progress listener.
    return sendMessageWithListener(context, message, null);
  }
  
  public static ApiResult sendMessageWithListener(Context context, XMPPMessageWapper message, ProgressListener listener) throws JSONException
  {
    message.getXmppMessage().setLanguage(LocaleUtil.getDefaultLanguage(context));
    
    // The wrapper is passed as well as its inner XMPP message, and NotificationApi receives both
    // for the file upload.
    return NotificationApi.sendMessageWithFile(context, getAccount(context), XmppParams.getHeaders(context), DEBUG, message.getXmppMessage(), listener, message);
  }
  
  public static ApiResult sendMessageNoListener(Context context, XMPPMessageWapper message) throws JSONException
  {
    message.getXmppMessage().setLanguage(LocaleUtil.getDefaultLanguage(context));
    
    // Sends the inner message through NotificationApi.sendMessage, without the wrapper or a
    // progress listener.
    return NotificationApi.sendMessage(context, getAccount(context), XmppParams.getHeaders(context), DEBUG, message.getXmppMessage());
  }
  
  public static ApiResult sendToUser(Context context, String messageId, ReceiveType receiveType)
  {
    return NotificationApi.markRead(context, getAccount(context), XmppParams.getHeaders(context), messageId, receiveType);
  }
  
  public static ApiResult sendToUsers(Context context, List<IXMPPMessage> items, ReceiveType receiveType)
  {
    return NotificationApi.markListRead(context, getAccount(context), XmppParams.getHeaders(context), items, receiveType);
  }
  
  public static ApiResult sendToGroup(Context context, String fromJid)
  {
    String deviceId = DeviceInfoUtils.getDeviceId(context);
    
    // Calls NotificationApi.logout with the device id and the given JID.
    return NotificationApi.logout(context, getAccount(context), XmppParams.getHeaders(context), deviceId, fromJid);
  }
}
