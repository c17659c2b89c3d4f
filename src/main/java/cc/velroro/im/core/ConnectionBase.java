/*
 * Base for a connection manager that keeps session state per account and drives a Smack connection
 * for it. Subclasses supply the session lookup and the connect and disconnect lifecycle. This
 * class supplies the status checks and the login helpers. connectWith packs the server fields into
 * an IConnectParameter and hands them to connect. isConnected needs an authenticated connection,
 * while isConnecting needs only an open stream. buildParams and login work as a pair: the map
 * built from IUserParameter is appended to the login resource as a query string.
 */
package cc.velroro.im.core;

import android.text.TextUtils;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Stanza;

import cc.velroro.im.xmpp.IXMPPMessage;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

abstract class ConnectionBase
{
  /**
   * Enables both flags. ConnectionController uses it as the socket factory whenever the user
   * parameters are null or leave both encryption and decryption on, so one instance is shared by
   * those connections.
   */
  protected final StreamCodec defaultCodec = new StreamCodec(true, true);
  
  /**
   * The base value is 0. ConnectionController overrides this to return the time of its last
   * ordinary message, which starts at -1.
   */
  protected long getLastMessageTime(String account)
  {
    return 0L;
  }
  
  public boolean connectWith(String account, String name, String password, String domain, String serviceName, int port, IUserParameter userParams)
  {
    IConnectParameter connectParams = new IConnectParameter();
    connectParams.setName(name);
    connectParams.setPassword(password);
    connectParams.setDomain(domain);
    connectParams.setServiceName(serviceName);
    connectParams.setPort(port);
    return connect(account, connectParams, userParams);
  }
  
  public abstract boolean hasStoredSession();
  
  abstract boolean restart(String account);
  
  public abstract boolean connect(String account, IConnectParameter connectParams, IUserParameter userParams);
  
  public abstract void reconnect();
  
  /**
   * Returns false only when getSession gives null for the account. Otherwise it returns true
   * whether or not the connection is up, and nothing is sent to the server.
   */
  protected boolean logout(String account)
  {
    boolean done = true;
    SessionState state = getSession(account);
    if (state == null) {
      done = false;
    } else if ((state.connection != null) && (state.connection.isConnected())) {}
    return done;
  }
  
  abstract void clearSession(String account);
  
  public abstract boolean disconnect();
  
  public abstract boolean isActive();
  
  public abstract boolean ensureConnected();
  
  public boolean isConnected(String account)
  {
    SessionState state = getSession(account);
    return (state != null) && (state.connection != null) && (state.connection.isAuthenticated());
  }
  
  public boolean isConnecting(String account)
  {
    SessionState state = getSession(account);
    return (state != null) && (state.connection != null) && (state.connection.isConnected());
  }
  
  protected abstract SessionState getSession(String account);
  
  /**
   * Null user parameters give a null map, which login treats as no query. Each built-in field is
   * added only when it is non-empty, in this fixed order, kept by LinkedHashMap. Ext params go in
   * last and overwrite a built-in key of the same name. For example, an ext entry "appkey"
   * replaces the value from getAppKey() but keeps that key's earlier position.
   */
  protected Map buildParams(IUserParameter userParams)
  {
    Map params = null;
    if (userParams == null)
    {
      params = null;
    }
    else
    {
      params = new LinkedHashMap();
      if (!TextUtils.isEmpty(userParams.getDeviceToken())) {
        params.put("deviceToken", userParams.getDeviceToken());
      }
      if (!TextUtils.isEmpty(userParams.getAuthToken())) {
        params.put("authtoken", userParams.getAuthToken());
      }
      if (!TextUtils.isEmpty(userParams.getAppKey())) {
        params.put("appkey", userParams.getAppKey());
      }
      if (!TextUtils.isEmpty(userParams.getChannelCode())) {
        params.put("marketid", userParams.getChannelCode());
      }
      if (!TextUtils.isEmpty(userParams.getVersionName())) {
        params.put("version", userParams.getVersionName());
      }
      if (!TextUtils.isEmpty(userParams.getPushType())) {
        params.put("pushtype", userParams.getPushType());
      }
      if (!TextUtils.isEmpty(userParams.getDeviceId())) {
        params.put("deviceid", userParams.getDeviceId());
      }
      if (!TextUtils.isEmpty(userParams.getLanguage())) {
        params.put("language", userParams.getLanguage());
      }
      if ((userParams.getExtParams() != null) && (userParams.getExtParams().size() > 0)) {
        params.putAll(userParams.getExtParams());
      }
    }
    return params;
  }
  
  /**
   * Login with extra parameters. They travel in the bound resource as a form-encoded query,
   * e.g. "Android?deviceToken=t1&appkey=k1" (keys in map order), so the server reads them at
   * resource binding and login() without arguments sends them again. A null map sends the
   * resource alone.
   */
  static void login(AbstractXMPPConnection connection, String name, String password, String resource, Map params) throws XMPPException, SmackException, IOException
  {
    StringBuilder query = new StringBuilder(resource);
    if (params != null) {
      char separator = '?';
      for (Object key : params.keySet()) {
        query.append(separator).append(URLEncoder.encode((String) key, "UTF-8"))
            .append('=').append(URLEncoder.encode((String) params.get(key), "UTF-8"));
        separator = '&';
      }
    }
    connection.login(name, password, query.toString());
  }
  
  /**
   * Does nothing here. ConnectionController overrides it to record message time and to clear the
   * session on one kind of system message.
   */
  protected void onMessage(String account, Stanza packet, IXMPPMessage smsg) {}
}
