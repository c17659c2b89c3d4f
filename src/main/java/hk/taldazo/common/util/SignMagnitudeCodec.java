/*
 * Writes and reads fixed-width 4-byte ints and 8-byte longs in byte arrays at a given offset.
 * Writers return the offset just past the bytes written, so calls can be chained; readers take the
 * offset and return only the value. The array must have 4 or 8 bytes from offset, or an
 * ArrayIndexOutOfBoundsException is thrown.
 */
package hk.taldazo.common.util;

/**
 *  Sign-magnitude Format Codec
 *  - the top bit of the first byte is the sign, the rest is the big-endian magnitude
 */
public class SignMagnitudeCodec {

	/**
	 * Example: -5 becomes magnitude 5, written 00 00 00 05, then the sign bit is set on the first
	 * byte to give 80 00 00 05; the method returns offset + 4.
	 */
	public static int writeInt(byte[] data, int offset, int value) {
		boolean negative = false;
		if (value < 0) {
			negative = true;
			// Magnitudes up to 2^31-1 fit in 31 bits, which leaves the top bit of the first byte
			// free for the sign.
			value = 0-value;
		}
		data[offset++] = (byte)((value >> 24) & 0xff);
		data[offset++] = (byte)((value >> 16) & 0xff);
		data[offset++] = (byte)((value >> 8) & 0xff);
		data[offset++] = (byte)(value & 0xff);
		if (negative) {
			// offset has already moved past the four bytes, so offset-4 is the first byte written.
			data[offset-4] |= (1<<7);
		}
		return offset;
	}

	/**
	 * Same layout over 8 bytes; for example, -1 is written as 80 00 00 00 00 00 00 01.
	 */
	public static int writeLong(byte[] data, int offset, long value) {
		boolean negative = false;
		if (value < 0) {
			negative = true;
			value = 0-value;
		}
		data[offset++] = (byte)((value >> 56) & 0xff);
		data[offset++] = (byte)((value >> 48) & 0xff);
		data[offset++] = (byte)((value >> 40) & 0xff);
		data[offset++] = (byte)((value >> 32) & 0xff);
		data[offset++] = (byte)((value >> 24) & 0xff);
		data[offset++] = (byte)((value >> 16) & 0xff);
		data[offset++] = (byte)((value >> 8) & 0xff);
		data[offset++] = (byte)(value & 0xff);
		if (negative) {
			data[offset-8] |= (1<<7);
		}
		return offset;
	}

	public static int readInt(byte[] data, int offset) {
		boolean negative = false;
		// The sign is read from the top bit before the mask below removes it.
		if ((data[offset] & (1<<7)) != 0) {
			negative = true;
		}
		// Masking with 0x7f drops the sign bit, and each loop step shifts in the next byte, so 80
		// 00 01 00 reads as magnitude 256 and returns -256.
		int value = (data[offset++] & 0x7f);
		for (int i = 1; i < 4; ++i) {
			value <<= 8;
			value |= (data[offset++] & 0xff);
		}
		// A stored negative zero, 80 00 00 00, reads back as 0.
		return negative ? 0-value : value;
	}

	public static long readLong(byte[] data, int offset) {
		boolean negative = false;
		if ((data[offset] & (1 << 7)) != 0) {
			negative = true;
		}
		// The mask applies to the byte after it is promoted to int and before it is widened, so no
		// sign extension reaches the long.
		long value = (data[offset++] & 0x7f);
		for (int i = 1; i < 8; ++i) {
			value <<= 8;
			value |= (data[offset++] & 0xff);
		}
		return negative ? 0-value : value;
	}

}
