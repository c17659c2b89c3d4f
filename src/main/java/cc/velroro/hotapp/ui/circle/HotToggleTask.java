/*
 * Sends a like or unlike for one post in the background and updates that post in place on the UI
 * thread. The request asks for the opposite of the current liked flag. Only a successful result
 * flips the flag and moves the count one step, for example unliked with 5 becomes liked with 6.
 */
package cc.velroro.hotapp.ui.circle;

import android.os.AsyncTask;
import android.view.View;

import cc.velroro.hotapp.adapter.CircleDynamicAdapter;
import cc.velroro.hotapp.api.DynamicApi;
import cc.velroro.hotapp.model.CircleDynamic;
import cc.velroro.hotapp.session.UserSession;
import hk.taldazo.common.net.RequestResult;

class HotToggleTask extends AsyncTask {
	final CircleDynamicFragment fragment;
	private final CircleDynamicAdapter adapter;
	private final View view;
	private final CircleDynamic dynamic;

	public HotToggleTask(CircleDynamicFragment fragment,
			CircleDynamicAdapter adapter, View view, CircleDynamic dynamic) {
		super();
		this.fragment = fragment;
		this.adapter = adapter;
		this.view = view;
		this.dynamic = dynamic;
	}

	protected RequestResult toggleHot(Void... params) {
		if (fragment.getActivity() == null) {
			// A detached fragment sends nothing and returns null, which onHotToggled treats as a
			// failure.
			return null;
		}
		String account = UserSession.getUserAccount(fragment.session);
		return DynamicApi.praiseDynamic(fragment.getActivity(), account, fragment.getCircleInfo()
				.getCircleId(), dynamic.getDynamicId(), !dynamic.isLiked());
	}

	protected void onHotToggled(RequestResult result) {
		if (result != null && result.isSuccess()) {
			// On failure, the flag and count stay as they were, and the row shows them again.
			if (dynamic.isLiked()) {
				dynamic.setLiked(false);
				dynamic.setReplyCount(dynamic.getReplyCount() - 1);
			} else {
				dynamic.setLiked(true);
				dynamic.setReplyCount(dynamic.getReplyCount() + 1);
			}
		}
		// Runs on every outcome, so the post leaves the adapter's pending set even when the
		// request fails.
		adapter.removePending(dynamic);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return toggleHot((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onHotToggled((RequestResult) result);
	}
}
