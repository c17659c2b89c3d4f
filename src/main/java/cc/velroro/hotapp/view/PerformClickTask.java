/*
 * Runnable that calls performClick on a SwitchButton when it runs.
 */
package cc.velroro.hotapp.view;

final class PerformClickTask implements Runnable {
    final SwitchButton button;

    PerformClickTask(SwitchButton button) {
        this.button = button;
    }

    @Override public void run() {
        button.performClick();
    }
}
