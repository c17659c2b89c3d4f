/*
 * Callback that ContactMenuController calls after a successful unblock.
 */
package cc.velroro.hotapp.session;

public interface RefreshListener {
    public void refresh();
}
