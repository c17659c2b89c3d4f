/*
 * Flips the clicked label in and out of the create screen's selection and updates its highlight in
 * tagView. The label object is read from the color_tagview tag and the highlight key from the
 * plain tag. A new label is added only while checkLabelLimit allows it, and updateNextButton runs
 * after every click.
 */
package cc.velroro.hotapp.ui.circle;

import android.view.View;
import android.view.View.OnClickListener;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.model.CircleLabel;

class LabelToggleListener implements OnClickListener {
   final CircleCreateActivity activity;


   LabelToggleListener(CircleCreateActivity activity) {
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
