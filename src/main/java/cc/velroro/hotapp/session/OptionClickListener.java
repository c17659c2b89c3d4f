/*
 * Handles a tap on one row of the option list. It makes the tapped item the only one marked
 * isSelected, then reports the row's value and position to the panel's OptionSelectedListener.
 */
package cc.velroro.hotapp.session;

import android.view.View;

import java.util.Iterator;
import java.util.Map;

class OptionClickListener implements android.view.View.OnClickListener {
    final OptionListAdapter adapter;
    final int position;

    OptionClickListener(OptionListAdapter optionlistadapter, int pno) {
        adapter = optionlistadapter;
        position = pno;
    }

    public void onClick(View v) {
        Map item = (Map) adapter.owner.optionItems.get(position);
        // Tapping an already selected row skips the redraw but still notifies the listener.
        if (!((Boolean) item.get("isSelected")).booleanValue()) {
            Map tempitem;
            // Each pass clears the flag on the item just read, including the tapped one, which is
            // set again below.
            for (Iterator iterator = adapter.owner.optionItems.iterator(); iterator.hasNext(); tempitem.put("isSelected", Boolean.valueOf(false))){
                tempitem = (Map) iterator.next();
            }

            item.put("isSelected", Boolean.valueOf(true));
            adapter.owner.optionAdapter.notifyDataSetChanged();
        }
        if (adapter.owner.optionSelectedListener != null) {
            adapter.owner.optionSelectedListener.onOptionSelected(adapter.values[position], position);
        }
    }
}
