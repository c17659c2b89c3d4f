/*
 * Callback that receives the raw response body, or null when the request failed.
 */
package hk.taldazo.common.net;

public interface TextCallback extends Callback {

	public void onText(String text);

}
