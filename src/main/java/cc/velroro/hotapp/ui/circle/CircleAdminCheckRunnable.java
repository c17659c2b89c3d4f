/*
 * Looks up the activity's circle again through CircleDao and decides whether the top-right button
 * should show. It then posts that decision to CircleButtonUpdater with runOnUiThread.
 */
package cc.velroro.hotapp.ui.circle;

import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.session.UserSession;

class CircleAdminCheckRunnable implements Runnable {
   final CircleActivity activity;


   CircleAdminCheckRunnable(CircleActivity activity) {
      this.activity = activity;
   }

   public void run() {
      // Stays false when the activity has no circle, there is no current user or the lookup
      // returns null, and false hides the button.
      boolean showButton = false;
      if(this.activity.getCircleInfo() != null) {
         CircleInfo circle = CircleDao.getCircle(this.activity, UserSession.getUserAccount(this.activity.sessionHelper), this.activity.getCircleInfo().getCircleId());
         // The looked-up circle replaces activity.circleInfo only when there is a current user and
         // it is non-null, so a null lookup keeps the old circle.
         if(UserSession.hasCurrentUser(this.activity.sessionHelper) && circle != null) {
            this.activity.circleInfo = circle;
            // && binds tighter than ||, so the creator sees the button whatever the mode; anyone
            // else sees it only when join mode is 0 and state is 1.
            if(UserSession.getUserAccount(this.activity.sessionHelper).equals(circle.getCreatorId()) || circle.getJoinMode() == 0 && circle.getState() == 1) {
               showButton = true;
            }
         }
      }

      this.activity.runOnUiThread(new CircleButtonUpdater(this, showButton));
   }
}
