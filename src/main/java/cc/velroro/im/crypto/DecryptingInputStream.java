/*
 * Reads records written by EncryptingOutputStream. Each record is an 8-byte header whose last four
 * bytes give the payload length, followed by that many encrypted bytes that are decrypted in
 * place. A read returns bytes from at most one record. Decrypted bytes left over are kept in
 * buffer and served by later reads before the next header is read. Single-byte reads are refused,
 * and reset drops any leftover along with resetting the source.
 */
package cc.velroro.im.crypto;

import hk.taldazo.common.util.SignMagnitudeCodec;

import java.io.IOException;
import java.io.InputStream;

public class DecryptingInputStream extends InputStream {

	/**
	 * Decrypted bytes not yet returned; only the first bufferedLength of them are valid.
	 */
	private final byte[] buffer;
	private final byte[] chunk;
	private final byte[] header = new byte[8];

	private final InputStream source;
	private int bufferedLength = 0;
	private int position = 0;

	public DecryptingInputStream(InputStream in) {
		this.buffer = new byte[EncryptingOutputStream.CHUNK_SIZE];
		this.chunk = new byte[EncryptingOutputStream.CHUNK_SIZE];

		source = in;
	}

	@Override
	public void mark(int readlimit) {
		source.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return source.markSupported();
	}
	
	@Override
	public void close() throws IOException {
		source.close();
	}

	@Override
	public synchronized void reset() throws IOException {
		source.reset();
		bufferedLength = 0;
		position = 0;
	}

	@Override
	public long skip(long byteCount) throws IOException {
		// skip and available act on the raw source, so they count header and encrypted bytes, and
		// skip ignores buffered data.
		return source.skip(byteCount);
	}

	@Override
	public int available() throws IOException {
		return source.available();
	}

	@Override
	public int read() throws IOException {
		throw new IOException("Reading simple byte isn't allowed");
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		return readChunk(buffer, offset, length);
	}

	private synchronized int readChunk(byte[] buffer, int offset, int length) throws IOException {
		if (bufferedLength > 0) {
			// Example: with 10 bytes buffered and a request for 4, four are returned and the other
			// 6 are shifted to the front.
			if (bufferedLength > length) {
				System.arraycopy(this.buffer, 0, buffer, offset, length);
				shiftBuffer(this.buffer, length, bufferedLength);
				bufferedLength -= length;
				return length;
			} else {
				System.arraycopy(this.buffer, 0, buffer, offset,
						bufferedLength);
				length = bufferedLength;
				bufferedLength = 0;
				return length;
			}
		} else {
			// 8-byte header: 4 marker bytes, then the encrypted chunk length
			int readed = 0;
			while(readed < header.length) {
				int read_size = source.read(header, readed, header.length - readed);
				// If the source ends before or inside the header, that negative result is returned
				// as end of stream.
				if(read_size < 0) {
					return read_size;
				}
				readed += read_size;
			}
			
			int chunkSize = SignMagnitudeCodec.readInt(header, 4);
			// A length outside 1..CHUNK_SIZE ends the stream instead of overrunning chunk.
			if(chunkSize <= 0 || chunkSize > EncryptingOutputStream.CHUNK_SIZE) {
				return -1;
			}

			readed = 0;
			while(readed < chunkSize) {
				int read_size = source.read(chunk, readed, chunkSize - readed);
				if(read_size < 0) {
					return -1;
				}
				readed += read_size;
			}
			
			hk.taldazo.common.tool.EncryptTool.decrypt(chunk, 0,
					chunkSize);
			// Example: a 16384-byte record read with length 4096 returns 4096 bytes and keeps
			// 12288 buffered.
			if (chunkSize > length) {
				System.arraycopy(chunk, 0, buffer, offset, length);
				int left_count = chunkSize - length;
				System.arraycopy(chunk, length, this.buffer, 0, left_count);
				bufferedLength = left_count;
			} else {
				System.arraycopy(chunk, 0, buffer, offset, chunkSize);
				length = chunkSize;
			}
			return length;
		}
	}

	/**
	 * Moves buffer[fromIndex..toIndex) to the start. The only caller passes bufferedLength, which
	 * is always positive there, so the first branch is the one taken.
	 */
	private void shiftBuffer(byte[] buffer, int fromIndex, int toIndex) {
		int destIndex = 0;
		if (toIndex > 0) {
			for (; fromIndex < toIndex; fromIndex++) {
				buffer[destIndex++] = buffer[fromIndex];
			}
		} else {
			for (; fromIndex < buffer.length; fromIndex++) {
				buffer[destIndex++] = buffer[fromIndex];
			}
		}
	}
}
