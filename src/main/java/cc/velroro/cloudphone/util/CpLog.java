/*
 * Static logging front end over android.util.Log that writes every message under the shared TAG.
 * Each call joins its arguments into one string, and only the enabled flag decides whether
 * anything is written.
 */
package cc.velroro.cloudphone.util;

import android.util.Log;

public final class CpLog {

    public static String TAG = "Cloudphone";
    private static boolean enabled = true;

    /**
     * The priority argument is ignored, so debug, warn and error are all on or off together.
     */
    private static boolean isLoggable(int priority) {
        return enabled;
    }

    public static void debug(Object... args) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(TAG, joinArgs(args));
        }
    }

    public static void warn(Object... args) {
        if (isLoggable(Log.WARN)) {
            Log.w(TAG, joinArgs(args));
        }
    }

    public static void error(Object... args) {
        if (isLoggable(Log.ERROR)) {
            Log.e(TAG, joinArgs(args));
        }
    }

    public static void errorWithCause(Throwable throwable, Object... args) {
        if (isLoggable(Log.ERROR)) {
            Log.e(TAG, joinArgs(args), throwable);
        }
    }

    /**
     * Appends the arguments with no separator, and null arguments appear as "null". For example,
     * debug("x=", 3) logs "x=3".
     */
    private static String joinArgs(Object... args) {
        final StringBuilder builder = new StringBuilder();
        for (Object arg : args) {
            builder.append(arg);
        }
        return builder.toString();
    }
}
