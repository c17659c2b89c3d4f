/*
 * List adapter that shows each CircleType as an icon and a name, reusing rows through a
 * CircleTypeViewHolder kept in the row's tag. The list must be non-null and hold only CircleType
 * items, since every lookup casts to that type.
 */
package cc.velroro.hotapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;

import cc.velroro.hotapp.model.CircleType;
import cc.velroro.hotapp.util.ImageLoadHelper;

import java.util.List;

public class CircleTypeAdapter extends BaseAdapter
{
    private Context context;
    private List circleTypes;

    public CircleTypeAdapter(Context context, List circleTypes)
    {
        this.context = context;
        this.circleTypes = circleTypes;
    }

    @Override
    public int getCount()
    {
        return this.circleTypes.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.circleTypes.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Only new rows are inflated and given a holder; recycled rows already carry one from this
        // branch, so the cast below finds it.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(this.context).inflate(LayoutResources.item_circle_type_big, null);
            CircleTypeViewHolder holder = new CircleTypeViewHolder();
            holder.icon = ((ImageView)convertView.findViewById(HotappViewIds.iv));
            holder.name = ((TextView)convertView.findViewById(HotappViewIds.tv));
            convertView.setTag(holder);
        }
        CircleTypeViewHolder holder = (CircleTypeViewHolder)convertView.getTag();
        // Icon and name are set on every call, so a recycled row never keeps the previous item's
        // content.
        ImageLoadHelper.displayFromUri(this.context, ((CircleType)this.circleTypes.get(position)).getTypeIcon(), holder.icon);
        holder.name.setText(((CircleType)this.circleTypes.get(position)).getTypeName());
        return convertView;
    }
}
