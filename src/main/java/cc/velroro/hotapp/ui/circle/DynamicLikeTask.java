package cc.velroro.hotapp.ui.circle;

import android.os.AsyncTask;

import cc.velroro.hotapp.api.DynamicApi;
import cc.velroro.hotapp.model.CircleDynamic;
import cc.velroro.hotapp.session.UserSession;
import hk.taldazo.common.net.RequestResult;

class DynamicLikeTask extends AsyncTask<Void, Void, RequestResult> {
   final DynamicDetailActivity activity;


   DynamicLikeTask(DynamicDetailActivity activity) {
      this.activity = activity;
   }

   protected RequestResult doInBackground(Void ... params) {
      String account = UserSession.getUserAccount(this.activity.session);
      // Requests the opposite of the current liked state.
      return DynamicApi.praiseDynamic(this.activity, account, this.activity.circleInfo.getCircleId(), this.activity.dynamic.getDynamicId(), this.activity.dynamic.isLiked() ^ true);
   }

   protected void onPostExecute(RequestResult result) {
      this.handleLikeResult(result);
   }

   protected void handleLikeResult(RequestResult result) {
      if(result != null && result.isSuccess()) {
         // Local state changes only after success, and the count moves one step the same way. For
         // example, liked with 5 becomes unliked with 4.
         if(this.activity.dynamic.isLiked()) {
            CircleDynamic dynamic = this.activity.dynamic;
            dynamic.setLiked(false);
            dynamic = this.activity.dynamic;
            dynamic.setReplyCount(dynamic.getReplyCount() - 1);
         } else {
            CircleDynamic dynamic = this.activity.dynamic;
            dynamic.setLiked(true);
            dynamic = this.activity.dynamic;
            dynamic.setReplyCount(dynamic.getReplyCount() + 1);
         }
      }
      // The header is bound again, like box included, so that it shows the dynamic's state after a
      // failed request or a tap made while the request ran. Clearing loaded re-enables the like
      // listeners.
      this.activity.updateHeader(true);
      this.activity.loaded = false;

   }
}
