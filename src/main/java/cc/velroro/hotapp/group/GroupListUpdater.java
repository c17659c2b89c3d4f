/*
 * Runs on the UI thread and replaces the list adapter's data with the groups prepared by
 * GroupListLoader.
 */
package cc.velroro.hotapp.group;

import java.util.List;

/**
 * 显示群列表<br>
 */
class GroupListUpdater implements Runnable {
    final GroupListLoader loader;
    final List groups;

	GroupListUpdater(GroupListLoader _ldr, List _list){
		loader = _ldr;
		groups = _list;
	}

	@Override
	public void run(){
        loader.activity.adapter.setData(groups);
	}
}
