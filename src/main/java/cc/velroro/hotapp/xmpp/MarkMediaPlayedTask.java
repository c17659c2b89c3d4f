/*
 * A Runnable that marks the message's media as played in MessageStore, using the loader's context
 * and group flag.
 */
package cc.velroro.hotapp.xmpp;

import cc.velroro.hotapp.contacts.MessageStore;

class MarkMediaPlayedTask implements Runnable {

		final XMPPAudioLoader owner;
		final XMPPMessageWapper message;

		MarkMediaPlayedTask(XMPPAudioLoader owner, XMPPMessageWapper message) {
			this.owner = owner;
			this.message = message;
		}

		@Override
		public void run() {
			MessageStore.markMediaPlayed(owner.context,
					String.valueOf(message.getMessageId()), owner.isGroup);
		}
	}
