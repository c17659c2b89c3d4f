/*
 * Runnable posted by ResponseHandler.deliver that hands a parsed RequestResult to the owner's
 * ResultCallback; its cast in run requires the callback to be a ResultCallback.
 */
package hk.taldazo.common.net;

		class ResultPoster implements Runnable {
			
			final ResponseHandler owner;
			final RequestResult result;
			
			ResultPoster(ResponseHandler owner, RequestResult result) {
				this.owner = owner;
				this.result = result;
			}
			
			@Override
			public void run() {
				((ResultCallback) owner.callback).onResult(result);
			}
			
		}
