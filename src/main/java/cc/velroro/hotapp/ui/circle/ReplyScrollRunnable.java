/*
 * Sets the detail list's selection to 130; DynamicReplyTask posts it 200 ms after resetting the
 * list.
 */
package cc.velroro.hotapp.ui.circle;

class ReplyScrollRunnable implements Runnable {
   final DynamicReplyTask task;


   ReplyScrollRunnable(DynamicReplyTask task) {
      this.task = task;
   }

   public void run() {
      this.task.activity.listView.setSelection(130);
   }
}
