/*
 * Writes recorded PCM to a Speex file on the recorder's handler thread. Code 0 opens an encoder at
 * the path in obj, code 1 encodes the whole short array in obj, and code 2 closes it. One looper
 * handles them in send order, so frames land between open and close.
 */
package cc.velroro.hotapp.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import hk.taldazo.speex.SpeexEncoder;

class RecordHandler extends Handler {
    final RecordThread owner;
    private SpeexEncoder encoder;

    public RecordHandler(RecordThread owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            String path = (String) msg.obj;
            // Cleared first so that a failed open leaves no encoder, and frames sent before the
            // next open are dropped.
            encoder = null;
            try {
                encoder = new SpeexEncoder(path);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else if (msg.what == 1) {
            if (encoder != null) {
                short[] data = (short[]) msg.obj;
                try {
                    encoder.encode(data, data.length);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } else if (msg.what == 2) {
            if (encoder != null) {
                try {
                    encoder.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                encoder = null;
            }
        }
    }
}
