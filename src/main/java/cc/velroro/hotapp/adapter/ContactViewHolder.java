/*
 * Holds one row's status, name and number text views, plus its icon image and icon text.
 */
package cc.velroro.hotapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

 class  ContactViewHolder{
     TextView statusView;
     TextView nameView;
     TextView numberView;
     ImageView iconView;
     TextView iconText;
}
