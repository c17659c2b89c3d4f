/*
 * Stand-in for com.tencent.mm.sdk.modelmsg.SendMessageToWX of the WeChat open SDK, which no
 * registry here serves. Own code, written from this app's calls (WeChatShare): only the request.
 */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

    /** A share request: its transaction id, the message, and the scene (0 chat, 1 timeline). */
    public static class Req {

        public String transaction;

        public WXMediaMessage message;

        public int scene;
    }
}
