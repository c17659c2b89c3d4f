/*
 * Caches the avatar and name views of one row, and keeps the adapter that created it.
 */
package cc.velroro.hotapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 保存附近的人所显示内容的视图容器
 */
public final class NearbyMoreSelectViewHolder {
	public NearbyMoreSelectViewHolder(NearbyMoreSelectAdapter adapter) {
		this.adapter = adapter;
	}

	final NearbyMoreSelectAdapter adapter;

	ImageView avatar; // 头像
	TextView nameView; // 姓名
}
