/*
 * Runnable that sets a SwitchButton to a fixed checked state when run.
 */
package cc.velroro.hotapp.view;

class SetCheckedTask implements Runnable {
    final SwitchButton button;
    final boolean checked;

    SetCheckedTask(SwitchButton button, boolean checked) {
        this.button = button;
        this.checked = checked;
    }

    @Override public void run() {
        button.setChecked(checked);
    }
}
