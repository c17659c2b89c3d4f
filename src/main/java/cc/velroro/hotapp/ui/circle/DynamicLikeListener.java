package cc.velroro.hotapp.ui.circle;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class DynamicLikeListener implements OnCheckedChangeListener {
   final DynamicDetailActivity activity;


   DynamicLikeListener(DynamicDetailActivity activity) {
      this.activity = activity;
   }

   /**
    * The loaded flag blocks a second like request while one is pending. DynamicLikeTask clears it
    * when the reply, or its failure, arrives.
    */
   public void onCheckedChanged(CompoundButton button, boolean isChecked) {
      if(!this.activity.loaded) {
         this.activity.loaded = true;
         (new DynamicLikeTask(this.activity)).execute(new Void[0]);
      }

   }
}
