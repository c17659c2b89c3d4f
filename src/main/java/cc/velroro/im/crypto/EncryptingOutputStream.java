/*
 * Writes each write call as one record: 4 marker bytes, the byte count encoded with
 * SignMagnitudeCodec, then those bytes encrypted by EncryptTool. DecryptingInputStream reads these
 * records back.
 */
package cc.velroro.im.crypto;

import hk.taldazo.common.util.SignMagnitudeCodec;

import java.io.IOException;
import java.io.OutputStream;

public class EncryptingOutputStream extends OutputStream {
	/*package*/ final static int CHUNK_SIZE = 16384;
	private static final byte[] MAGIC = { (byte)-1, (byte)-1, (byte)-1, (byte)-1 };
	
	private final OutputStream target;
	
	public EncryptingOutputStream(OutputStream stream) {
		target = stream;
	}

	@Override
	public void close() throws IOException {
		target.close();
	}

	@Override
	public void flush() throws IOException {
		target.flush();
	}

	@Override
	public void write(int oneByte) throws IOException {
		// A single byte becomes a whole 9-byte record.
		write(new byte[]{(byte)oneByte});
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		write(buffer, 0, buffer.length);
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		// header: 4 marker bytes and the payload length, followed by the encrypted payload
		byte[] data = new byte[count + 8];
		System.arraycopy(MAGIC, 0, data, 0, 4);
		SignMagnitudeCodec.writeInt(data, 4, count);
		System.arraycopy(buffer, offset, data, 8, count);
		hk.taldazo.common.tool.EncryptTool.encrypt(data, 8, count);
		target.write(data);
	}

}
