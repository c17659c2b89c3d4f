/*
 * Sets the detail activity's list selection to position 130 when run; it holds nothing but the
 * activity.
 */
package cc.velroro.hotapp.ui.circle;

class ScrollListRunnable implements Runnable {
   final DynamicDetailActivity activity;


   ScrollListRunnable(DynamicDetailActivity activity) {
      this.activity = activity;
   }

   public void run() {
      this.activity.listView.setSelection(130);
   }
}
