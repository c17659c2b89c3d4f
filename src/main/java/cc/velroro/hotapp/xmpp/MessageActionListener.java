/*
 * Callbacks from chat rows for a tap, a long press, and selection changes keyed by position.
 */
package cc.velroro.hotapp.xmpp;

import android.util.SparseArray;

interface MessageActionListener
{
  void onMessageClick(XMPPMessageWapper wapper);

  void onMessageLongClick(XMPPMessageWapper wapper);

  void onSelectionChanged(SparseArray<Boolean> array);
}
