/*
 * Receives a zero-based tab index whose underlying data has changed.
 */
package cc.velroro.hotapp.tab;

public interface TabChangeListener {

    /**
     * @param tabIndex Tab下标，从0开始
     */
    void onTabDataChanged(int tabIndex, boolean selfChange);
}
