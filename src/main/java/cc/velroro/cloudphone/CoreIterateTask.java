/*
 * Runs one core iteration on whichever thread runs it, skipping silently once the controller's
 * core has been cleared.
 */
package cc.velroro.cloudphone;

class CoreIterateTask implements Runnable {
    final CallManager2 controller;

    CoreIterateTask(CallManager2 callController) {
        controller = callController;
    }

    @Override
    public void run() {
        if (controller.core != null) {
            controller.core.iterate();
        }
    }
}
