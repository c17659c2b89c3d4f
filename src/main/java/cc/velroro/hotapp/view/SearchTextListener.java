/*
 * Callback that receives the search text after each change.
 */
package cc.velroro.hotapp.view;

public interface SearchTextListener {
	void onTextChanged(String text);
}
