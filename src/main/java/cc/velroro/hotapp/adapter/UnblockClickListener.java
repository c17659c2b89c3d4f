/*
 * Starts unblocking the contact at a fixed row. It records that row in the adapter's
 * selectedPosition, then runs a BlacklistTask for the contact's user id under the current account
 * with the adapter as callback. That callback reads selectedPosition when the result arrives.
 */
package cc.velroro.hotapp.adapter;

import android.view.View;

import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.contacts.BlacklistTask;
import cc.velroro.hotapp.session.UserSession;

class UnblockClickListener implements View.OnClickListener {
	final BlockListAdapter adapter;
	final int position;
	
	UnblockClickListener(BlockListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// Must come before the task starts so that the callback removes this row.
		adapter.selectedPosition = position;
		new BlacklistTask(adapter.activity,
				UserSession.getUserAccount(adapter.contactSource),
				((CloudContact) ((adapter.items).get(adapter.selectedPosition))).getUserId(),
				false, adapter).execute();
	}
}
