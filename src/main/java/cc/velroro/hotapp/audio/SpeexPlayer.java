/*
 * Plays Speex files one at a time. startPlay stops the current PlayThread and starts a new one,
 * whose decoder reports to listener; listener posts to handler on the speex_player looper, where
 * PlaybackHandler writes PCM to an AudioTrack. The package-private playing flag is shared with
 * PlayThread, which checks and sets it while holding this player's monitor.
 */
package cc.velroro.hotapp.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.HandlerThread;

import hk.taldazo.common.log.Logger;
import hk.taldazo.speex.DecoderListener;

public class SpeexPlayer {
    boolean playing = false;
    /**
     * Initialized before the constructor body, so it exists when any PlayThread builds its
     * decoder; it reads handler only when an event fires.
     */
    DecoderListener listener = new PlayerCallback(this);
    private final PlayerHost host;
    final PlaybackHandler handler;
    private String fileName;
    private PlayThread playThread;

    public SpeexPlayer(PlayerHost host) {
        this.host = host;

        HandlerThread handlerThread = new HandlerThread("speex_player");
        handlerThread.start();
        handler = new PlaybackHandler(this, handlerThread.getLooper());
    }

    public void startPlay(String fileName) {
        stopPlay();
        this.fileName = fileName;
        Logger.e("RecordPlayThread", "startPlay fileName=" + fileName);
        try {

            playThread = new PlayThread(this, fileName);
            playThread.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Logger.e("RecordPlayThread", "startPlay mPlayThread=" + playThread);
    }

    public void stopPlay() {
        if (playThread != null) {
            // Interrupt first to break a thread still polling for the playing flag, then stop the
            // decoder if one is playing.
            playThread.interrupt();
            playThread.stopPlaying();
            playThread = null;
        }
        fileName = null;
    }

    synchronized AudioTrack createAudioTrack(int sampleRate) {
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        Logger.debug("SpeexPlayer", "sampleRate=" + sampleRate + ";minBufferSize=" + minBufferSize);
        // A negative minimum buffer size is an error code from AudioTrack, for example for an
        // unsupported rate; null is returned instead of a track.
        if (minBufferSize < 0) {
            return null;
        }
        return new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
    }
}
