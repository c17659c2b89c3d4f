/*
 * A SimpleAdapter for the panel's option rows that also binds each row's checkbox and label from
 * its map and attaches a click handler holding the row position. values runs parallel to the list,
 * so list position n reports values[n].
 */
package cc.velroro.hotapp.session;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;

import java.util.HashMap;
import java.util.List;

class OptionListAdapter extends SimpleAdapter {
    final SelectionPanel owner;
    final String values[];

    OptionListAdapter(SelectionPanel selectionpanel, Context context, List list, int resource, String from[], int to[], String optionValues[]) {
        super(context, list, resource, from, to);
        owner = selectionpanel;
        values = optionValues;
    }

    public View getView(int position, View v, ViewGroup viewgroup) {
        View view = super.getView(position, v, viewgroup);
        HashMap item = (HashMap) getItem(position);

        ((CheckBox) view.findViewById(HotappViewIds.cb_select)).setChecked(((Boolean) item.get("isSelected")).booleanValue());
        ((TextView) view.findViewById(HotappViewIds.tv_key)).setText((String) item.get("name"));
        ((RelativeLayout) view.findViewById(HotappViewIds.rl_select)).setOnClickListener(new OptionClickListener(this, position));
        // A new listener is set on every bind, so a recycled row always reports the position it
        // now shows.
        return view;
    }
}
