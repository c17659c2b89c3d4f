/*
 * Caches a card row's subject, brief and price TextViews for reuse.
 */
package cc.velroro.hotapp.adapter;

import android.widget.TextView;

class CardViewHolder {
        TextView subjectView;
        TextView briefView;
        TextView priceView;
    }
