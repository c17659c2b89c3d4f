/*
 * Decodes one Speex file on a thread of its own and feeds the result to the owning player's
 * listener. run polls the player's shared playing flag every 100 ms while holding the player's
 * monitor, and claims the flag once it is clear. It then decodes, releases the decoder and clears
 * the flag, so a new thread normally waits for the previous one to finish.
 */
package cc.velroro.hotapp.audio;

import hk.taldazo.common.log.Logger;
import hk.taldazo.speex.SpeexDecoder;

import java.io.File;

class PlayThread extends Thread {
    final SpeexPlayer owner;
    private final SpeexDecoder decoder;
    private final String fileName;

    public PlayThread(SpeexPlayer owner, String fileName) {
        super();
        this.owner = owner;
        this.fileName = fileName;
        decoder = new SpeexDecoder(new File(this.fileName), owner.listener);
    }

    public void stopPlaying() {
        Logger.e("RecordPlayThread", "stop()");
        if (owner.playing) {
            decoder.stop();
        }
    }

    @Override
    public synchronized void run() {
        try {
            while (true) {
                synchronized (owner) {
                    if (!owner.playing) {
                        owner.playing = true;
                        break;
                    }
                }
                Logger.e("RecordPlayThread", "playing=" + owner.playing);
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // An interrupt during the wait leaves through the catch above, and decoding still starts
        // here with the flag forced on.
        owner.playing = true;
        Logger.e("RecordPlayThread", "start playing=" + owner.playing);
        try {
            decoder.prepare();
            decoder.decode();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            decoder.release();
        }
        synchronized (owner) {
            owner.playing = false;
        }
        Logger.debug("RecordPlayThread", "stop playing=" + owner.playing);
    }

}
