/*
 * Shows the blocked list. onCreate wires the views and then starts a BlockListTask with this
 * activity. showBlockedList puts a BlockListAdapter over the given list, with a BlockListCallback
 * for item actions. The empty-state views are looked up here for use alongside the list.
 */
package cc.velroro.hotapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.adapter.BlockListAdapter;
import cc.velroro.hotapp.ui.base.BaseActivity;

import java.util.List;

public class BlockListActivity extends BaseActivity implements View.OnClickListener {

	ConfigStore contactStore;
	private ListView listView;
	View emptyView;
	TextView emptyText;
	ImageView emptyImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_blocklist);
		contactStore = new SharedPrefsConfigStore(this);
		initViews();
		new BlockListTask(this).execute();
	}

	private void initViews() {
		findViewById(HotappViewIds.back).setOnClickListener(this);
		listView = (ListView) findViewById(HotappViewIds.listview);
		emptyView = findViewById(HotappViewIds.rl_black_empty);
		emptyText = (TextView) findViewById(HotappViewIds.tv_empty);
		emptyImage = (ImageView) findViewById(HotappViewIds.iv_empty);
	}

	/**
	 * Each call replaces the list adapter with a new one built over the given list.
	 */
	final void showBlockedList(List list) {
		BlockListCallback callback = new BlockListCallback(this);
		listView.setAdapter(new BlockListAdapter(this, list, callback));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == HotappViewIds.back) {
			finish();
		}
	}
}
