package cc.velroro.hotapp.view;

import android.view.View;

/**
 * A tap on the footer of a PullDownLoadListView loads more, as a pull-up would.
 */
class FooterClickListener implements View.OnClickListener {
	final PullDownLoadListView listView;

	FooterClickListener(PullDownLoadListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		listView.startLoadMore();
	}
}
