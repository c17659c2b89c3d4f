package cc.velroro.hotapp.ui;

import java.util.ArrayList;

import cc.velroro.hotapp.session.DataLoadedListener;

/**
 * Fills the activity's hobby and job option lists once loaded, then binds the picker using the
 * current profession name.
 */
class UserInfoDataCallback implements DataLoadedListener {

	final UserInfoEditActivity activity;

	UserInfoDataCallback(UserInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataLoaded(String[] hobbyOptions, ArrayList jobOptions) {
		activity.hobbyNames = hobbyOptions;
		activity.professions = jobOptions;
		String professionId = null;
		if (activity.professionInfo != null) {
			professionId = activity.professionInfo.getProfessionName();
		}
		// A missing profession record or id is bound as an empty string, never null.
		activity.pickerHelper
				.setOptions(professionId == null ? "" : professionId,
						UserInfoEditActivity.ROW_JOB, activity.hobbyNames);
		activity.selectList.setAdapter(activity.pickerHelper.getOptionAdapter());
	}
}
