/*
 * Looks up the display name for one number through CloudContactDao with the current user's
 * account, and writes it into the row's TextView only when it is non-empty.
 */
package cc.velroro.hotapp.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.session.UserSession;

class RecommendNameLoader implements Runnable {
	final RecommendListAdapter owner;
	final TextView textView;
	final String name;

	RecommendNameLoader(RecommendListAdapter adapter, String name, TextView tv) {
		this.owner = adapter;
		this.name = name;
		this.textView = tv;
	}

	@Override
	public void run() {
		String dname = CloudContactDao.getDisplayName(owner.context, name, UserSession.getUserAccount(owner.contactSource));
		if (!TextUtils.isEmpty(dname)) {
			textView.setText(dname);
		}
	}
}
