/*
 * Holds the name and number TextViews and the arrow ImageView of one contact search row, plus its
 * adapter.
 */
package cc.velroro.hotapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class T9ContactViewHolder {
   public TextView nameView;
   public TextView numberView;
   public ImageView arrowView;
   final T9ContactSearchAdapter owner;

    public T9ContactViewHolder(T9ContactSearchAdapter owner) {
        this.owner = owner;
    }
}
