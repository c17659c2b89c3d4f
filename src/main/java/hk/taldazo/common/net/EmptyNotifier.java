/*
 * Runnable posted by ResponseHandler.onError that tells a TextCallback about a failure by passing
 * null text.
 */
package hk.taldazo.common.net;

		class EmptyNotifier implements Runnable {
			
			final ResponseHandler owner;
			
			EmptyNotifier(ResponseHandler owner) {
				this.owner = owner;
			}
			
			@Override
			public void run() {
				((TextCallback) owner.callback).onText(null);
			}
			
		}
