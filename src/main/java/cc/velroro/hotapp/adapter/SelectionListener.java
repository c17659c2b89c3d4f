package cc.velroro.hotapp.adapter;

/**
 * onBeforeSelect gets the count before a toggle, and onSelectionChanged gets it afterwards.
 */
public interface SelectionListener {
	/**
	 * 在变更选中文件时进行回调
	 */
	void onSelectionChanged(int count, boolean isSelected);
	
	/**
	 * 在选取图片之前进行回调
	 * 
	 * @param count
	 *            表示当前选中图片的数量
	 * @param isSelected
	 *            表示用户点击当前图片后，希望进入的选择状态
	 * @return 表示是否允许进行状态切换
	 */
	boolean onBeforeSelect(int count, boolean isSelected);
}
