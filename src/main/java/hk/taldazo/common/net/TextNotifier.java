/*
 * Runnable posted by ResponseHandler.deliver that passes the raw body text to the owner's
 * TextCallback on the handler's thread.
 */
package hk.taldazo.common.net;

		class TextNotifier implements Runnable {
			
			final ResponseHandler owner;
			final String text;
			
			TextNotifier(ResponseHandler owner, String text) {
				this.owner = owner;
				this.text = text;
			}
			
			@Override
			public void run() {((TextCallback)owner.callback).onText(text);}
			
		}
