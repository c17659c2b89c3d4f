/*
 * Deletes the detail screen's dynamic in the background while a loading dialog shows, then reports
 * back on the UI thread. On success it finishes the activity with RESULT_OK and an intent carrying
 * the key "remove" and the dynamic itself. On failure it shows one of two toasts and the screen
 * stays open.
 */
package cc.velroro.hotapp.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.api.DynamicApi;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.LoadingDialog;
import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.util.AppVersionUtils;

class DynamicDeleteTask extends AsyncTask<Void, Void, RequestResult> {
   final DynamicDetailActivity activity;
   private final LoadingDialog loadingDialog;


   public DynamicDeleteTask(DynamicDetailActivity activity) {
      this.activity = activity;
      // Shown in onPreExecute and dismissed first thing in handleDeleteResult, whatever the
      // outcome.
      this.loadingDialog = new LoadingDialog(activity);
      this.loadingDialog.setMessage("");
   }

   protected void onPreExecute() {
      this.loadingDialog.show(null);
   }

   protected RequestResult doInBackground(Void ... params) {
      String account = UserSession.getUserAccount(this.activity.session);
      // Reads the circle's announcement and id and the dynamic's id from the activity as they
      // stand when the background work starts.
      return DynamicApi.deleteDynamic(this.activity, account, this.activity.circleInfo.getAnnouncement(), this.activity.circleInfo.getCircleId(), this.activity.dynamic.getDynamicId());
   }

   protected void onPostExecute(RequestResult result) {
      this.handleDeleteResult(result);
   }

   protected void handleDeleteResult(RequestResult result) {
      this.loadingDialog.dismiss();
      DynamicDetailActivity owner;
      if(result != null && result.isSuccess()) {
         Intent data = new Intent();
         data.putExtra("cloudconstant_key", "remove");
         data.putExtra("cloudconstant_data", this.activity.dynamic);
         this.activity.setResult(Activity.RESULT_OK, data);
         this.activity.finish();
      } else if(result != null && result.getErrno() == 0) {
         owner = this.activity;
         AppVersionUtils.showToast((Context)owner, StringResourceIds.be_del_dynamic);
      } else {
         owner = this.activity;
         AppVersionUtils.showToast((Context)owner, StringResourceIds.operation_fail);
      }

   }
}
