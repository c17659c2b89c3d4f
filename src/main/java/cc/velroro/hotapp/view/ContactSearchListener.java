/*
 * Callback for taps on the helper, group and circle rows of the search view.
 */
package cc.velroro.hotapp.view;

public interface ContactSearchListener {
	public void onHelperClick();
	public void onGroupClick();
	public void onCircleClick();
}
