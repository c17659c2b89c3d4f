/*
 * Holds the result of parsing a login reply: user id, auth token and a profile. AccountInfoParser
 * in the same package fills these fields directly, and other code reads them through the getters.
 */
package cc.velroro.hotapp.model;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

/***********************************************************
 * <p/>
 * Description : 登陆时保存的用户信息
 */
public class AccountParser implements Marker {

    public static final JsonListParser PARSER = new AccountInfoParser();

    /**
     * Package-private and non-final so AccountInfoParser can assign them; null until parsed.
     */
    String userId;
    String authToken;
    /**
     * Final and created with the object, so the parser fills it in place and getUserInfo never
     * returns null.
     */
    final UserInfo userInfo = new UserInfo();

    public AccountParser() {
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // The auth token is left out of this text.
        return "LoginUserInfo [userInfo=" + userInfo.toString()
                + ", userId=" + userId + "]";
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getAuthToken() {
        return authToken;
    }
}
