/*
 * Persists per-account connection and user parameters in a private SharedPreferences file named
 * "imconfig". Each part is stored as JSON text encrypted through CryptoUtil with the key from
 * CryptoUtil.getKey(). saveConnection writes a CONNECT_ and USER_ pair for one account in a single
 * commit, and loadConnections turns those pairs back into SessionState objects. removeConnection
 * deletes one pair and clearConnections empties the whole file. loadConnections returns an account
 * only when both keys of its pair are present and both decrypt and parse.
 */
package cc.velroro.im.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import hk.taldazo.common.util.CryptoUtil;

public final class ConnectionStore {

   /**
    * Backing store shared by every method. Each write goes through an Editor and is finished with
    * commit().
    */
   private final SharedPreferences prefs;

   public ConnectionStore(final Context context) {
      this.prefs = context.getSharedPreferences("imconfig", Context.MODE_PRIVATE);
   }

   public boolean hasConnections() {
      final Map configs = this.prefs.getAll();
      // True when the file holds any key at all, so a lone USER_ entry or any other key also
      // counts, even when loadConnections would return no session.
      return configs.size() > 0;
   }

   // Entries are stored as encrypted JSON under "CONNECT_<account>" and "USER_<account>".
   public List loadConnections(final Map excludes) {
      // Stays null when the file is empty. When keys are present but none yields a session, the
      // result is an empty list instead.
      List list = null;
      final Map configs = this.prefs.getAll();
      if (configs.size() > 0) {
         list = new ArrayList();
         Iterator iter = configs.keySet()
                                .iterator();
         final String prefix = "CONNECT_";
         while (iter.hasNext()) {
            final String key = (String) iter.next();
            if (!key.startsWith(prefix)) {
               continue;
            }
            final String account = key.substring(prefix.length());
            // Only the keys of excludes are checked, and they are matched against the account
            // name. A null map excludes nothing.
            if (excludes != null && excludes.containsKey(account)) {
               continue;
            }
            final String connect = (String) configs.get(key);
            final String user = (String) configs.get("USER_" + account);
            // A CONNECT_ entry without its USER_ partner is passed over silently.
            if (user != null) {
               // A decrypt or JSON failure in either part drops just this account, prints the
               // stack trace and moves on to the next key. Both parts are parsed before add, so a
               // half-built session never enters the list.
               try {
                  final String connectJsonText = CryptoUtil.decrypt(CryptoUtil.getKey(), connect);
                  final JSONObject connectJsonObject = new JSONObject(connectJsonText);
                  final IConnectParameter connectParameter = new IConnectParameter(connectJsonObject);
                  final String userJsonText = CryptoUtil.decrypt(CryptoUtil.getKey(), user);
                  final JSONObject userJsonObject = new JSONObject(userJsonText);
                  final IUserParameter userParameter = new IUserParameter(userJsonObject);
                  list.add(new SessionState(account, connectParameter, userParameter, null));
               } catch (final Exception e) {
                  e.printStackTrace();
               }
            }
         }
      }
      return list;
   }

   /**
    * Both entries go into one Editor and one commit, so the pair is written together. An exception
    * while building the JSON or encrypting is caught and printed before commit is reached, which
    * leaves the store as it was.
    */
   public void saveConnection(final SessionState sessionState) {
      try {
         final JSONObject jsonObject = new JSONObject();
         sessionState.getConnectParameter()
         .toJson(jsonObject);
         final JSONObject userJsonObject = new JSONObject();
         sessionState.getUserParameter()
         .toJson(userJsonObject);
         final Editor editor = this.prefs.edit();
         final String connectText = jsonObject.toString();
         final String connect = CryptoUtil.encrypt(CryptoUtil.getKey(), connectText);
         editor.putString("CONNECT_" + sessionState.getAccount(), connect);
         final String userText = userJsonObject.toString();
         final String user = CryptoUtil.encrypt(CryptoUtil.getKey(), userText);
         editor.putString("USER_" + sessionState.getAccount(), user);
         editor.commit();
      } catch (final Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Deletes both keys of the pair in one commit. An account with no entries leaves the file
    * unchanged.
    */
   public void removeConnection(final String account) {
      final Editor editor = this.prefs.edit();
      editor.remove("CONNECT_" + account);
      editor.remove("USER_" + account);
      editor.commit();
   }

   /**
    * Removes every key in the file, not only CONNECT_ and USER_ pairs.
    */
   public void clearConnections() {
      final Editor editor = this.prefs.edit();
      editor.clear();
      editor.commit();
   }

}
