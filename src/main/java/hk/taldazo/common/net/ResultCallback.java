/*
 * Callback that receives a parsed RequestResult for both successful and failed requests.
 */
package hk.taldazo.common.net;

public interface ResultCallback extends Callback {

	public void onResult(RequestResult result);

}
