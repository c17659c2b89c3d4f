package cc.velroro.hotapp.xmpp;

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
    // Hides the group detail button with View.GONE (8), removing it from the layout.
    activity.groupDetailButton.setVisibility(8);
  }
}
