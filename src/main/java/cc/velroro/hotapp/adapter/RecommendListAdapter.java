/*
 * Lists number strings, showing each number at once and posting a RecommendNameLoader to the given
 * handler to fill in its display name later.
 */
package cc.velroro.hotapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;

import java.util.ArrayList;

public class RecommendListAdapter extends BaseAdapter {
	private ArrayList items;
	private Handler handler;
	Context context;
	/**
	 * Built from the context; the loader passes it to UserSession to get the account used for the
	 * lookup.
	 */
	ConfigStore contactSource;

	public RecommendListAdapter(Context ctx, ArrayList items, Handler handler) {
		this.context = ctx;
		this.items = items;
		this.handler = handler;
		this.contactSource = new SharedPrefsConfigStore(ctx);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, LayoutResources.recommend_list_item, null);
		}
		TextView nameView = (TextView) convertView.findViewById(HotappViewIds.tv_name);
		TextView numberView = (TextView) convertView.findViewById(HotappViewIds.tv_number);
		// Cleared first so a recycled row doesn't show the previous number's name while the lookup
		// is pending.
		nameView.setText("");
		String number = (String) items.get(position);
		numberView.setText(number);
		//通过handler提交查询姓名的任务
		if (!TextUtils.isEmpty(number)) {
			// A null or empty number skips the lookup, and its name stays blank.
			handler.post(new RecommendNameLoader(this, number, nameView));
		}
		return convertView;
	}

}
