package VelreLia.Main.codec;

import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * Holds a string decoded from an array of longs: the first long seeds a
 * Random whose output is XORed with the remaining longs, giving
 * little-endian UTF-8 bytes that end at the first NUL.
 */
public final class PackedString {
	private static final String charsetName = new String(new char[] { 85, 84, 70, 56 });

	private final String value;

	/**
	 * Create instance storing string decoded from given input.
	 * @param bufferRead the seed followed by the encoded data
	 */
	public PackedString(long[] bufferRead) {
		final int num = bufferRead.length;

		// Eight bytes per long after the seed. A length-1 array gives an empty string, and an
		// empty array throws.
		final byte[] stringBuffer = new byte[8 * (num - 1)];
		final long seed = bufferRead[0];
		// Decoding needs the encoder's seed so that Random repeats the same sequence.
		Random r = new Random(seed);
		for (int i = 1; i < num; i++) {
			putLongLittleEndian(r.nextLong() ^ bufferRead[i], stringBuffer, 8 * (i - 1));
		}

		String str;
		try {
			str = new String(stringBuffer, charsetName);
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}

		// Truncates at the first NUL. With no NUL, the whole buffer is kept.
		int strend = str.indexOf(0);
		value = (strend != -1) ? str.substring(0, strend) : str;
	}

	/**
	 * Gets the string stored in instance.
	 * @return the decoded string, not null
	 */
	@Override
	public final String toString() {
		return value;
	}

	private static final void putLongLittleEndian(long data, byte[] buffer, int index) {
		// Clamped so a write never runs past the buffer end.
		final int end = Math.min(buffer.length, index + 8);
		for (int i = index; i < end; i++) {
			buffer[i] = (byte) data;
			data >>= 8;
		}
	}
}
