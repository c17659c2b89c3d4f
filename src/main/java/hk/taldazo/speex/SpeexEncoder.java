package hk.taldazo.speex;

import java.io.IOException;

import org.xiph.speex.OggSpeexWriter;

/**
 * Records 16-bit mono PCM at 8000 Hz into an Ogg Speex file (narrowband, quality 8, one 20 ms
 * frame of 160 samples per Ogg packet), using JSpeex.
 */
public class SpeexEncoder {

	private static final int MODE_NARROWBAND = 0;
	private static final int SAMPLE_RATE = 8000;
	private static final int CHANNELS = 1;
	private static final int QUALITY = 8;

	private final org.xiph.speex.SpeexEncoder encoder = new org.xiph.speex.SpeexEncoder();
	private final OggSpeexWriter writer;
	private final short[] frame;
	private final byte[] packet = new byte[1024];
	/**
	 * Samples waiting in frame for it to fill up.
	 */
	private int pending;

	/**
	 * Creates (or replaces) the file at path and writes the Speex headers.
	 */
	public SpeexEncoder(String path) throws IOException {
		encoder.init(MODE_NARROWBAND, QUALITY, SAMPLE_RATE, CHANNELS);
		frame = new short[encoder.getFrameSize()];
		writer = new OggSpeexWriter(MODE_NARROWBAND, SAMPLE_RATE, CHANNELS, 1, false);
		writer.open(path);
		writer.writeHeader("Encoded with " + org.xiph.speex.SpeexEncoder.VERSION);
	}

	/**
	 * Adds the first n samples of pcm. Samples are encoded a whole frame at a time; what is left
	 * over waits for the next call.
	 */
	public void encode(short[] pcm, int n) throws IOException {
		int off = 0;
		while (off < n) {
			int count = Math.min(n - off, frame.length - pending);
			System.arraycopy(pcm, off, frame, pending, count);
			pending += count;
			off += count;
			if (pending == frame.length) {
				writeFrame();
			}
		}
	}

	/**
	 * Encodes the samples still waiting, padded with silence to a whole frame, and finishes the
	 * file.
	 */
	public void close() throws IOException {
		if (pending > 0) {
			for (int i = pending; i < frame.length; i++) {
				frame[i] = 0;
			}
			writeFrame();
		}
		writer.close();
	}

	private void writeFrame() throws IOException {
		encoder.processData(frame, 0, frame.length);
		int size = encoder.getProcessedData(packet, 0);
		writer.writePacket(packet, 0, size);
		pending = 0;
	}
}
