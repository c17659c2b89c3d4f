package cc.velroro.hotapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the row views for T9ContactSearchAdapter and is set as the row tag on every bind.
 */
public final class ContactViewHolder2 {
   public TextView nameView;
   public TextView numberView;
   public ImageView arrowView;
   final T9ContactSearchAdapter owner;

    public ContactViewHolder2(T9ContactSearchAdapter owner) {
        this.owner = owner;
    }
}
