/*
 * Runnable that triggers the owner's callback when run, but only if shouldRun was true at
 * construction.
 */
package cc.velroro.hotapp.view;

class DeferredCallTask implements Runnable {
    final DeferredCallOwner owner;
    final boolean shouldRun;

    DeferredCallTask(final DeferredCallOwner owner, final boolean shouldRun) {
        this.owner = owner;
        this.shouldRun = shouldRun;
    }

    @Override public void run() {
        // The flag is fixed when the task is created, so a false task does nothing whenever it
        // runs.
        if (shouldRun) {
            owner.callback.onTrigger();
        }
    }
}
