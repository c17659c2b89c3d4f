/*
 * Starts a DynamicDeleteTask for the detail screen's dynamic when option 0 is chosen; any other
 * option does nothing.
 */
package cc.velroro.hotapp.ui.circle;

import cc.velroro.hotapp.util.ChatOptionListener;

class DynamicDeleteCallback implements ChatOptionListener {
   final DynamicDetailActivity activity;


   DynamicDeleteCallback(DynamicDetailActivity activity) {
      this.activity = activity;
   }

   public void onOptionSelected(int which) {
      if(which == 0) {
         (new DynamicDeleteTask(this.activity)).execute(new Void[0]);
      }

   }
}
