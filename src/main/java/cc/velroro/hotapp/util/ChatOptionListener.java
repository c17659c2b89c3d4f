package cc.velroro.hotapp.util;

/**
 * Receives the index of the option picked in one of PopupHelper's option windows.
 */
public interface ChatOptionListener {
	void onOptionSelected(int index);
}
