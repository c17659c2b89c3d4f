/*
 * Runnable posted by ResponseHandler.onError that hands the failed RequestResult to the owner's
 * ResultCallback on the handler's thread.
 */
package hk.taldazo.common.net;

		class ResultNotifier implements Runnable {
			
			final ResponseHandler owner;
			final RequestResult result;
			
			ResultNotifier(ResponseHandler owner, RequestResult result) {
				this.owner = owner;
				this.result = result;
			}
			
			@Override
			public void run() {
				((ResultCallback) owner.callback).onResult(result);
			}
			
		}
