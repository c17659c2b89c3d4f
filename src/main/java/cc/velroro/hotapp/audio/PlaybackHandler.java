/*
 * Runs on the player's handler thread and turns decoder events into AudioTrack calls. Code 0
 * carries the sample rate in arg1 and replaces the track, code 1 carries a PCM array in obj with
 * its length in arg1, and code 2 does nothing.
 */
package cc.velroro.hotapp.audio;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PlaybackHandler extends Handler {
    final SpeexPlayer owner;
    private AudioTrack track;

    public PlaybackHandler(SpeexPlayer owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            int sampleRate = msg.arg1;
            try {
                if (track != null) {
                    track.release();
                    track = null;
                }
                // A null track from createAudioTrack makes flush throw; the catch leaves track
                // null, so later data messages are skipped.
                track = owner.createAudioTrack(sampleRate);
                track.flush();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else if (msg.what == 1) {
            short[] data = (short[]) msg.obj;
            if (track != null) {
                track.write(data, 0, msg.arg1);
                track.setStereoVolume(0.7f, 0.7f);
                track.play();
            }
        } else if (msg.what == 2) {
        }
    }

}
