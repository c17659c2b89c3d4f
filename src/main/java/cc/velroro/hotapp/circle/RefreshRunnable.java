/*
 * Reloads and stores circle types with forceUpdate, using the page task's context.
 */
package cc.velroro.hotapp.circle;

class RefreshRunnable implements Runnable {

    final CirclePageTask task;

    RefreshRunnable(CirclePageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        CircleManager.fetchCircleList(task.context, true);
    }
}
