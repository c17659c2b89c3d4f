package cc.velroro.hotapp.tab;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import cc.velroro.hotapp.HotAppApplication;
import cc.velroro.hotapp.account.ConfigStore;

/**
 * Base of the five pages of MainActivity. A page registers with the host (TabCallback) under its
 * title while it is attached. MainTabManager.reloadAllPages attaches the pages again after a login
 * or logout, and that second attach hands the new login state to onLoginStateChanged.
 */
public abstract class BaseTabFragment extends Fragment {

	/**
	 * The application's settings store; set on the first attach.
	 */
	protected ConfigStore configStore;

	/**
	 * The tab tag, as registered in TabRegistry ("Dial", "IM", "Nearby", "Contact", "More").
	 */
	protected abstract String getTitle();

	public String getTabTag() {
		return getTitle();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (configStore == null) {
			configStore = ((HotAppApplication) activity.getApplication()).getSettingsStore();
		} else {
			// Attached again by reloadAllPages: the views exist and the user may have changed.
			onLoginStateChanged(activity);
		}
		if (activity instanceof TabCallback) {
			((TabCallback) activity).showPanel(this);
		}
	}

	@Override
	public void onDetach() {
		if (getActivity() instanceof TabCallback) {
			((TabCallback) getActivity()).hidePanel(this);
		}
		super.onDetach();
	}

	/**
	 * Called with the host activity when the current user has been set or cleared.
	 */
	public void onLoginStateChanged(Activity activity) {
	}

	/**
	 * A key pressed while this page is the current tab. True means the page consumed it.
	 */
	public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}
}
