/*
 * Records a row checkbox's state in adapter.checkedStates, keyed by the row position stored as a
 * decimal String tag. It then passes the whole map to the adapter callback when one is set.
 */
package cc.velroro.hotapp.xmpp;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
  final ChatAdapter adapter;

  CheckedChangeListener(ChatAdapter adapter)
  {
    this.adapter = adapter;
  }

  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    int position = Integer.parseInt((String) buttonView.getTag());
    adapter.checkedStates.put(position, isChecked);
    if (null != adapter.callback)
    {
      adapter.callback.onSelectionChanged(adapter.checkedStates);
    }
  }
}
