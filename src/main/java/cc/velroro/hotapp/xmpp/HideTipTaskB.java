package cc.velroro.hotapp.xmpp;

import android.view.View;

class HideTipTaskB
  implements Runnable
{
  final ChatActivity activity;
  
  HideTipTaskB(ChatActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    // The group detail button is hidden and frees its space.
    activity.groupDetailButton.setVisibility(View.GONE);
  }
}
