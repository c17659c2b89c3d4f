/*
 * When option 0 is chosen, starts a DynamicReplyTask in delete mode for the stored reply, with
 * replyId null and the reply's own id as the target. Other options do nothing.
 */
package cc.velroro.hotapp.ui.circle;

import cc.velroro.hotapp.model.CircleDynamicReply;
import cc.velroro.hotapp.util.ChatOptionListener;

class ReplyDeleteCallback implements ChatOptionListener {
   final DynamicDetailActivity activity;
   final CircleDynamicReply reply;


   ReplyDeleteCallback(DynamicDetailActivity activity, CircleDynamicReply reply) {
      this.activity = activity;
      this.reply = reply;
   }

   public void onOptionSelected(int which) {
      if(which == 0) {
         (new DynamicReplyTask(this.activity, null, this.reply.getReplyId())).execute(new Void[0]);
      }

   }
}
