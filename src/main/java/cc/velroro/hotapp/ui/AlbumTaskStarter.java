/*
 * Option 0 starts an AlbumShareTask with the album activity as its host as well; other options do
 * nothing.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.util.ChatOptionListener;

class AlbumTaskStarter implements ChatOptionListener {

	final AlbumActivity activity;

	AlbumTaskStarter(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOptionSelected(int num) {
		if (num == 0) {
			AlbumShareTask task = new AlbumShareTask(activity, activity);
			task.execute(new Void[0]);
		}
	}
}
