package cc.velroro.hotapp.xmpp;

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
    // 8 is View.GONE: the group detail button is hidden and frees its space.
    activity.groupDetailButton.setVisibility(8);
  }
}
