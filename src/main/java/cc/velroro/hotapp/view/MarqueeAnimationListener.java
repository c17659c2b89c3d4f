/*
 * Listens to a MarqueeView's animation and, at its end, rebuilds it when restartPending is set.
 * The new animation slides the content from the view's right edge to fully off the left edge. The
 * start and repeat events are ignored.
 */
package cc.velroro.hotapp.view;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class MarqueeAnimationListener implements Animation.AnimationListener {
    final MarqueeView owner;

    MarqueeAnimationListener(final MarqueeView owner) {
        this.owner = owner;
    }

    @Override public void onAnimationStart(final Animation animation) {
    }

    @Override public void onAnimationEnd(final Animation animation) {
        if (owner.restartPending) {
            owner.animation.cancel();
            // Moves the content from x = measured width to x = -contentWidth, for example from 480
            // to -800, covering 1280 px in each 10 s pass.
            owner.animation = new TranslateAnimation(
                    owner.getMeasuredWidth(), -owner.contentWidth,
                    0, 0);
            owner.animation.setDuration(10000L);
            owner.animation.setInterpolator(owner.interpolator);
            // The new animation gets no listener, so its end does not come back here to rebuild it
            // again.
            owner.animation.setRepeatCount(100000);
            // Cleared before the start so that nothing restarts again until the owner sets the
            // flag once more.
            owner.restartPending = false;
            owner.content.startAnimation(owner.animation);
        }
    }

    @Override public void onAnimationRepeat(final Animation animation) {
    }
}
