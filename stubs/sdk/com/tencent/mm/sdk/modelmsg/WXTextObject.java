/*
 * Stand-in for com.tencent.mm.sdk.modelmsg.WXTextObject of the WeChat open SDK, which no registry
 * here serves. Own code, written from this app's calls (WeChatShare).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;
}
