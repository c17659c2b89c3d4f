/*
 * Shows a loaded list on the create screen: it always hides the loading bar, and for a non-empty
 * list it reveals locationList, fills it through showLocations and clicks item 0 to select it. A
 * null or empty list leaves locationList as it was.
 */
package cc.velroro.hotapp.ui.circle;

import java.util.List;

class LabelListUpdater implements Runnable {
   final CircleCreateActivity activity;
   final List labels;


   LabelListUpdater(CircleCreateActivity activity, List labels) {
      this.activity = activity;
      this.labels = labels;
   }

   public void run() {
      this.activity.locationLoadingBar.setVisibility(8);
      if(this.labels != null && this.labels.size() > 0) {
         this.activity.locationList.setVisibility(0);
         this.activity.showLocations(this.labels);
         this.activity.locationList.performItemClick(this.activity.locationList, 0, 0L);
      }

   }
}
