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

/**
 * The list must be non-null and hold CircleType items, because getCount and getView use it
 * directly.
 */
public class CircleTypeAdapter extends BaseAdapter
{
    private Context context;
    private List circleTypes;

    public CircleTypeAdapter(Context paramContext, List paramList)
    {
        this.context = paramContext;
        this.circleTypes = paramList;
    }

    @Override
    public int getCount()
    {
        return this.circleTypes.size();
    }

    @Override
    public Object getItem(int paramInt)
    {
        return this.circleTypes.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt)
    {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        // Views are inflated only when none is available for reuse. Recycled views already carry
        // their holder as a tag.
        if (paramView == null)
        {
            paramView = LayoutInflater.from(this.context).inflate(LayoutResources.item_circle_type_big, null);
            CircleTypeViewHolder localCircleTypeViewHolder = new CircleTypeViewHolder();
            localCircleTypeViewHolder.icon = ((ImageView)paramView.findViewById(HotappViewIds.iv));
            localCircleTypeViewHolder.name = ((TextView)paramView.findViewById(HotappViewIds.tv));
            paramView.setTag(localCircleTypeViewHolder);
        }
        CircleTypeViewHolder localCircleTypeViewHolder = (CircleTypeViewHolder)paramView.getTag();
        // The icon and name are rebound on every call, so a reused view never shows the previous
        // row's data.
        ImageLoadHelper.displayFromUri(this.context, ((CircleType)this.circleTypes.get(paramInt)).getTypeIcon(), localCircleTypeViewHolder.icon);
        localCircleTypeViewHolder.name.setText(((CircleType)this.circleTypes.get(paramInt)).getTypeName());
        return paramView;
    }
}
