/*
 * Stand-in for com.tencent.android.tpush.XGPushClickedResult of the Tencent XG push SDK, which no
 * registry here serves. Own code, written from this app's calls (the app reads nothing from it).
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
