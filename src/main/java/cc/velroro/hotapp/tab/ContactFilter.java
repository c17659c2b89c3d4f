package cc.velroro.hotapp.tab;

import android.view.View;
import android.widget.Filter;

import cc.velroro.hotapp.data.ContactInfo;

import java.util.ArrayList;
import java.util.List;

class ContactFilter extends Filter {
	final DialerFragment outer;

	ContactFilter(DialerFragment dialerFragment) {
		outer = dialerFragment;
	}

	@Override
	protected void publishResults(CharSequence constraint,
			Filter.FilterResults results) {

		// publishResults runs on the UI thread. An empty or null result shows the add/update
		// contact buttons in place of the list.
		List list = (ArrayList) results.values;
		final String search = constraint.toString();
		if (list == null || list.size() == 0) {
			outer.operateContactLayout.setVisibility(View.VISIBLE);
			outer.dialerState.emptyResult = true;
			outer.listView.setVisibility(View.GONE);
		} else {
			outer.operateContactLayout.setVisibility(View.GONE);
			outer.dialerState.emptyResult = false;
			outer.listView.setVisibility(View.VISIBLE);
		}
		// The contact adapter is attached only if not already set; mode 1 is MODE_SEARCH, so the
		// log context menu stays off.
		if (outer.listView.getAdapter() != outer.contactAdapter) {
			outer.listView.setAdapter(null);
			outer.listView.setAdapter(outer.contactAdapter);
		}
		outer.contactAdapter.updateData(list, search);
		outer.mode = 1;
	}

	@Override
	protected Filter.FilterResults performFiltering(
			CharSequence constraint) {
		// Runs on Filter's worker thread and reads a copy of contactList. A prefix match on the
		// formatted number sets isNum false; a match anywhere in the raw phone number sets it
		// true. For "138", "1385551234" matches by prefix, while "0138555" matches only as a
		// substring.
		String search = constraint.toString();
		Filter.FilterResults results = new Filter.FilterResults();
		List<ContactInfo> result = new ArrayList<>();
		List snapshot = new ArrayList(outer.contactList);
		if (snapshot.size() > 0) {
			for (int i = 0; i < snapshot.size(); ++i) {
				ContactInfo info = (ContactInfo) snapshot.get(i);
				if (info == null) {
					continue;
				}
				String number = info.getFormattedNumber();
				if (number.startsWith(search)) {
					info.setIsNum(false);
					result.add(info);
				} else if (info.getPhoneNum().indexOf(search) > -1) {
					info.setIsNum(true);
					result.add(info);
				}
			}
		}
		results.values = result;
		results.count = result.size();
		return results;
	}
}
