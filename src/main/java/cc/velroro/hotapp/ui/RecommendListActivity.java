/*
 * Lists recommendations passed in by the launching intent and shows a summary line with their
 * count and a total award. The count is the list's size and stays 0 when the extra is missing or
 * empty, in which case no adapter is attached; totalAward also defaults to 0.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.adapter.RecommendListAdapter;
import cc.velroro.hotapp.ui.base.BaseActivity;

import java.util.ArrayList;

public class RecommendListActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backButton;
	private TextView contentView;
	private ListView listView;
	private RecommendListAdapter adapter;
	private final String TAG = RecommendListActivity.class.getName();
	/**
	 * Created during field initialisation on the thread that builds the activity, then handed to
	 * the adapter.
	 */
	private final Handler handler = new Handler();
	private ArrayList recommendList;
	private int awardCount;
	private int totalAward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.recommand_list_layout);
		backButton = (Button) findViewById(HotappViewIds.btn_back);
		backButton.setOnClickListener(this);
		contentView = (TextView) findViewById(HotappViewIds.tv_content);
		listView = (ListView) findViewById(HotappViewIds.lv_recommend);
		Intent intent = getIntent();
		recommendList = intent.getStringArrayListExtra("recommendList");
		if (recommendList != null && recommendList.size() > 0) {
			awardCount = recommendList.size();
			adapter = new RecommendListAdapter(this, recommendList, handler);
			listView.setDivider(null);
			listView.setAdapter(adapter);
		}
		// 描述内容
		totalAward = intent.getIntExtra("totalAward", 0);
		// Both numbers fill the format arguments of recommand_content, e.g. 3 recommendations and
		// a total of 30 put 3 and 30 into that string.
		contentView
				.setText(getString(StringResourceIds.recommand_content, awardCount,
						totalAward));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == HotappViewIds.btn_back) {
			finish();
		}
	}

}
