/*
 * Keeps the six views of one carousel item, found once when the item is inflated and reused
 * through the view's tag.
 */
package cc.velroro.hotapp.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 轮播图片的视图容器
 */
class CarouselViewHolder {
    public ImageView photo;
    public TextView detail;
    public RelativeLayout detailLayout;
    public ProgressBar progress;
    public ImageView defaultView;
    public RelativeLayout mainLayout;
}
