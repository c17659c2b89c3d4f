/*
 * Shows the language names from a string-array resource, one per row, with a selection icon
 * visible only on the row at selectedIndex. Rows are recycled through a tagged holder, and
 * updateSelection moves the icon and redraws the list.
 */
package cc.velroro.hotapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.MenuIds;

public class LanguageAdapter extends BaseAdapter {
    //语言
    private Context context;
    private String[] languages;
    /**
     * An index outside 0..length-1, such as -1, leaves every row without the icon.
     */
    private int selectedIndex;    // 所选位置

    /**
     * Constructor
     *
     * @param context       The current context
     * @param selectedIndex The selected index
     */
    public LanguageAdapter(Context context, int selectedIndex) {
        this.context = context;
        this.selectedIndex = selectedIndex;

        // Read once here; getCount, getItem and getView all index this array.
        languages = context.getResources().getStringArray(MenuIds.language_setting);
    }

    @Override
    public int getCount() {
        return languages.length;
    }

    @Override
    public Object getItem(int position) {
        return languages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LanguageViewHolder holder;
        // New rows are inflated and their views cached in a holder set as the tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            holder = new LanguageViewHolder(this);
            convertView = View.inflate(context, LayoutResources.language_setting_item, null);
            holder.selectIcon = (ImageView) convertView.findViewById(HotappViewIds.iv_select);
            holder.languageName = (TextView) convertView.findViewById(HotappViewIds.tv_language);
            convertView.setTag(holder);
        } else {
            holder = (LanguageViewHolder) convertView.getTag();
        }
        holder.languageName.setText(languages[position]);
        // Both branches set visibility so a recycled row never keeps another row's icon.
        if (selectedIndex == position) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 更新选择项
     *
     * @param newSelected The new selection
     * @return true if update performed
     */
    public boolean updateSelection(int newSelected) {
        // Going from 2 to 2 returns false without a redraw; going from 2 to 0 redraws and returns
        // true.
        if (selectedIndex != newSelected) {
            selectedIndex = newSelected;
            notifyDataSetChanged();
            return true;
        }
        return false;
    }
}
