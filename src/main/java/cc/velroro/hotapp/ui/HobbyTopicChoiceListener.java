/*
 * Option 0 removes the held value from the hobby or topic text, depending on the activity's
 * editMode. It then sends the result as the "hobby" or "topic" field and shows it. Other options,
 * and other edit modes, do nothing.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.util.ChatOptionListener;

class HobbyTopicChoiceListener implements ChatOptionListener {
	final String value;
	final UserInfoEditActivity activity;

	HobbyTopicChoiceListener(UserInfoEditActivity activity, String value) {
		this.activity = activity;
		this.value = value;
	}

	@Override
	public void onOptionSelected(int num) {
		if (num == 0) {
			if (activity.editMode == UserInfoEditActivity.ROW_HOBBY) {
				// Missing or empty text means there is nothing to remove, so no update is sent.
				if (activity.hobbyText == null
						|| activity.hobbyText.length() == 0) {
					return;
				}
				String hobbies = activity.pickerHelper.removeFromList(value,
						activity.hobbyText);
				activity.profileUpdater.updateField("hobby", hobbies,
						UserInfoEditActivity.ROW_HOBBY);
				activity.showHobbyOrTopic(hobbies);
			} else if (activity.editMode == UserInfoEditActivity.ROW_TOPIC) {
				if (activity.topicText == null
						|| activity.topicText.length() == 0) {
					return;
				}
				String topics = activity.pickerHelper.removeFromList(value,
						activity.topicText);
				activity.profileUpdater.updateField("topic", topics,
						UserInfoEditActivity.ROW_TOPIC);
				activity.showHobbyOrTopic(topics);
			}
		}
	}
}
