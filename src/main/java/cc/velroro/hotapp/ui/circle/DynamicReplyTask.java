/*
 * Adds or deletes a reply to the detail screen's dynamic in the background behind a loading
 * dialog. A non-null replyId means add: after a successful add, the replies are fetched again and
 * published, which resets the list and schedules a scroll. A null replyId means delete the reply
 * named by targetId. handleResult then clears the input after an add, or removes the reply and
 * rebinds the header after a delete, and shows operation_fail on any failure.
 */
package cc.velroro.hotapp.ui.circle;

import android.content.Context;
import android.os.AsyncTask;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.api.DynamicApi;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.LoadingDialog;
import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.List;

class DynamicReplyTask extends AsyncTask<Void, RequestResult, RequestResult> {
   final DynamicDetailActivity activity;
   private final LoadingDialog loadingDialog;
   /**
    * Chooses the mode: non-null adds a reply and is the last argument to addDynamicReply, while
    * null deletes.
    */
   private final String replyId;
   /**
    * Id of the reply to delete; ReplyDeleteCallback passes null for replyId and the reply's id
    * here.
    */
   private final String targetId;


   public DynamicReplyTask(DynamicDetailActivity activity, String replyId, String targetId) {
      this.activity = activity;
      this.replyId = replyId;
      this.targetId = targetId;
      this.loadingDialog = new LoadingDialog(activity);
      this.loadingDialog.setMessage("");
   }

   protected void onPreExecute() {
      this.loadingDialog.show(null);
   }

   protected RequestResult doInBackground(Void ... params) {
      String account = UserSession.getUserAccount(this.activity.session);
      RequestResult result;
      if(this.replyId != null) {
         RequestResult addResult = DynamicApi.addDynamicReply(this.activity, account, this.activity.dynamic.getDynamicId(), this.activity.circleInfo.getCircleId(), this.activity.circleInfo.getGroupId(), this.replyId);
         // The add result alone is returned, so a failed re-fetch of the replies still counts as
         // success; the replies reach the UI only through publishProgress.
         result = addResult;
         if(addResult != null) {
            result = addResult;
            if(addResult.isSuccess()) {
               result = addResult;
               RequestResult repliesResult = DynamicApi.getDynamicReplies(this.activity, account, this.activity.dynamic.getDynamicId());
               result = addResult;
               if(repliesResult != null) {
                  result = addResult;
                  if(repliesResult.isSuccess()) {
                     this.publishProgress(new RequestResult[]{repliesResult});
                     result = addResult;
                  }
               }
            }
         }
      } else {
         result = DynamicApi.deleteDynamicReply(this.activity, account, this.targetId);
      }

      return result;
   }

   protected void onPostExecute(RequestResult result) {
      this.handleResult(result);
   }

   protected void onProgressUpdate(RequestResult ... results) {
      this.applyProgress(results);
   }

   protected void applyProgress(RequestResult ... results) {
      RequestResult result = results[0];
      if(result != null && result.isSuccess() && this.replyId != null) {
         // The list is reset with null as the second argument, and the scroll runs 200 ms later
         // through the activity's handler.
         this.activity.setData((List)result.getData(), null);
         this.activity.handler.postDelayed(new ReplyScrollRunnable(this), 200L);
      }

   }

   protected void handleResult(RequestResult result) {
      this.loadingDialog.dismiss();
      DynamicDetailActivity owner;
      if(result != null && result.isSuccess()) {
         // After a delete the reply leaves the adapter and the header is rebound with false; after
         // an add only the input is cleared, since the list arrived through applyProgress.
         if(this.replyId == null) {
            this.activity.adapter.removeReplyById(this.targetId);
            this.activity.updateHeader(false);
         } else {
            this.activity.messageEdit.setText("");
         }
      } else {
         owner = this.activity;
         AppVersionUtils.showToast((Context)owner, StringResourceIds.operation_fail);
      }

   }
}
