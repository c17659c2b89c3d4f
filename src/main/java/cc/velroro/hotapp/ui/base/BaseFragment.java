package cc.velroro.hotapp.ui.base;

import android.support.v4.app.Fragment;

/**
 * Base of the circle page fragments and the forward fragments.
 */
public class BaseFragment extends Fragment {

	/**
	 * The tag the fragment is added under: its class name.
	 */
	public String getFragmentTag() {
		return getClass().getName();
	}
}
