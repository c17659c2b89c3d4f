package cc.velroro.hotapp.callcontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cc.velroro.hotapp.HotappViewIds;

import java.io.ByteArrayOutputStream;

/**
 * Static helpers. Every call builds a fresh API object from the key in
 * HotappViewIds.wechat_share_key.
 */
public class WeChatShare {
	
	public static void shareText(Context context, String text) {
		com.tencent.b.b.f.a_2 api = createApi(context);
		// Returns without any signal when either check fails. Each check creates its own API
		// object as well.
		if (!isAppInstalled(context) || !isTimelineSupported(context))
			return;
		
	    com.tencent.b.b.e.g textObject = new com.tencent.b.b.e.g();
	    textObject.a = text;
	    com.tencent.b.b.e.d webmessage = new com.tencent.b.b.e.d();
	    webmessage.e = textObject;
        webmessage.c = text;
        com.tencent.b.b.e.b_2 req = new com.tencent.b.b.e.b_2();
		req.a = buildTransactionId("text");
		req.c = webmessage;
		req.d = 0;
		api.a(req);
	}
	
	/**
	 * The type followed by the current milliseconds, e.g. "text" and 12345 give "text12345". A
	 * null type gives just the milliseconds.
	 */
	private static String buildTransactionId(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	public static void shareImage(Context context, String title, String content, int imageId) {
		com.tencent.b.b.f.a_2 api = createApi(context);
		if (!isAppInstalled(context) || !isTimelineSupported(context))
			return;

		com.tencent.b.b.e.h image = new com.tencent.b.b.e.h();
		image.a = content;
		com.tencent.b.b.e.d msg = new com.tencent.b.b.e.d(image);
		msg.b = title;
		msg.c = title;
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), imageId);
		
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		msg.d = output.toByteArray();
		
		com.tencent.b.b.e.b_2 req = new com.tencent.b.b.e.b_2();
		// Plain milliseconds here, without the type prefix that shareText uses.
		req.a = String.valueOf(System.currentTimeMillis());
		req.c = msg;
		req.d = 1;
		api.a(req);
	}
	
	public static boolean isAppInstalled(Context context) {
		return WeChatShare.createApi(context).a();
	}

	public static boolean isTimelineSupported(Context context) {
		return WeChatShare.createApi(context).b() >= 553779201;
	}
	
	private static com.tencent.b.b.f.a_2 createApi(Context context) {
		String app_id = context.getString(HotappViewIds.wechat_share_key);
		com.tencent.b.b.f.a_2 api = com.tencent.b.b.f.d.a(context, app_id, true);
		api.a(app_id);
		return api;
	}
}
