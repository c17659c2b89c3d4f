/*
 * Stand-in for com.tencent.bugly.crashreport.CrashReport (with its nested UserStrategy and
 * CrashHandleCallback) of the Tencent Bugly crash-report SDK, which no registry here serves. The
 * real SDK uploads crash reports to Tencent's servers; this one keeps nothing and sends nothing
 * (the app's own crash path, cc.velroro.crash.CrashHandler, still handles crashes). Own code,
 * written from this app's calls (cc.velroro.crash.CrashReporter and CrashReportListener).
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.Map;

public class CrashReport {

    /** Would start crash reporting for appId with the given settings; does nothing here. */
    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
    }

    /** Would tag later reports with this user id; does nothing here. */
    public static void setUserId(String userId) {
    }

    /** Would attach key = value to later reports; does nothing here. */
    public static void putUserData(Context context, String key, String value) {
    }

    /** Would drop key from later reports; does nothing here. */
    public static void removeUserData(Context context, String key) {
    }

    /** Report settings handed to initCrashReport; none of them is kept here. */
    public static class UserStrategy {

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
        }

        public void setAppChannel(String appChannel) {
        }

        public void setAppVersion(String appVersion) {
        }

        public void setEnableNativeCrashMonitor(boolean enable) {
        }
    }

    /**
     * Asked for extra data when a crash is handled. Subclasses call these as super methods; here
     * they add nothing (null).
     */
    public static class CrashHandleCallback {

        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
                String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage,
                String errorStack) {
            return null;
        }
    }
}
