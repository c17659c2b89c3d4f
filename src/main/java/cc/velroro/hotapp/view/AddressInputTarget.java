package cc.velroro.hotapp.view;

import android.widget.EditText;

/**
 * A dial pad part that writes into the number field: digit keys, the erase key and the pads that
 * hold them.
 */
public interface AddressInputTarget {
	void setAddressWidget(EditText field);

	void setInputEnabled(boolean enabled);
}
