/*
 * Starts one DynamicLikeTask when the check state changes. activity.loaded holds back further
 * tasks until that task clears it, and isChecked is not read.
 */
package cc.velroro.hotapp.ui.circle;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class DynamicFavoriteListener implements OnCheckedChangeListener {
   final DynamicDetailActivity activity;


   DynamicFavoriteListener(DynamicDetailActivity activity) {
      this.activity = activity;
   }

   public void onCheckedChanged(CompoundButton button, boolean isChecked) {
      if(!this.activity.loaded) {
         this.activity.loaded = true;
         (new DynamicLikeTask(this.activity)).execute(new Void[0]);
      }

   }
}
