/*
 * Starts CircleActivity or DynamicDetailActivity, passing data as intent extras: a CircleInfo sent
 * as a Parcelable under "circleInfo", a circle id, or boolean flags that say where the launch came
 * from. The target activities read these extras by the same names.
 */
package cc.velroro.hotapp.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.ui.circle.CircleActivity;
import cc.velroro.hotapp.ui.circle.DynamicDetailActivity;
import cc.velroro.hotapp.xmpp.XMPPMessageWapper.DynamicContent;

public class CircleLauncher {

    public static void startCircle(Activity context, CircleInfo info) {
        Intent intent = new Intent(context, CircleActivity.class);
        if (info != null) {
            // The info extra is added only when it is non-null, so CircleActivity may receive no
            // circle at all.
            intent.putExtra("circleInfo", (Parcelable) info);
        }
        context.startActivity(intent);
    }

    public static void startCircleForResult(Activity context, CircleInfo info, String key) {
        Intent intent = new Intent(context, CircleActivity.class);
        if (key != null) {
            // The caller picks the name of this boolean extra; it is set to true only when a key
            // is given.
            intent.putExtra(key, true);
        }
        if (info != null) {
            intent.putExtra("circleInfo", (Parcelable) info);
        }
        // Request code 16 identifies this launch in the calling activity's onActivityResult.
        context.startActivityForResult(intent, 16);
    }

    public static void startCircleFromChat(Activity context, String circleId, CircleInfo circleInfo) {
        Intent intent = new Intent(context, CircleActivity.class);
        // Sets two true flags, "ChatActivity" and "IS_FROM_CHAT", and sends both the id and the
        // info; circleInfo is added even when it is null.
        intent.putExtra("ChatActivity", true);
        intent.putExtra("circleId", circleId);
        intent.putExtra("IS_FROM_CHAT",true);
        intent.putExtra("circleInfo", (Parcelable) circleInfo);
        context.startActivity(intent);
    }

    public static void startCircleById(Activity context, String circleId) {
        Intent intent = new Intent(context, CircleActivity.class);
        // Only the id is sent, with no circle info.
        intent.putExtra("circleId", circleId);
        context.startActivity(intent);
    }

    public static void startDynamicDetail(Activity context, CircleInfo circleInfo,DynamicContent dynamic) {
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra("circleInfo", (Parcelable) circleInfo);
        intent.putExtra("EXTRA_DYNAMIC", dynamic);
        context.startActivity(intent);
    }
}
