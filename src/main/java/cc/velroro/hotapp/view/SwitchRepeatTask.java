/*
 * Runnable that advances a SwitchButton and posts itself again through UiPoster for as long as the
 * button's repeating flag is true.
 */
package cc.velroro.hotapp.view;

final class SwitchRepeatTask implements Runnable {
    final SwitchButton button;

    SwitchRepeatTask(final SwitchButton button) {
        this.button = button;
    }

    @Override public void run() {
        // The flag is checked on every run, so clearing it ends the loop at the next run.
        if (button.repeating) {
            button.advance();
            UiPoster.post(this);
        }
    }
}
