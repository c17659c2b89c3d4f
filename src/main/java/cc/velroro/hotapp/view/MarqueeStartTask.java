/*
 * Runnable that starts the owner's current animation on its content view and prints any error
 * instead of throwing it.
 */
package cc.velroro.hotapp.view;

class MarqueeStartTask implements Runnable {
    final MarqueeView owner;

    MarqueeStartTask(final MarqueeView owner) {
        this.owner = owner;
    }

    @Override public void run() {
        try {
            owner.content.startAnimation(owner.animation);
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }
}
