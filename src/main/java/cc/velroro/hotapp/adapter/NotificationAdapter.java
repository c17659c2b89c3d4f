/*
 * Binds circle notification rows from a cursor. Each row's CONTENT is parsed into type, circle id,
 * circle name, circle icon, sender name and sender icon. The row shows these values, stores the
 * parsed array, sender id and circle id as view tags, and attaches the listeners that read those
 * tags back. An accepted notification shows a disabled agree button; any other type shows an
 * active one.
 */
package cc.velroro.hotapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velroro.hotapp.ColorRes;
import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;

import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.xmpp.ChatMessageUtils;

public class NotificationAdapter extends CursorAdapter {
    private final String tag = "CircleNotificationAdapter";
    Activity activity;
    SharedPrefsConfigStore settings;

	public NotificationAdapter(Activity context, Cursor cursor) {
		super(context, cursor);
		this.activity = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int _idIndex = cursor.getColumnIndex("_id");
		int contentIndex = cursor.getColumnIndex("CONTENT");
		int senderNameIndex = cursor.getColumnIndex("SENDERNAME");
		int senderIndex = cursor.getColumnIndex("SENDER");
		int receiverIndex = cursor.getColumnIndex("RECEIVER");

		String _id = cursor.getString(_idIndex);
		String content = cursor.getString(contentIndex);
		String senderName = cursor.getString(senderNameIndex);
		String sender = cursor.getString(senderIndex);
		String receiver = cursor.getString(receiverIndex);

        // Defaults used when CONTENT is null or does not parse: empty strings, a null array, and
        // the cursor's SENDERNAME kept as the display name.
        String messageType = "";
		String circleId = "";
		String circleName = "";
		String circleIconUrl = "";
		String senderIconUrl = "";
		String[] messageArray = null;

		TextView tvCircle = (TextView) view.findViewById(HotappViewIds.tv_circle);
		TextView tvName = (TextView) view.findViewById(HotappViewIds.tv_name);//发送人昵称
		TextView tvText = (TextView) view.findViewById(HotappViewIds.tv_text);//发送人的消息
		LinearLayout llAccept = (LinearLayout) view
				.findViewById(HotappViewIds.ll_operation);
		TextView tvIcon = (TextView) view.findViewById(HotappViewIds.tv_icon);//没有传图时。显示icon模式
		TextView tvOperation = (TextView) view
				.findViewById(HotappViewIds.tv_operation);//操作
		ImageView ivPortrait = (ImageView) view.findViewById(HotappViewIds.iv_portrait);//发送人的头像
		ImageView ivCircleIcon = (ImageView) view.findViewById(HotappViewIds.iv_portrait_circle);//圈子iocn
		LinearLayout llDes = (LinearLayout) view.findViewById(HotappViewIds.ll_des);//发送者的描述信息
		RelativeLayout rlCircle = (RelativeLayout) view.findViewById(HotappViewIds.rl_circle);//圈子的信息

		if (null != content) {
            // 解析为：类型、圈子id、圈子名称、圈子图标、发送人昵称、发送人头像
			messageArray = ChatMessageUtils.parseCircleMessage(content);
			if (messageArray != null) {
				// Field 0 is wrapped in hashes, so a raw type of CircleAccepted compares equal to
				// "#CircleAccepted#" below.
				messageType = "#" + messageArray[0] + "#";
				circleId = messageArray[1];
				circleName = messageArray[2];
				circleIconUrl = messageArray[3];
				// The parsed sender name replaces the SENDERNAME value read from the cursor.
				senderName = messageArray[4];
				senderIconUrl = messageArray[5];
			}
		}

		// 不论是请求还是接收到邀请都会显示邀请我加入圈子的名称
		tvCircle.setText(circleName);
		// 需要显示发送这信息的成员名字
		tvName.setText(senderName);
		// 为ll_operation设置tag
		llAccept.setTag(messageArray);
		// Along with the array just set on the agree button, these tags feed the listeners:
		// AcceptClickListener reads the array, SenderClickListener the sender id and
		// CircleClickListener the circle id. They are set on every bind, so a recycled row never
		// carries another row's values.
		llDes.setTag(sender);
		rlCircle.setTag(circleId);

		llDes.setOnClickListener(new SenderClickListener(this));

		rlCircle.setOnClickListener(new CircleClickListener(this));
		// Both branches set text, color and enabled state, because rows are recycled and an
		// accepted row's disabled button would otherwise carry over to the next row bound into
		// that view.
		if (messageType.equals("#CircleAccepted#")) {
			tvOperation.setText(context.getString(StringResourceIds.already_agree));
			tvOperation.setTextColor(context.getResources().getColor(
					ColorRes.gray_light));
			llAccept.setEnabled(false);
			tvOperation.setEnabled(false);
			tvText.setText(context.getString(StringResourceIds.already_agree));
		} else {
			// A request shows the request tip; any other type that is not accepted, including
			// unparsed content, shows no text.
			if (messageType.equals("#CircleRequest#")) {
				tvText.setText(context.getString(StringResourceIds.circle_notify_request_tip));
			} else {
				tvText.setText("");
			}
			tvOperation.setText(context.getString(StringResourceIds.agree));
			tvOperation.setTextColor(context.getResources().getColor(ColorRes.im_red));
			llAccept.setEnabled(true);
			tvOperation.setEnabled(true);
		}

		// A fresh listener is attached on each bind so it holds this row's sender and _id; the _id
		// lets AcceptCallback rewrite this notification's stored content.
		llAccept.setOnClickListener(new AcceptClickListener(this, sender, context, _id));
		// 加载发送着头像
		if(TextUtils.isEmpty(senderIconUrl)){  //没有设置头像
			// With no sender icon URL the default avatar is drawn from the sender name; otherwise
			// the URL is loaded, with the name also passed to the loader.
			DefaultAvatarLoader.showDefaultAvatar(activity, tvIcon, ivPortrait, senderName);
		}
		else{ //有头像，加载头像
			 ImageLoadHelper.displayImageOrText(this.activity, ivPortrait, tvIcon, senderName, senderIconUrl); 
		}
		
		// 加载圈子头像
        if (TextUtils.isEmpty(circleIconUrl)) {  //没有设置头像
            ivCircleIcon.setImageResource(DrawableIds.icon_circle_defalut);
        } else { //有头像，加载头像
            ImageLoadHelper.displayFileOrUrl(context, ivCircleIcon, circleIconUrl, false);
        }
	}


	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated with no parent; bindView fills every view it uses.
		return View.inflate(activity, LayoutResources.item_circle_notification, null);
	}

}
