/*
 * Caches the avatar, name, time and icon text views of one recommended-person row.
 */
package cc.velroro.hotapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 保存推荐的人信息的视图容器
 */
class RecommendPeopleViewHolder {
    ImageView avatar; //头像
    TextView nameView; //姓名
    TextView timeView; //时间
    TextView iconView;

    RecommendPeopleViewHolder() {
    }
}
