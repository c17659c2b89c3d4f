/*
 * Feeds a picker grid one page of one expression set, read from the static arrays in
 * ExpressionTable. The type picks the array and the page size (8 for types 2 and 4, 21 otherwise),
 * and the page picks the slice. getItem, getItemId and getView all use the index page * pageSize +
 * position. getCount sizes the last, partial page from the table's full-page counts. Reused cells
 * keep a ViewHolder in their tag, so the ImageView is looked up only when a cell is inflated.
 */
package cc.velroro.hotapp.xmpp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.util.ImageLoadHelper;

public class ExpressionAdapter extends BaseAdapter {
	private final String tag = "ExpressionListAdapter";
	/**
	 * The constructor and setType keep this in step with type, and getView relies on it for the
	 * index.
	 */
	private int pageSize = 0;

	private final Context context;
	private int page;
	/** 0 -->表情</br> 2-->热播表情 <br>3 -->大表情</br> <br>4--> 热播大表情或怒涩呀表情</br> */
	private int type;

	public ExpressionAdapter(Context context, int type, int page) {
		this.context = context;
		this.page = page;
		this.type = type;
		if (type == 2 || type == 4)
			pageSize = 8;
		else
			pageSize = 21;
	}

	/**
	 * Neither setter calls notifyDataSetChanged, so the caller must do so for the grid to refresh.
	 */
	public void setPage(int page) {
		this.page = page;
	}

	public void setType(int type) {
		this.type = type;
		pageSize = (type == 2 || type == 4) ? 8 : 21;
	}

	@Override
	public int getCount() {
		int result = 0;
		if (type == 0) {
			// For type 4 the table holds 15 images and hotappRows is 15 / 8 = 1, so page 0 gives 8
			// and page 1 gives 15 - 8 = 7. Types 0, 2 and 4 give 0 for pages past their row count,
			// and any other type gives 0.
			if (page <= ExpressionTable.faceRows)
				if (page < ExpressionTable.faceRows)
					result = 21;
				else {
					result = ExpressionTable.faceIds.length - page * 21;
				}
		} else if (type == 3) {
			if (page < ExpressionTable.bigFaceRows) {
				result = 21;
			} else {
				result = ExpressionTable.bigFaceIds.length - page * 21;
			}
		} else if (type == 2) {
			if (page <= ExpressionTable.hotFaceRows)
				if (page < ExpressionTable.hotFaceRows)
					result = 8;
				else
					result = ExpressionTable.hotFaceIds.length - page * 8;
		} else if (type == 4) {
			if (page <= ExpressionTable.hotappRows)
				if (page < ExpressionTable.hotappRows)
					result = 8;
				else
					result = ExpressionTable.hotappIds.length - page * 8;
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		Object item = null;
		if (type == 0) {
			int index = page * 21 + position;
			item = ExpressionTable.faceIds[index];
		} else if (type == 3) {
			int index = page * 21 + position;
			item = ExpressionTable.bigFaceIds[index];
		} else if (type == 2) {
			int index = page * 8 + position;
			item = ExpressionTable.hotFaceIds[index];
		} else if (type == 4) {
			int index = page * 8 + position;
			item = ExpressionTable.hotappIds[index];
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		if (type == 2 || type == 4)
			return page * 8 + position;
		else
			return page * 21 + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int index, resId = 0;
		View view;
		// The layout is chosen only when a cell is inflated, and a reused view keeps the layout it
		// was inflated with.
		if (convertView == null) {
			if (type == 2 || type == 4)
				view = View.inflate(context, LayoutResources.chat_hotapp_expression, null);
			else
				view = View.inflate(context, LayoutResources.chat_singleexpression, null);
			ViewHolder holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(HotappViewIds.image);
			view.setTag(holder);
		} else {
			view = convertView;
		}
		// This is the same formula as getItem and getItemId, so the cell shows the item those
		// report.
		index = page * pageSize + position;
		if (type == 0) {
			resId = ExpressionTable.faceIds[index];
		} else if (type == 3) {
			resId = ExpressionTable.bigFaceIds[index];
		} else if (type == 2) {
			resId = ExpressionTable.hotFaceIds[index];
		} else if (type == 4) {
			resId = ExpressionTable.hotappIds[index];
		}

		ImageView icon = ((ViewHolder) view.getTag()).icon;
		// Hot sets load through ImageLoadHelper, and the others set the resource directly.
		if (type == 2 || type == 4)
			ImageLoadHelper.displayDrawableWithoutDisk(context, icon, resId);
		else
			icon.setImageResource(resId);
		return view;
	}

}
