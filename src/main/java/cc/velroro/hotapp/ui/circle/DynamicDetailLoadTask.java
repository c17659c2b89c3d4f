/*
 * Loads a dynamic's detail in the background and hands results to the UI through publishProgress,
 * making up to two fetches per run. Unless cached is set, a first fetch is published at once if it
 * succeeds. A second fetch follows, gets a map of the users behind its replies, and is published
 * whatever its outcome. applyLoadProgress swaps in the loaded dynamic and refreshes the list.
 * handleLoadResult clears activity.loadTask and stops the list's refresh indicator.
 */
package cc.velroro.hotapp.ui.circle;

import android.os.AsyncTask;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.api.ApiRequests2;
import cc.velroro.hotapp.api.DynamicApi;
import cc.velroro.hotapp.model.CircleDynamic;
import cc.velroro.hotapp.model.CircleDynamicReply;
import cc.velroro.hotapp.model.UserInfo;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.DialogManager;
import hk.taldazo.common.net.RequestResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class DynamicDetailLoadTask extends AsyncTask<Void, RequestResult, Void> {
   final DynamicDetailActivity activity;
   /**
    * Held weakly, so applyLoadProgress skips all updates once this referent is gone; the view
    * updates themselves go through the activity field.
    */
   private final WeakReference activityRef;
   private final boolean cached;
   /**
    * Keyed by getHotappNumber and passed as is to setDataRefresh; it stays null when there are no
    * replies or the user lookup fails.
    */
   private HashMap replyMap;
   /**
    * Set false before the first fetch and true before the second; applyLoadProgress opens the
    * errno 0 dialog only while it is true.
    */
   private boolean showDelete;


   public DynamicDetailLoadTask(DynamicDetailActivity activity, DynamicDetailActivity weakActivity, boolean cached) {
      this.activity = activity;
      this.cached = cached;
      this.activityRef = new WeakReference(weakActivity);
   }

   protected Void doInBackground(Void ... params) {
      String account = UserSession.getUserAccount(this.activity.session);
      Void result;
      // With no circle, nothing is fetched or published, and the task goes straight to
      // handleLoadResult.
      if(this.activity.circleInfo == null) {
         result = null;
      } else {
         // Without an account, fall back to the user id and then to a per-instance key
         if(account == null) {
            account = this.activity.session.getTempAccountUserId();
         }

         if(account == null) {
            account = String.valueOf(this.activity.hashCode());
         }

         this.showDelete = false;
         RequestResult dynamicResult;
         // A cached screen skips the first fetch; a failed or null first fetch is not published.
         if(!this.cached) {
            dynamicResult = DynamicApi.getDynamicById(this.activity, account, this.activity.dynamic.getDynamicId());
            if(dynamicResult != null && dynamicResult.isSuccess()) {
               this.publishProgress(new RequestResult[]{dynamicResult});
            }
         }

         this.showDelete = true;
         // Its result is published at the end whether it succeeded, failed or is null.
         dynamicResult = DynamicApi.getDynamicById(this.activity, account, this.activity.dynamic.getDynamicId());
         if(dynamicResult != null && dynamicResult.isSuccess()) {
            List replies = ((CircleDynamic)dynamicResult.getData()).getReplies();
            if(replies != null && replies.size() > 0) {
               List addedIds = new ArrayList();
               String ids = "";

               // Comma-separated list used to look up the users of the replies
               for(int index = 0; index < replies.size(); ++index) {
                  // addedIds keeps each reply content once, so replies with contents a, b, a give
                  // ids "a,b".
                  if(!addedIds.contains(((CircleDynamicReply)replies.get(index)).getContent())) {
                     if(ids.length() > 0) {
                        ids = ids + ",";
                     }
                     ids = ids + ((CircleDynamicReply)replies.get(index)).getContent();
                     addedIds.add(((CircleDynamicReply)replies.get(index)).getContent());
                  }
               }

               // If the lookup is not a success, replyMap is left as it was.
               RequestResult userResult = ApiRequests2.getSocialUserInfo(this.activity, account, ids, null);
               if(userResult.isSuccess()) {
                  this.replyMap = new HashMap();
                  List users = (List)userResult.getData();

                  for(int userIndex = 0; userIndex < users.size(); ++userIndex) {
                     // The first user for each hotapp number is kept, and later duplicates are
                     // skipped.
                     if(!this.replyMap.containsKey(((UserInfo)users.get(userIndex)).getHotappNumber())) {
                        this.replyMap.put(((UserInfo)users.get(userIndex)).getHotappNumber(), users.get(userIndex));
                     }
                  }
               }
            }
         }

         this.publishProgress(new RequestResult[]{dynamicResult});
         result = null;
      }

      return result;
   }

   protected void onPostExecute(Void result) {
      this.handleLoadResult(result);
   }

   protected void onProgressUpdate(RequestResult ... results) {
      this.applyLoadProgress(results);
   }

   protected void applyLoadProgress(RequestResult ... results) {
      DynamicDetailActivity owner = (DynamicDetailActivity)this.activityRef.get();
      if(owner != null) {
         RequestResult result = results[0];
         // A null result is ignored, and so is a failure unless showDelete is set and errno is 0.
         if(result != null) {
            if(result.isSuccess()) {
               CircleDynamic loadedDynamic = (CircleDynamic)result.getData();
               this.activity.headerView.findViewById(HotappViewIds.iv).setTag(loadedDynamic.getContent());
               // The location name and location of the dynamic shown so far are copied onto the
               // loaded one before it replaces activity.dynamic.
               loadedDynamic.setLocationName(this.activity.dynamic.getLocationName());
               loadedDynamic.setLocation(this.activity.dynamic.getLocation());
               this.activity.dynamic = loadedDynamic;
               this.activity.setDataRefresh(loadedDynamic.getReplies(), this.replyMap, true);
            } else if(this.showDelete && result.getErrno() == 0) {
               // If the dialog cannot be shown, the stack trace is printed and the activity is
               // closed instead.
               try {
                  (new DialogManager(owner)).showOkDialog(this.activity, this.activity.getString(StringResourceIds.be_del_dynamic), "", new DynamicDeleteFinishListener(this));
               } catch (Exception e) {
                  e.printStackTrace();
                  this.activity.finish();
               }
            }
         }
      }

   }

   protected void handleLoadResult(Void result) {
      // Runs after every background run, including the one that ends early with no circle.
      this.activity.loadTask = null;
      this.activity.listView.stopRefresh();
   }
}
