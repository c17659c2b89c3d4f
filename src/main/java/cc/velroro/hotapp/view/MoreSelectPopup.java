/*
 * Drop-down list shown below an anchor view. The constructor inflates a ListView into a focusable
 * PopupWindow sized to its content. setItems wraps the list in a NearbyMoreSelectAdapter, and
 * toggle shows or dismisses the window. setAnchor must be called before the first toggle that
 * shows it.
 */
package cc.velroro.hotapp.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.adapter.NearbyMoreSelectAdapter;

import java.util.List;

public class MoreSelectPopup {
	
	private ListView listView;
	private Context context;
	private PopupWindow popup;
	private BaseAdapter adapter;
	private View anchor;

	public MoreSelectPopup(Context context) {
		this.context = context;
		View view = View.inflate(context, LayoutResources.nearby_more_listview, null);
		listView = (ListView) view.findViewById(HotappViewIds.lv_more_select);
		popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, together with outside touches and a background drawable, lets a tap outside
		// or the back key dismiss the window.
		popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.update();
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		listView.setOnItemClickListener(onItemClickListener);
	}
	
	public ListView getListView(){
		return this.listView;
	}
	
	/**
	 * Each call builds a new adapter, replacing the previous list and its adapter.
	 */
	public void setItems(List mMoreItems){
		adapter = new NearbyMoreSelectAdapter(context, mMoreItems); 
		listView.setAdapter(adapter);

	}
	public void setAnchor(View anchor){
		this.anchor = anchor;
	}
	
	public void toggle(){
		if(popup.isShowing()){
			popup.dismiss();
		} else {
			// Shows the window just below the anchor, aligned to its left edge.
			popup.showAsDropDown(anchor);
		}
	}
}
