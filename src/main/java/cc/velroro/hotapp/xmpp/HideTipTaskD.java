package cc.velroro.hotapp.xmpp;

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
    // View.GONE (8) hides the group detail button and takes it out of the layout.
    activity.groupDetailButton.setVisibility(8);
  }
}
