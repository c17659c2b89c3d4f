/*
 * Builds the connection settings, user profile and HTTP headers that the IM client sends.
 * buildConnectParameter pairs the credentials with the XMPP server and port from ConfigStore.
 * buildUserParameter collects the app key, version, channel, auth token, push type and token,
 * device id, language and an international flag. getHeaders fills one shared six-slot header array
 * the first time it is called. After that, each call only replaces slot 5 (authtoken) when the
 * current user id has changed, and every caller gets that same array.
 */
package cc.velroro.hotapp.xmpp;

import android.content.Context;
import android.text.TextUtils;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.LocaleUtil;
import cc.velroro.im.core.IConnectParameter;
import cc.velroro.im.core.IUserParameter;

import com.tencent.android.tpush.XGPushConfig;

import java.util.HashMap;

import hk.taldazo.push.amazon.DeviceIdProvider;
import hk.taldazo.common.util.AppVersionUtils;
import hk.taldazo.common.util.DeviceInfoUtils;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class XmppParams {

    public static boolean enabled = true;

    public static IConnectParameter buildConnectParameter(ConfigStore configStore, String uid, String pwd) {
        // The configured XMPP server value is passed in two argument positions, followed by the
        // configured port.
        IConnectParameter cp = new IConnectParameter(uid, pwd, configStore.getImXmppServer(),
                configStore.getImXmppServer(), configStore.getImXmppServerPort());
        return cp;
    }

    public static IUserParameter buildUserParameter(Context cxt, ConfigStore cs) {
        IUserParameter userParameter = new IUserParameter();
        userParameter.setDecryptEnabled(true);
        userParameter.setEncryptEnabled(true);
        userParameter.setAppKey(cxt.getString(HotappViewIds.server_appkey));
        userParameter.setResource("Android");
        userParameter.setVersionName(AppVersionUtils.getAppVersionName(cxt));
        userParameter.setChannelCode(DefaultAvatarLoader.getChannel(cxt));

        String authToken = null;
        if (UserSession.getCurrentUserId(cxt) == null) {
        }
        // The auth token comes from the user id stored in ConfigStore, not from the session's
        // current id, and it can be null.
        authToken = UserSession.getStoredUserId(cs);
        userParameter.setAuthToken(authToken);

        String deviceToken = null;
        String pushType = null;
        if (DeviceIdProvider.isAmazonDevice(cxt)) {
            deviceToken = cs.getDeviceToken();
            if (TextUtils.isEmpty(deviceToken)) {
                cs.setDeviceToken(deviceToken);
            }
        }
        // Fall back to the XG push token when no Amazon token is available
        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = XGPushConfig.getToken(cxt);
            // The token is set either way, but pushType becomes "xg" only for a non-empty token
            // other than the literal "0", otherwise it stays null.
            if (!TextUtils.isEmpty(deviceToken) && !deviceToken.equals("0"))
                pushType = "xg";
        } else {
            // Reaching this branch means the stored device token was non-empty, so that token is
            // kept.
            pushType = "amazon";
        }
        userParameter.setPushType(pushType);
        userParameter.setDeviceToken(deviceToken);
        String deviceId = DeviceInfoUtils.getDeviceId(cxt);
        // An empty device id is skipped, which leaves whatever default the parameter object has.
        if (!TextUtils.isEmpty(deviceId)) {
            userParameter.setDeviceId(deviceId);
        }
        userParameter.setLanguage(LocaleUtil.getDefaultLanguage(cxt));

        // The ext params map is attached only for international builds; other builds never call
        // setExtParams.
        if (DefaultAvatarLoader.isInternational(cxt)) {
            HashMap<String, String> extParams = new HashMap<String, String>();
            extParams.put("intlflag", "1");
            userParameter.setExtParams(extParams);
        }
        return userParameter;
    }

    /**
     * Slots 0 to 4 hold appkey, marketed, version, language and intlflag, which are read once and
     * never refreshed; slot 5 holds authtoken.
     */
    private static final Header[] headerCache = new BasicHeader[6];

    /**
     * Because the field is volatile, a thread that reads true also sees the six slots written
     * before the flag was set.
     */
    private static volatile boolean headersReady;

    static Header[] getHeaders(Context context) {

        // headersReady marks the cache as filled, so this path skips the lock.
        if (headersReady) {
            String currentUserId = UserSession.getCurrentUserId(context);
            if (null == currentUserId) {
                currentUserId = "";
            }
            // Example: the cached authtoken is "u1", then the user logs out; null becomes "",
            // which differs from "u1", so slot 5 is replaced with authtoken "".
            if (!currentUserId.equals(headerCache[5].getValue())) {
                headerCache[5] = new BasicHeader("authtoken", currentUserId);
            }
            return headerCache;
        }

        synchronized (headerCache) {
            // Slot 0 is checked again under the lock because another thread may have filled the
            // cache while this one waited.
            if (headerCache[0] != null) {
                String currentUserId = UserSession.getCurrentUserId(context);
                if (null == currentUserId) {
                    currentUserId = "";
                }
                if (!currentUserId.equals(headerCache[5].getValue())) {
                    headerCache[5] = new BasicHeader("authtoken", currentUserId);
                }
                return headerCache;
            }

            headerCache[0] = new BasicHeader("appkey", context.getString(HotappViewIds.server_appkey));
            headerCache[1] = new BasicHeader("marketed", DefaultAvatarLoader.getChannel(context));
            headerCache[2] = new BasicHeader("version", AppVersionUtils.getAppVersionName(context));
            headerCache[3] = new BasicHeader("language", LocaleUtil.getDefaultLanguage(context));
            headerCache[4] = new BasicHeader("intlflag", DefaultAvatarLoader.isInternational(context) ? "1" : "0");
            String currentUserId = UserSession.getCurrentUserId(context);
            if (null == currentUserId) {
                currentUserId = "";
            }
            headerCache[5] = new BasicHeader("authtoken", currentUserId);
            // The flag is set only after all six slots exist, so the lock-free path above never
            // reads a null slot 5.
            headersReady = true;
            return headerCache;
        }
    }
}
