/*
 * Handler that defers image loads for chat rows while holding its context and adapter only weakly,
 * so queued messages keep neither of them alive. A what-1 message carries an Object array holding
 * a message wrapper and an ImageView, and calls adapter.loadImage. The message is dropped if
 * either reference has been cleared.
 */
package cc.velroro.hotapp.xmpp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class WeakHandler extends Handler
{
  private final WeakReference<Context> contextRef;
  private final WeakReference<ChatAdapter> adapterRef;

  public WeakHandler(Context context, ChatAdapter adapter)
  {
    contextRef = new WeakReference<Context>(context);
    adapterRef = new WeakReference<ChatAdapter>(adapter);
  }

  @Override
  public void handleMessage(Message msg)
  {
    Context context = contextRef.get();
    ChatAdapter adapter = adapterRef.get();
    if (context != null && adapter != null)
    {
      switch (msg.what)
      {
        case 1:
          Object[] pair = (Object[]) msg.obj;
          adapter.loadImage((XMPPMessageWapper) pair[0], (ImageView) pair[1]);
          break;
      }
    }
  }
}
