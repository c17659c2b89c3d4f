/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory of the WeChat open SDK, which no registry
 * here serves. Own code, written from this app's calls (cc.velroro.hotapp.callcontrol.WeChatShare).
 * The API it makes talks to no WeChat app and no server: it keeps the registered app id and
 * accepts share requests once one is registered; nothing leaves the machine.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new LocalWXAPI(context);
    }

    private static final class LocalWXAPI implements IWXAPI {

        /** Package name of the WeChat app. */
        private static final String WECHAT_PACKAGE = "com.tencent.mm";

        /** The level this stand-in speaks for: the first one that can share to the timeline. */
        private static final int SUPPORTED_API = 0x21020001;

        private final Context context;

        private String appId;

        LocalWXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public int getWXAppSupportAPI() {
            return isWXAppInstalled() ? SUPPORTED_API : 0;
        }

        @Override
        public boolean sendReq(SendMessageToWX.Req req) {
            return appId != null;
        }
    }
}
