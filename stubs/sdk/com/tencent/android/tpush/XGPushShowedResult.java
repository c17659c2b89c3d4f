/*
 * Stand-in for com.tencent.android.tpush.XGPushShowedResult of the Tencent XG push SDK, which no
 * registry here serves. Own code, written from this app's calls (the app reads nothing from it).
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {

    private final String title;
    private final String content;

    XGPushShowedResult(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [title=" + title + ", content=" + content + "]";
    }
}
