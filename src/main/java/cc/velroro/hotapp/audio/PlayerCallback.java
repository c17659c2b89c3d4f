package cc.velroro.hotapp.audio;

import hk.taldazo.speex.DecoderListener;

/**
 * Listener given to every SpeexDecoder this player creates. It keeps its player.
 */
class PlayerCallback implements DecoderListener {
    final SpeexPlayer owner;

    PlayerCallback(SpeexPlayer owner) {
        this.owner = owner;
    }

}
