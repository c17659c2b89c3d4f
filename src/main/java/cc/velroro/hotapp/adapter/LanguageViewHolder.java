/*
 * Caches the selection icon and name text of one language row, and keeps the adapter that created
 * it.
 */
package cc.velroro.hotapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 保存所选列表的视图容器
 */
public final class LanguageViewHolder {
    public LanguageViewHolder(LanguageAdapter adapter) {
        this.adapter = adapter;
    }

    final LanguageAdapter adapter;
    ImageView selectIcon; //标识所选项目的图标
    TextView languageName; //选项名称
}
