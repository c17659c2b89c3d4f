/*
 * Loads a circle's details for CircleInfoFragment off the main thread and hands the result back to
 * it. The background step reads the fragment's fields and either returns a locally stored circle
 * or starts a remote load through the fragment's CircleManager, with the fragment as callback.
 * onPostExecute then passes the result to applyCircleInfo on the main thread.
 */
package cc.velroro.hotapp.ui.circle;

import android.os.AsyncTask;

import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.session.ObjectFileCache;
import cc.velroro.hotapp.session.UserSession;

import java.util.List;

/**
 * The Class CircleInfoLoadTask.
 */
public class CircleInfoLoadTask extends AsyncTask<Void, Void, CircleInfo> {

	/**
	 * Held strongly, since the task both reads the fragment's state and writes members back into
	 * its circleInfo.
	 */
	final CircleInfoFragment fragment;

	/**
	 * Instantiates a new circle info load task.
	 * 
	 * @param fragment
	 *            the fragment
	 */
	public CircleInfoLoadTask(CircleInfoFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Load detail in background.
	 * 
	 * @param params
	 *            the params
	 * @return circle information
	 */
	@Override
	protected CircleInfo doInBackground(Void... params) {
		return loadCircleInfo(params);
	}

	/**
	 * On post execute.
	 * 
	 * @param group
	 *            the group
	 * 
	 */
	@Override
	protected void onPostExecute(CircleInfo group) {
		showCircleInfo(group);
	}

	/**
	 * Only load group info here.
	 * 
	 * @param params
	 *            the params
	 * @return group info
	 */
	protected CircleInfo loadCircleInfo(Void... params) {
		// A detached fragment yields null, which showCircleInfo replaces with the fragment's own
		// circleInfo.
		if (fragment.getActivity() == null) {
			return null;
		}
		if (!fragment.isFromChat) {
			// A remote load starts at once for founders, or when ObjectFileCache does not
			// rate-limit this group ID; otherwise the local store is tried first.
			if (fragment.isFounder || !ObjectFileCache.isRateLimited(fragment.circleInfo.getGroupId())) {
				if (UserSession.hasCurrentUser(fragment.accountStore)) {
					fragment.dataLoader.loadCircleAround(fragment.circleInfo.getGroupId(), UserSession.getUserAccount(fragment.accountStore),
							fragment.latitude, fragment.longitude, fragment);
				} else {
					// Without a current user, the same load is sent with an empty account.
					fragment.dataLoader.loadCircleAround(fragment.circleInfo.getGroupId(), "", fragment.latitude, fragment.longitude, fragment);
				}
			} else {
				// use the locally stored circle if there is one
				if (CircleDao.isMember(fragment.activity, fragment.circleInfo.getFounderId(), fragment.circleInfo.getGroupId()) && UserSession.hasCurrentUser(fragment.accountStore)) {
					// A stored circle is returned at once and no remote load starts; only when
					// none is stored does the code fall through to loadCircleAround.
					CircleInfo group = CircleDao.getCircle(fragment.activity, UserSession.getUserAccount(fragment.accountStore), fragment.circleInfo.getGroupId());
					if (group != null) {
						return group;
					}
					if (UserSession.hasCurrentUser(fragment.accountStore)) {
						fragment.dataLoader.loadCircleAround(fragment.circleInfo.getGroupId(), UserSession.getUserAccount(fragment.accountStore),
								fragment.latitude, fragment.longitude, fragment);
					} else {
						fragment.dataLoader.loadCircleAround(fragment.circleInfo.getGroupId(), "", fragment.latitude, fragment.longitude, fragment);
					}
				} else {
					if (UserSession.hasCurrentUser(fragment.accountStore)) {
						fragment.dataLoader.loadCircleAround(fragment.circleInfo.getGroupId(), UserSession.getUserAccount(fragment.accountStore),
								fragment.latitude, fragment.longitude, fragment);
					} else {
						fragment.dataLoader.loadCircleAround(fragment.circleInfo.getGroupId(), "", fragment.latitude, fragment.longitude, fragment);
					}
				}

			}
		} else {
			// From chat, the stored member list is attached to circleInfo. A remote load runs only
			// with a current user, and only when no list is stored or its size differs from
			// getScore() + getRank(): 5 members with score 3 and rank 2 skip it, while score 4
			// triggers it.
			List<GroupMember> members = GroupContactsDao.getGroupMembers(fragment.activity, fragment.circleInfo.getGroupId());
			if (members != null) {
				fragment.circleInfo.setMembers(members);
				if (members.size() != fragment.circleInfo.getScore() + fragment.circleInfo.getRank()) {
					if (UserSession.hasCurrentUser(fragment.accountStore)) {
						fragment.dataLoader.loadCircleAround(fragment.circleInfo.getGroupId(), UserSession.getUserAccount(fragment.accountStore),
								fragment.latitude, fragment.longitude, fragment);
					}
				}
			} else {
				if (UserSession.hasCurrentUser(fragment.accountStore)) {
					fragment.dataLoader.loadCircleAround(fragment.circleInfo.getGroupId(), UserSession.getUserAccount(fragment.accountStore),
							fragment.latitude, fragment.longitude, fragment);
				}
			}
		}
		// Every path except the stored-circle hit returns the fragment's existing circleInfo,
		// which may hold only the group ID set in onCreate.
		return fragment.circleInfo;
	}

	/**
	 * Applies the loaded circle info, or the fragment's own when none was loaded, to the fragment.
	 * 
	 * @param group
	 *            the group
	 */
	protected void showCircleInfo(CircleInfo group) {
		fragment.applyCircleInfo(group != null ? group : fragment.circleInfo);
	}

}
