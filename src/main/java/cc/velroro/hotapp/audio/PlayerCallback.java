/*
 * Forwards the decoder's callbacks to the player's handler as messages 0 (start, rate in arg1), 1
 * (frame, length in arg1, samples in obj) and 2 (end), moving audio output off the decoding
 * thread.
 */
package cc.velroro.hotapp.audio;

import hk.taldazo.speex.DecoderListener;

class PlayerCallback implements DecoderListener {
    final SpeexPlayer owner;

    PlayerCallback(SpeexPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(int sampleRate) {
        owner.handler.obtainMessage(0, sampleRate, 0).sendToTarget();
    }

    @Override
    public void onData(short[] pcm, int length) {
        owner.handler.obtainMessage(1, length, 0, pcm).sendToTarget();
    }

    @Override
    public void onEnd() {
        owner.handler.sendEmptyMessage(2);
    }

}
