/*
 * Shows a list of CardTypeInfo items as rows with subject, brief and price text. getView inflates
 * the row layout only when no recycled view is given. It stores the three TextViews in a
 * CardViewHolder set as the view's tag, and on reuse it reads them back from that tag before
 * binding the item at that position.
 */
package cc.velroro.hotapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.bean.CardTypeInfo;

import java.util.List;

public class CardListAdapter extends BaseAdapter {

    private Context context;
    private List   items;

    public CardListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        return (null == this.items)?0:this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, LayoutResources.list_card_item, null);
            holder = new CardViewHolder();
            holder.subjectView = (TextView) convertView.findViewById(HotappViewIds.tv_subject);
            holder.briefView = (TextView) convertView.findViewById(HotappViewIds.tv_brief);
            holder.priceView = (TextView) convertView.findViewById(HotappViewIds.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }
        // The item is cast to CardTypeInfo, so the list must hold only that type.
        CardTypeInfo info = (CardTypeInfo)items.get(position);
        holder.subjectView.setText(info.getSubject());
        holder.briefView.setText(info.getBrief());
        // Price note and price are joined by one space, e.g. note "From" and price 20 show "From
        // 20".
        holder.priceView.setText(info.getPriceNote() + " "+ info.getPrice());
        return convertView;
    }


}
