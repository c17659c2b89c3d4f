/*
 * Sends the circle's two notification flags to the server through CircleApi and then records the
 * dynamic-notify flag locally with CircleDao. The message flag is read from notifyMsgSwitch at run
 * time. The dynamic flag comes from checked, 1 for true and 0 for false.
 */
package cc.velroro.hotapp.ui.circle;

import cc.velroro.hotapp.api.CircleApi;
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.session.UserSession;
import hk.taldazo.common.net.RequestResult;

class CircleSettingSaver implements Runnable {
   final CircleSettingActivity activity;
   final boolean checked;


   CircleSettingSaver(CircleSettingActivity activity, boolean checked) {
      this.activity = activity;
      this.checked = checked;
   }

   public void run() {
      if(this.checked) {
         int allowFlag = 1;
         RequestResult result = CircleApi.setNotificationFlags(this.activity, this.activity.userId, this.activity.circleInfo.getCircleId(), this.activity.notifyMsgSwitch.isChecked()?1:0, 1);
         // The local flag is written only after a non-null, successful result, so a failed request
         // leaves the earlier local value in place.
         if(result != null && result.isSuccess()) {
            CircleDao.setAllowDynamicNotify(this.activity, UserSession.getUserAccount(this.activity.configStore), this.activity.circleInfo.getCircleId(), allowFlag);
         }
      } else {
         boolean isChecked;
         // Works the same as the ternary in the other branch: the switch's checked state becomes 1
         // or 0 for the message flag.
         if(this.activity.notifyMsgSwitch.isChecked()) {
            isChecked = true;
         } else {
            isChecked = false;
         }

         int allowFlag = 0;
         RequestResult result = CircleApi.setNotificationFlags(this.activity, this.activity.userId, this.activity.circleInfo.getCircleId(), isChecked?1:0, 0);
         if(result != null && result.isSuccess()) {
            CircleDao.setAllowDynamicNotify(this.activity, UserSession.getUserAccount(this.activity.configStore), this.activity.circleInfo.getCircleId(), allowFlag);
         }
      }

   }
}
