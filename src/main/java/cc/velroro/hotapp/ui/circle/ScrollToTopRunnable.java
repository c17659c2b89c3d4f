/*
 * Scrolls the create screen's typeScroll back to offset 0,0, its top-left corner, when run.
 */
package cc.velroro.hotapp.ui.circle;

class ScrollToTopRunnable implements Runnable {
   final CircleCreateActivity activity;


   ScrollToTopRunnable(CircleCreateActivity activity) {
      this.activity = activity;
   }

   public void run() {
      this.activity.typeScroll.scrollTo(0, 0);
   }
}
