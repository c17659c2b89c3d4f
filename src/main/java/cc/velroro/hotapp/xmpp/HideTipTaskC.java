package cc.velroro.hotapp.xmpp;

import android.view.View;

class HideTipTaskC
  implements Runnable
{
  final ChatActivity activity;
  
  HideTipTaskC(ChatActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    // Hides the group detail button with View.GONE, removing it from the layout.
    activity.groupDetailButton.setVisibility(View.GONE);
  }
}
