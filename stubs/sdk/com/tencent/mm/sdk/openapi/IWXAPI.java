/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPI of the WeChat open SDK, which no registry here
 * serves. Own code, written from this app's calls (cc.velroro.hotapp.callcontrol.WeChatShare).
 * WXAPIFactory makes the only implementation; nothing it does leaves the machine.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    /** Registers this app's WeChat app id; true when it is taken. */
    boolean registerApp(String appId);

    /** Whether the WeChat app is installed on this device. */
    boolean isWXAppInstalled();

    /** The API level of the installed WeChat app, 0 when there is none. */
    int getWXAppSupportAPI();

    /** Hands a share request over; true when it is accepted. */
    boolean sendReq(SendMessageToWX.Req req);
}
