package hk.taldazo.speex;

/**
 * Receives what a SpeexDecoder decodes, on the decoding thread.
 */
public interface DecoderListener {

	/**
	 * The file's header has been read; the PCM that follows is 16-bit mono at sampleRate Hz.
	 */
	public void onStart(int sampleRate);

	/**
	 * length samples of decoded PCM. The array is new for each call and not touched again by the
	 * decoder, so it may be handed to another thread.
	 */
	public void onData(short[] pcm, int length);

	/**
	 * Decoding has ended, at the end of the file or because it was stopped.
	 */
	public void onEnd();

}
