/*
 * Click handler that dismisses the adapter's popup window and then clears the adapter's reference
 * to it.
 */
package cc.velroro.hotapp.xmpp;

import android.view.View;

class DismissDialogListener implements View.OnClickListener
{
  final ChatAdapter adapter;

  DismissDialogListener(ChatAdapter adapter)
  {
    this.adapter = adapter;
  }

  public void onClick(View v)
  {
    adapter.popupWindow.dismiss();
    adapter.popupWindow = null;
  }
}
