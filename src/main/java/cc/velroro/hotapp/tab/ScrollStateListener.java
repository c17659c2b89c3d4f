package cc.velroro.hotapp.tab;

import android.widget.AbsListView;

import cc.velroro.hotapp.util.ContactActions;

/**
 * Hides the soft keyboard of the contact search as soon as the user starts dragging the contact
 * list.
 */
class ScrollStateListener implements AbsListView.OnScrollListener {
	final ContactsFragment fragment;

	ScrollStateListener(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL && fragment.getActivity() != null) {
			ContactActions.hideKeyboard(fragment.getActivity());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
