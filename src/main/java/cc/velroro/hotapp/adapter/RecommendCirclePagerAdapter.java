/*
 * Pager adapter for recommended circles that shows at most ten circle pages, plus an eleventh
 * show-more page when there are ten or more circles. Each page is tagged with its CircleInfo, or
 * with null for show-more, and all pages share the same id and click listener, so the listener
 * tells pages apart by tag.
 */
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
  private final int maxItems = 10;

  public RecommendCirclePagerAdapter(Context context, List circles, View.OnClickListener clickListener)
  {
    this.circles = circles;
    this.context = context;
    this.clickListener = clickListener;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    container.removeView((View)object);
  }

  @Override
  public int getCount()
  {
    // Fewer than ten circles give one page each, and ten or more give 11 pages: 3 circles show 3
    // pages, while 10 or 25 show ten circles plus show-more.
    return this.circles.size() < this.maxItems ? this.circles.size() : this.maxItems + 1;
  }

  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
      View view = View.inflate(this.context, LayoutResources.recmd_circle_pager_item, null);
      TextView tvName = (TextView)view.findViewById(HotappViewIds.tv_circle_name);
      ImageView ivLogo = (ImageView)view.findViewById(HotappViewIds.iv_circle_logo);
      // Positions of 10 and up exist only when getCount returned 11, so this branch builds the
      // single show-more page.
      if(position >= this.maxItems){
          //设置圈子名称以及修改图片
          tvName.setText(StringResourceIds.circle_show_more);
          ivLogo.setImageResource(DrawableIds.show_more_circle);
          view.setTag(null);
      }else{
          CircleInfo circle = (CircleInfo)this.circles.get(position);
          view.setTag(circle);
          // The circle's description is shown as its name.
          tvName.setText(circle.getDescription());
          String iconUrl = circle.getIconUrl();
          if (TextUtils.isEmpty(iconUrl))
          {
              ivLogo.setImageResource(DrawableIds.icon_circle_defalut);
          }else {
            ImageLoadHelper.displayFileOrUrlAlt(this.context, ivLogo, iconUrl, false);
          }
      }
      view.setId(LayoutResources.recmd_circle_pager_item);
      view.setOnClickListener(this.clickListener);
      container.addView(view);
      return view;
  }

  public void setCircles(List circles)
  {
    // Copies into the held list instead of replacing it, so the list passed to the constructor
    // changes too. A null on either side leaves the data as it was, and the pager is not notified
    // here.
    if ((this.circles != null) && (circles != null))
    {
      this.circles.clear();
      this.circles.addAll(circles);
    }
  }
}
