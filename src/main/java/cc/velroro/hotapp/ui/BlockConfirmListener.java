/*
 * Starts a blacklist task for the chat's stranger when the block dialog reports a positive answer;
 * StrangerActionBar receives the outcome through onBlacklistChanged.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.contacts.BlacklistTask;
import cc.velroro.hotapp.util.LoginElsewhereCallback;

class BlockConfirmListener implements LoginElsewhereCallback {

	final StrangerActionBar chatPanel;

	BlockConfirmListener(final StrangerActionBar chatPanel) {
		this.chatPanel = chatPanel;
	}

	@Override
	public void onOtherPlaceLogin(boolean isSuccess) {
		if (isSuccess) {
			BlacklistTask task = new BlacklistTask(chatPanel.chatActivity,
					chatPanel.requestId, chatPanel.userId,
					true, chatPanel);
			task.execute();
		}
	}
}
