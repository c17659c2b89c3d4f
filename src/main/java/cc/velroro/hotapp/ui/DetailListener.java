/*
 * Callback that ContactDetailHeader fires after building its rows in the modes that expect an
 * extra section to be bound.
 */
package cc.velroro.hotapp.ui;

public interface DetailListener {
	
	public void onDetailsChanged();
}
