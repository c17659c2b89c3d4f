package hk.taldazo.speex;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StreamCorruptedException;

/**
 * Decodes an Ogg Speex file (as SpeexEncoder writes it) with JSpeex and hands the PCM to a
 * DecoderListener. The Ogg pages are read here: the first packet is the Speex header, the second
 * the comment, and every later packet holds the header's frames-per-packet Speex frames.
 *
 * decode() delivers the sound at about the pace it plays, keeping at most LEAD_MS ahead of real
 * time, so that it lasts as long as the playback and stop() ends the playback promptly.
 */
public class SpeexDecoder {

	private static final int LEAD_MS = 300;

	private final File file;
	private final DecoderListener listener;
	private final org.xiph.speex.SpeexDecoder decoder = new org.xiph.speex.SpeexDecoder();
	private DataInputStream in;
	/**
	 * The packet being assembled from the segments of one or more pages.
	 */
	private final ByteArrayOutputStream partial = new ByteArrayOutputStream();
	/**
	 * The current page's segment sizes and body, and how far they have been read.
	 */
	private byte[] segments;
	private int segmentIndex;
	private byte[] page;
	private int pageOffset;
	private int sampleRate;
	private int framesPerPacket;
	private volatile boolean stopped;

	public SpeexDecoder(File file, DecoderListener listener) {
		this.file = file;
		this.listener = listener;
	}

	/**
	 * Opens the file, reads the Speex header and comment packets, sets up the decoder and tells
	 * the listener the sample rate. Throws when the file isn't Ogg Speex.
	 */
	public void prepare() throws IOException {
		in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		byte[] header = nextPacket();
		if (header == null || header.length < 80 || !new String(header, 0, 8, "US-ASCII").equals("Speex   ")) {
			throw new StreamCorruptedException("not an Ogg Speex file: " + file);
		}
		sampleRate = readInt(header, 36);
		int mode = readInt(header, 40);
		int channels = readInt(header, 48);
		framesPerPacket = Math.max(1, readInt(header, 64));
		if (!decoder.init(mode, sampleRate, channels, false)) {
			throw new StreamCorruptedException("unsupported Speex mode " + mode);
		}
		// The comment packet carries no sound.
		nextPacket();
		listener.onStart(sampleRate);
	}

	/**
	 * Decodes the rest of the file, packet by packet, until its end or until stop() is called.
	 * Blocks; ends with the listener's onEnd.
	 */
	public void decode() throws IOException {
		long start = System.currentTimeMillis();
		long samples = 0;
		try {
			byte[] packet;
			while (!stopped && (packet = nextPacket()) != null) {
				if (packet.length == 0) {
					continue;
				}
				decoder.processData(packet, 0, packet.length);
				for (int i = 1; i < framesPerPacket; i++) {
					decoder.processData(false);
				}
				short[] pcm = new short[decoder.getProcessedDataByteSize() / 2];
				int length = decoder.getProcessedData(pcm, 0);
				if (length > 0) {
					listener.onData(pcm, length);
					samples += length;
				}
				long ahead = samples * 1000 / sampleRate - (System.currentTimeMillis() - start);
				if (ahead > LEAD_MS) {
					try {
						Thread.sleep(ahead - LEAD_MS);
					} catch (InterruptedException e) {
						stopped = true;
					}
				}
			}
		} finally {
			listener.onEnd();
		}
	}

	/**
	 * Makes a running decode() end after the packet in hand. May be called from any thread.
	 */
	public void stop() {
		stopped = true;
	}

	/**
	 * Closes the file.
	 */
	public void release() {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			in = null;
		}
	}

	/**
	 * The next complete packet, or null at the end of the file. Reads pages as needed; a packet
	 * continues across segments of 255 bytes and across pages.
	 */
	private byte[] nextPacket() throws IOException {
		while (true) {
			if (segments == null || segmentIndex == segments.length) {
				if (!readPage()) {
					return null;
				}
				continue;
			}
			int size = segments[segmentIndex++] & 0xff;
			partial.write(page, pageOffset, size);
			pageOffset += size;
			if (size < 255) {
				byte[] packet = partial.toByteArray();
				partial.reset();
				return packet;
			}
		}
	}

	/**
	 * Reads the next page into page and segments. False at the end of the file.
	 */
	private boolean readPage() throws IOException {
		byte[] head = new byte[27];
		try {
			in.readFully(head);
		} catch (EOFException e) {
			return false;
		}
		if (head[0] != 'O' || head[1] != 'g' || head[2] != 'g' || head[3] != 'S') {
			throw new StreamCorruptedException("bad Ogg page in " + file);
		}
		segments = new byte[head[26] & 0xff];
		in.readFully(segments);
		int bodySize = 0;
		for (byte s : segments) {
			bodySize += s & 0xff;
		}
		page = new byte[bodySize];
		in.readFully(page);
		segmentIndex = 0;
		pageOffset = 0;
		return true;
	}

	private static int readInt(byte[] data, int offset) {
		return (data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8)
				| ((data[offset + 2] & 0xff) << 16) | ((data[offset + 3] & 0xff) << 24);
	}
}
