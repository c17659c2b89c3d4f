/*
 * Stand-in for the native SIP/media engine behind cc.velroro.cloudphone.core, which can't be had.
 * Own code, written from this app's calls: the credentials of one SIP account.
 */
package cc.velroro.cloudphone.core;

public class CloudphoneAuthInfo {

    final String username;
    final String password;

    CloudphoneAuthInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
