/*
 * Caches the icon and name views of one CircleTypeAdapter row.
 */
package cc.velroro.hotapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CircleTypeViewHolder
{
  public ImageView icon;
  public TextView name;
}
