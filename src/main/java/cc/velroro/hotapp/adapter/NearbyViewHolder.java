package cc.velroro.hotapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 保存附近的人所显示内容的视图容器
 */
class NearbyViewHolder {
    ImageView avatar; //头像
    TextView nameView; //姓名
    TextView distanceView; //距离
    TextView noteView; //状态说明
    TextView ageView; //性别及年龄
    TextView iconView; //头像

    /**
     * Fields are filled by NearbyAdapter.getView before the holder is tagged.
     */
    NearbyViewHolder() {
    }
}
