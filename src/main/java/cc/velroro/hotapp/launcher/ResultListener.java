/*
 * Callback that reports a single int result and counts as a BaseListener.
 */
package cc.velroro.hotapp.launcher;

public interface ResultListener extends BaseListener{

    void onResult(int result);

}
