package cc.velroro.hotapp.session;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.callcontrol.WeChatShare;

/**
 * The share grid: SMS, WeChat and WeChat moments. Each cell hands the title and the text (the
 * invite link) to its target; the listener, when there is one, is told afterwards.
 */
public class ShareGridAdapter implements View.OnClickListener {
    private static final int[] ICONS = { DrawableIds.btn_sms, DrawableIds.wechat_share_logo,
            DrawableIds.wechat_share_logo };
    private static final int[] NAMES = { StringResourceIds.message, StringResourceIds.wechat,
            StringResourceIds.wechat_moment };

    private final Activity activity;
    private final String title;
    private final String text;
    private final ShareListener listener;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return ICONS.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(activity, LayoutResources.share_app_item, null);
                convertView.setOnClickListener(ShareGridAdapter.this);
            }
            ((ImageView) convertView.findViewById(HotappViewIds.iv_icon)).setImageResource(ICONS[position]);
            ((TextView) convertView.findViewById(HotappViewIds.tv_name)).setText(NAMES[position]);
            convertView.setTag(position);
            return convertView;
        }
    };

    public ShareGridAdapter(Activity activity, String title, String text, ShareListener listener) {
        this.activity = activity;
        this.title = title;
        this.text = text;
        this.listener = listener;
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        if (position == 0) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", title + " " + text);
            activity.startActivity(intent);
        } else if (position == 1) {
            WeChatShare.shareText(activity, title + " " + text);
        } else {
            WeChatShare.shareImage(activity, title, text, DrawableIds.wechat_share_logo);
        }
        if (listener != null) {
            listener.onShareClosed();
        }
    }
}
