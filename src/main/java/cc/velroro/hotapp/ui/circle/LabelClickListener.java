/*
 * Toggles the clicked label in the create screen's label set and its highlight in tagView, then
 * refreshes the next button. The label object comes from the view's color_tagview tag and the
 * highlight key from its plain tag. Removing is always done, but adding happens only when
 * checkLabelLimit returns true.
 */
package cc.velroro.hotapp.ui.circle;

import android.view.View;
import android.view.View.OnClickListener;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.model.CircleLabel;

class LabelClickListener implements OnClickListener {
   final CircleCreateActivity activity;


   LabelClickListener(CircleCreateActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      CircleLabel label = (CircleLabel)view.getTag(HotappViewIds.color_tagview);
      if(this.activity.labels.contains(label)) {
         this.activity.tagView.setTagHighlighted((String)view.getTag(), false);
         this.activity.labels.remove(label);
      } else if(this.activity.checkLabelLimit()) {
         this.activity.tagView.setTagHighlighted((String)view.getTag(), true);
         this.activity.labels.add(label);
      }

      this.activity.updateNextButton();
   }
}
