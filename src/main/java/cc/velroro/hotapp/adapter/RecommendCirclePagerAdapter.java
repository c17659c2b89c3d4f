package cc.velroro.hotapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;

import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.util.ImageLoadHelper;

import java.util.List;

public class RecommendCirclePagerAdapter extends PagerAdapter
{
  private final Context context;
  private final List circles;
  private final View.OnClickListener clickListener;
  /**
   * At most this many circles are shown. Beyond that, one extra "more" page is added.
   */
  private final int maxItems = 10;

  public RecommendCirclePagerAdapter(Context paramContext, List paramList, View.OnClickListener paramOnClickListener)
  {
    this.circles = paramList;
    this.context = paramContext;
    this.clickListener = paramOnClickListener;
  }

  @Override
  public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
  {
    paramViewGroup.removeView((View)paramObject);
  }

  @Override
  public int getCount()
  {
    // Below ten circles, there is one page per circle. At ten or more, there are eleven pages. For
    // example, 10 circles give 11 pages, the last being the "more" page.
    return this.circles.size() < this.maxItems ? this.circles.size() : this.maxItems + 1;
  }

  @Override
  public boolean isViewFromObject(View paramView, Object paramObject)
  {
    return paramView == paramObject;
  }

  @Override
  public Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
  {
      View localView = View.inflate(this.context, LayoutResources.recmd_circle_pager_item, null);
      TextView tvPosition = (TextView)localView.findViewById(HotappViewIds.tv_circle_name);
      ImageView ivLogo = (ImageView)localView.findViewById(HotappViewIds.iv_circle_logo);
      // The "more" page has a null tag, which is how the shared click listener can tell it apart
      // from a circle page.
      if(paramInt >= this.maxItems){
          //设置圈子名称以及修改图片
          tvPosition.setText(StringResourceIds.circle_show_more);
          ivLogo.setImageResource(DrawableIds.show_more_circle);
          localView.setTag(null);
      }else{
          CircleInfo localCircleInfo = (CircleInfo)this.circles.get(paramInt);
          localView.setTag(localCircleInfo);
          tvPosition.setText(localCircleInfo.getDescription());
          String str = localCircleInfo.getIconUrl();
          if (TextUtils.isEmpty(str))
          {
              ivLogo.setImageResource(DrawableIds.icon_circle_defalut);
          }else {
            ImageLoadHelper.displayFileOrUrlAlt(this.context, ivLogo, str, false);
          }
      }
      // Every page gets the same id, so the listener can recognise these views by id.
      localView.setId(LayoutResources.recmd_circle_pager_item);
      localView.setOnClickListener(this.clickListener);
      paramViewGroup.addView(localView);
      return localView;
  }

  public void setCircles(List paramList)
  {
    // This replaces the contents of the list passed to the constructor, so the caller's list
    // changes too. It does not call notifyDataSetChanged.
    if ((this.circles != null) && (paramList != null))
    {
      this.circles.clear();
      this.circles.addAll(paramList);
    }
  }
}
