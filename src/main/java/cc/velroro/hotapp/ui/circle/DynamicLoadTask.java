/*
 * Loads one page of a circle's posts on a background thread and hands it to the fragment on the UI
 * thread through publishProgress and applyResult. Before the page request it may load group
 * members, and on a first non-refresh load it publishes a cached list so posts show early. After a
 * successful page it asks once for user info on the page's distinct publishers and keeps it in
 * extras for applyResult. onPostExecute clears fragment.loadTask, which lets the next load start.
 */
package cc.velroro.hotapp.ui.circle;

import android.os.AsyncTask;

import cc.velroro.hotapp.api.ApiRequests2;
import cc.velroro.hotapp.api.DynamicApi;
import cc.velroro.hotapp.model.CircleDynamic;
import cc.velroro.hotapp.model.UserInfo;
import cc.velroro.hotapp.session.UserSession;
import hk.taldazo.common.net.RequestResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class DynamicLoadTask extends AsyncTask {
	private HashMap extras;
	final CircleDynamicFragment fragment;
	private final int page;
	private final boolean refresh;

	public DynamicLoadTask(CircleDynamicFragment fragment, int page,
			boolean refresh) {
		super();
		this.fragment = fragment;
		this.page = page;
		this.refresh = refresh;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		handleProgress((RequestResult[]) values);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadInBackground((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onLoadFinished((Void) result);
	}

	protected Void loadInBackground(Void... params) {
		if (fragment.getActivity() == null || fragment.getCircleInfo() == null) {
			return null;
		}
		RequestResult rst = null;
		String account = UserSession.getUserAccount(fragment.session);

		// The account falls back to the temporary account id and then to the fragment's hash code,
		// so the requests always carry some account string.
		if (account == null)
			account = fragment.session.getTempAccountUserId();
		if (account == null)
			account = String.valueOf(fragment.hashCode());
		// Members are fetched only for join mode 0 and only while memberMap is still empty.
		if (fragment.getCircleInfo().getJoinMode() == 0
				&& fragment.memberMap.size() == 0) {
			fragment.loadMembers();
		}
		if (page == 1 && !refresh) {
			RequestResult cacheRequest = DynamicApi.getDynamicList(
					fragment.getActivity(), account, fragment.getCircleInfo()
							.getCircleId());
			if (cacheRequest != null) {
				publishProgress(new RequestResult[] { cacheRequest });
			}

		}
		// Page size 10 matches the size check in applyResult that detects the last page.
		rst = DynamicApi.getDynamicListPage(fragment.getActivity(), account,
				fragment.getCircleInfo().getCircleId(), page,
				10);
		if (rst != null && rst.isSuccess()) {
			List data = (List) rst.getData();
			if (data == null) {
				return null;
			}
			data.size();
			List hotNumbers = new ArrayList();
			StringBuilder sb = new StringBuilder();
			// comma separated list of distinct publishers
			for (int i = 0; i < data.size(); i++) {
				// Publishers a, b, a give the string a,b: hotNumbers keeps first-seen order and
				// skips repeats.
				if (!hotNumbers.contains(((CircleDynamic) data.get(i))
						.getPublisherName())) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(((CircleDynamic) data.get(i)).getPublisherName());
					hotNumbers.add(((CircleDynamic) data.get(i)).getPublisherName());
				}
			}

			RequestResult request = ApiRequests2.getSocialUserInfo(fragment
					.getActivity(), account, sb.toString(), null);
			// extras is created only when this request succeeds; otherwise it stays null and
			// applyResult merges nothing.
			if (request.isSuccess()) {
				extras = new HashMap();
				List results = (List) request.getData();
				if (results == null) {
					return null;
				}
				for (int i = 0; i < results.size(); i++) {
					if (!extras.containsKey(((UserInfo) results.get(i))
							.getHotappNumber())) {
						extras.put(((UserInfo) results.get(i))
								.getHotappNumber(), results.get(i));
					}
				}

			}
		}
		// The page result is published even when it failed; handleProgress skips null or
		// unsuccessful results.
		publishProgress(new RequestResult[] { rst });
		return null;
	}

	protected void handleProgress(RequestResult... values) {
		RequestResult request = values[0];
		if (request != null && request.isSuccess()
				&& fragment.getActivity() != null) {
			try {
				List response = (List) request.getData();
				fragment.applyResult(page, response, extras);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	protected void onLoadFinished(Void result) {
		// Cleared even when the activity is gone, so a finished task never blocks later loads.
		fragment.loadTask = null;
		if (fragment.getActivity() != null) {
			fragment.listView.stopRefresh();
		}
	}
}
