/*
 * Loads a contact's UserInfo for ContactDetailActivity off the UI thread. The progress bar is
 * shown before the load, and the cached profile for the activity's userId is read in the
 * background. Back on the UI thread, a found profile fills the detail header and is stored on the
 * activity, and then the bar is hidden.
 */
package cc.velroro.hotapp.ui;

import android.os.AsyncTask;
import android.view.View;

import cc.velroro.hotapp.model.UserInfo;
import cc.velroro.hotapp.session.ObjectFileCache;

public class ContactDetailLoadTask extends AsyncTask<Void, Void, UserInfo> {

	final ContactDetailActivity activity;

	public ContactDetailLoadTask(ContactDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected UserInfo doInBackground(Void... params) {
		return loadContact(params);
	}

	@Override
	protected void onPostExecute(UserInfo result) {
		showContact(result);
	}

	@Override
	protected void onPreExecute() {
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	
	
	protected UserInfo loadContact(Void... params) {
		UserInfo contact = ObjectFileCache.loadUserInfo(activity.userId);
		// On a cache miss the task asks the activity for the profile and returns null, so
		// showContact only hides the progress bar.
		if (contact == null) {
			activity. requestProfile();
			return null;
		}
		return contact;
	}

	protected void showContact(UserInfo result) {
		// Gender is shown first, then userInfo is set before the full info is shown from it.
		if (result != null) {
			activity.detailHeader.setGenderIcon(result.getGender());
			activity.userInfo = result;
			activity.detailHeader.bindDetails(activity.userInfo);
			
		}
		activity.progressBar.setVisibility(View.GONE);
	}
}
