/*
 * Animates a voice message's icon while it plays, stepping through three frames every 200 ms for a
 * span set by the message duration. The constructor registers the task as
 * adapter.voiceAnimationTask and enters voice audio mode. Completion and cancellation both go
 * through finishAnimation, which sets the resting icon, unregisters the task unless a newer one
 * replaced it, leaves voice mode and marks the adapter muted.
 */
package cc.velroro.hotapp.xmpp;

import android.os.AsyncTask;
import android.widget.ImageView;

import cc.velroro.im.xmpp.Orientation;
import hk.taldazo.common.util.AudioModeHelper;

class VoiceAnimationTask extends AsyncTask<Void, Integer, Void>
{
  final ChatAdapter adapter;

  private ImageView animView;
  private XMPPMessageWapper message;
  private boolean outgoingFrames = true;

  public VoiceAnimationTask(ChatAdapter adapter, ImageView view, XMPPMessageWapper wapper)
  {
    this.adapter = adapter;
    animView = view;
    message = wapper;
    adapter.voiceAnimationTask = this;
    AudioModeHelper.startVoiceMode(adapter.activity);
  }

  @Override
  protected Void doInBackground(Void... params)
  {
    adapter.setMuted(false);
    int frames = frameDuration(message.getXmppMessage().getDuration());
    if (message.getXmppMessage().getOrientation() == Orientation.IN)
    {
      outgoingFrames = false;
    }
    int frame = 0;
    for (int i = 0; i < frames && !isCancelled(); i++)
    {
      publishProgress(frame);
      try
      {
        // cancel(true) interrupts this sleep; the exception is ignored and the check below ends
        // the loop.
        Thread.sleep(200);
      }
      catch (InterruptedException e)
      {
      }
      if (isCancelled())
      {
        break;
      }
      frame++;
      // Frames cycle through 0, 1 and 2; index 3 is left for the resting icon.
      if (frame == 3)
      {
        frame = 0;
      }
    }
    return null;
  }

  @Override
  protected void onProgressUpdate(Integer... values)
  {
    int index = values[0];
    if (outgoingFrames)
    {
      animView.setImageResource(ChatAdapter.VoiceOutIcons[index]);
    }
    else
    { // incoming voice
      animView.setImageResource(ChatAdapter.VoiceInIcons[index]);
    }
    if (!AudioModeHelper.isSpeakerOn())
    {
    }
  }

  @Override
  protected void onCancelled(Void v)
  {
    finishCancelled(v);
  }

  @Override
  protected void onPostExecute(Void v)
  {
    finishAnimation(v);
  }

  protected void finishCancelled(Void v)
  {
    finishAnimation(v);
  }

  protected void finishAnimation(Void v)
  {
    if (outgoingFrames)
    {
      animView.setImageResource(ChatAdapter.VoiceInIcons[3]);
    }
    else
    { // incoming
      animView.setImageResource(ChatAdapter.VoiceOutIcons[3]);
    }
    if (adapter.voiceAnimationTask == this)
    {
      adapter.voiceAnimationTask = null;
    }
    AudioModeHelper.stopVoiceMode(adapter.activity);
    adapter.setMuted(true);
  }

  private int frameDuration(int duration)
  {
    // Five 200 ms steps per unit of duration, so a duration of 4 gives 20 steps, about 4 seconds.
    return duration * 5;
  }
}
