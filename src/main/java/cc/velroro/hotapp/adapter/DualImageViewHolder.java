/*
 * Holds two ImageView references, a left and a right icon.
 */
package cc.velroro.hotapp.adapter;

import android.widget.ImageView;

class DualImageViewHolder {
	ImageView leftIcon;
	ImageView rightIcon;
}
