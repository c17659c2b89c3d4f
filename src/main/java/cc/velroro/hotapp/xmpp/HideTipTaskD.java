package cc.velroro.hotapp.xmpp;

import android.view.View;

class HideTipTaskD
  implements Runnable
{
  final ChatActivity activity;
  
  HideTipTaskD(ChatActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    // View.GONE hides the group detail button and takes it out of the layout.
    activity.groupDetailButton.setVisibility(View.GONE);
  }
}
