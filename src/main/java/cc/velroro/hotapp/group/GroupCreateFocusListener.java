/*
 * Moves keyboard focus into a list row's name field when that row is selected, and gives focus
 * back to the list when nothing is selected.
 */
package cc.velroro.hotapp.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import cc.velroro.hotapp.HotappViewIds;

class GroupCreateFocusListener implements AdapterView.OnItemSelectedListener {

	final GroupCreateDetailActivity activity;

	GroupCreateFocusListener(GroupCreateDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Lets the row's children be offered focus before the list itself, so the name field below
		// can take it.
		activity.listView
				.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		// The selected row must contain an et_name EditText, or the cast result is null and
		// requestFocus throws.
		EditText nameEditText = (EditText) view.findViewById(HotappViewIds.et_name);
		nameEditText.requestFocus();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		activity.listView
				.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
	}

}
