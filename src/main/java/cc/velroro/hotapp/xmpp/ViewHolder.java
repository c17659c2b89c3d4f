package cc.velroro.hotapp.xmpp;

import android.widget.ImageView;

/**
 * View holder to avoid calling findViewById(View) too many times.
 * 
 */
public class ViewHolder {
	ImageView icon;
}
