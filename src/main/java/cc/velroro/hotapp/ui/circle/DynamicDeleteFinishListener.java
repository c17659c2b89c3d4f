/*
 * When the dialog opened by DynamicDetailLoadTask is confirmed, closes the detail activity with
 * result code 3, whatever the confirmed value is.
 */
package cc.velroro.hotapp.ui.circle;

import cc.velroro.hotapp.util.LoginElsewhereCallback;

class DynamicDeleteFinishListener implements LoginElsewhereCallback {
   final DynamicDetailLoadTask task;


   DynamicDeleteFinishListener(DynamicDetailLoadTask task) {
      this.task = task;
   }

   public void onOtherPlaceLogin(boolean confirmed) {
      this.task.activity.setResult(3);
      this.task.activity.finish();
   }
}
