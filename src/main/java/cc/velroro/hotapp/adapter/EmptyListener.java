/*
 * Callback run by BlockListAdapter once a successful removal leaves its list empty.
 */
package cc.velroro.hotapp.adapter;

/**
 * 当Adapter中的数据列表为空时会触发此Listener
 */
public interface EmptyListener {
	void onEmpty();
}
