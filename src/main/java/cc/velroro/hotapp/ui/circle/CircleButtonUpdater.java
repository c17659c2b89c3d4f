/*
 * Applies the visibility chosen by CircleAdminCheckRunnable to the activity's rightView, which it
 * reaches through that runnable.
 */
package cc.velroro.hotapp.ui.circle;

import cc.velroro.hotapp.DrawableIds;

class CircleButtonUpdater implements Runnable {
   final CircleAdminCheckRunnable outer;
   final boolean visible;


   CircleButtonUpdater(CircleAdminCheckRunnable outer, boolean visible) {
      this.outer = outer;
      this.visible = visible;
   }

   public void run() {
      // 0 is View.VISIBLE and 8 is View.GONE; when shown, the text is cleared so only the
      // btn_add_dynamic background appears.
      if(this.visible) {
         this.outer.activity.rightView.setText("");
         this.outer.activity.rightView.setVisibility(0);
         this.outer.activity.rightView.setBackgroundResource(DrawableIds.btn_add_dynamic);
      } else {
         this.outer.activity.rightView.setVisibility(8);
      }

   }
}
