/*
 * Stand-in for com.tencent.mm.sdk.modelmsg.WXMediaMessage of the WeChat open SDK, which no
 * registry here serves. Own code, written from this app's calls (WeChatShare).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** What a message carries: a text or a web page. */
    public interface IMediaObject {
    }

    public String title;

    public String description;

    /** The thumbnail image, encoded. */
    public byte[] thumbData;

    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
