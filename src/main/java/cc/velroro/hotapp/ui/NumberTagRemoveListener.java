/*
 * Click handler on a selected-member tag: it removes the tag view, drops the member keyed by the
 * view's tag from selectedMembers, relabels the OK button and refreshes the list adapter.
 */
package cc.velroro.hotapp.ui;

import android.view.View;

import cc.velroro.hotapp.StringResourceIds;

class NumberTagRemoveListener implements View.OnClickListener {
	final TaldazoNumberChooseActivity activity;

	NumberTagRemoveListener(TaldazoNumberChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.memberLayout.removeView(v);
		String entryKey = (String) v.getTag();
		activity.selectedMembers.remove(entryKey);

		// The label shows the size minus one, so three members left show 2; an empty map falls
		// back to the plain ok text.
		if (activity.selectedMembers.size() > 0) {
			activity.okButton.setText(String.format(
					activity.getString(StringResourceIds.im_select_ok),
					activity.selectedMembers.size() - 1));
		} else {
			activity.okButton.setText(activity
					.getString(StringResourceIds.ok));
		}

		// The adapter reads the same map, so a refresh unchecks the removed member.
		activity.adapter.notifyDataSetChanged();

	}
}
