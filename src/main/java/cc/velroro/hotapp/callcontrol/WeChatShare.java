/*
 * Shares plain text, or a link with a thumbnail, through the WeChat SDK. Each public share method
 * gets a freshly registered IWXAPI from createApi. It then checks that the app is installed and
 * that its supported API level reaches a fixed threshold, and returns silently if not. Text goes
 * out with scene 0 and the link with scene 1, each with a transaction id built from the current
 * time.
 */
package cc.velroro.hotapp.callcontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cc.velroro.hotapp.HotappViewIds;

import java.io.ByteArrayOutputStream;

public class WeChatShare {
	
	public static void shareText(Context context, String text) {
		com.tencent.mm.sdk.openapi.IWXAPI api = createApi(context);
		// Each check calls createApi again, so one share creates and registers the API three
		// times.
		if (!isAppInstalled(context) || !isTimelineSupported(context))
			return;
		
	    com.tencent.mm.sdk.modelmsg.WXTextObject textObject = new com.tencent.mm.sdk.modelmsg.WXTextObject();
	    textObject.text = text;
	    com.tencent.mm.sdk.modelmsg.WXMediaMessage webmessage = new com.tencent.mm.sdk.modelmsg.WXMediaMessage();
	    webmessage.mediaObject = textObject;
        webmessage.description = text;
        com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req req = new com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req();
		req.transaction = buildTransactionId("text");
		req.message = webmessage;
		req.scene = 0;
		api.sendReq(req);
	}
	
	private static String buildTransactionId(String type) {
		// A null type gives the bare millisecond count; shareText passes text, giving text
		// followed by that count.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	public static void shareImage(Context context, String title, String content, int imageId) {
		com.tencent.mm.sdk.openapi.IWXAPI api = createApi(context);
		if (!isAppInstalled(context) || !isTimelineSupported(context))
			return;

		com.tencent.mm.sdk.modelmsg.WXWebpageObject image = new com.tencent.mm.sdk.modelmsg.WXWebpageObject();
		// The content argument becomes the link target, and title fills both the title and the
		// description.
		image.webpageUrl = content;
		com.tencent.mm.sdk.modelmsg.WXMediaMessage msg = new com.tencent.mm.sdk.modelmsg.WXMediaMessage(image);
		msg.title = title;
		msg.description = title;
		// imageId must name a decodable drawable; decodeResource returns null otherwise, and
		// compress on null throws.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), imageId);
		
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect; the whole encoded bitmap
		// becomes the thumbnail bytes.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		msg.thumbData = output.toByteArray();
		
		com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req req = new com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req();
		// Unlike shareText, this transaction id carries no type prefix.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = 1;
		api.sendReq(req);
	}
	
	public static boolean isAppInstalled(Context context) {
		return WeChatShare.createApi(context).isWXAppInstalled();
	}

	public static boolean isTimelineSupported(Context context) {
		return WeChatShare.createApi(context).getWXAppSupportAPI() >= 553779201;
	}
	
	private static com.tencent.mm.sdk.openapi.IWXAPI createApi(Context context) {
		// The app id comes from a string resource and is registered again on every call.
		String app_id = context.getString(HotappViewIds.wechat_share_key);
		com.tencent.mm.sdk.openapi.IWXAPI api = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(context, app_id, true);
		api.registerApp(app_id);
		return api;
	}
}
