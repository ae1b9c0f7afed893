/*
 * Base64-encodes bytes with its own 64-symbol alphabet, held in encodeTable and filled once in the
 * static block. encode splits the input into 3-byte groups and turns each group into four 6-bit
 * indices into that table. A last group of one or two bytes is padded with "=".
 */
package cn.lorreren.android.util;

/**
 * 
 * this class is used to base64 encode the string
 * 
 */
public final class Base642 {

	private static byte[] decodeTable = new byte[256];

	private static byte[] encodeTable = new byte[64];

	// static initialisation of the arrays.
	// custom alphabet: lower case first, with p/q and I/J swapped
	static {
		int i = 0;
		for (i = 0; i < 255; i++) {
			decodeTable[i] = -1;
		}

		for (i = 122; i >= 97; i--) {
			decodeTable[i] = (byte) (i - 97);
		}
		decodeTable['p'] = 16;
		decodeTable['q'] = 15;

		for (i = 90; i >= 65; i--) {
			decodeTable[i] = (byte) (i - 65 + 26);
		}
		decodeTable['I'] = 35;
		decodeTable['J'] = 34;

		for (i = 57; i >= 48; i--) {
			decodeTable[i] = (byte) (i + 4);
		}

		decodeTable['+'] = 62;
		decodeTable['/'] = 63;

		int j = 0;
		for (i = 0; i <= 25; i++)
			encodeTable[i] = (byte) ('a' + i);
		encodeTable[15] = 'q';
		encodeTable[16] = 'p';

		for (i = 26, j = 0; i <= 51; i++, j++)
			encodeTable[i] = (byte) ('A' + j);
		encodeTable[34] = 'J';
		encodeTable[35] = 'I';

		for (i = 52, j = 0; i <= 61; i++, j++)
			encodeTable[i] = (byte) ('0' + j);

		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}

	/**
	 * encode the input data producing an base 64 encoded byte array.
	 * 
	 * 
	 * @param data
	 *            input的data
	 * @return return a byte array containing the base 64 encoded data.
	 */
	public static byte[] encode(byte[] data) {
		// Output is four bytes per started 3-byte group, e.g. 5 bytes give 40 bits, one full
		// triplet and fillChar 16, so 8 output bytes.
		int bits = data.length * 8;

		int fillChar = bits % 24;
		int triplets = bits / 24;

		int encodeLength = 0;
		if (fillChar != 0)
			encodeLength = (triplets + 1) << 2;
		else
			encodeLength = triplets << 2;

		byte[] out = new byte[encodeLength];

		int i = 0, k = 0;
		for (i = 0; i < triplets; i++) {
			int j = i * 3;
			byte b1 = data[j];
			byte b2 = data[j + 1];
			byte b3 = data[j + 2];

			byte low4 = (byte) (b2 & 0x0F);
			byte low2 = (byte) (b1 & 0x03);
			// For a negative byte the shift copies the sign bit into the top two bits and the XOR
			// clears them, so 0xFF gives 63 rather than -1 and the index stays within 0 to 63.
			byte higher2 = (byte) ((b1 & 0x80) == 0 ? b1 >> 2
					: b1 >> 2 ^ 0xC0);
			byte high4 = (byte) ((b2 & 0x80) == 0 ? b2 >> 4
					: b2 >> 4 ^ 0xF0);
			byte high2 = (byte) ((b3 & 0x80) == 0 ? b3 >> 6
					: b3 >> 6 ^ 0xFC);

			out[k] = encodeTable[higher2];
			// The second index joins the low two bits of the first byte, placed as bits 4 and 5,
			// with the high four bits of the second byte.
			out[k + 1] = encodeTable[high4 | low2 << 4];
			out[k + 2] = encodeTable[low4 << 2 | high2];
			out[k + 3] = encodeTable[b3 & 0x3F];
			k += 4;
		}

		// if padding
		int j = i * 3;
		// fillChar 8 means one byte is left: two symbols from its bits, then two "=" signs; 16
		// means two bytes, giving three symbols and one "=".
		if (fillChar == 8) {
			byte b1 = data[j];
			byte low2 = (byte) (b1 & 0x03);
			byte higher2 = (byte) ((b1 & 0x80) == 0 ? b1 >> 2
					: b1 >> 2 ^ 0xC0);

			out[k] = encodeTable[higher2];
			out[k + 1] = encodeTable[low2 << 4];
			out[k + 2] = '=';
			out[k + 3] = '=';
		} else if (fillChar == 16) {
			byte b1 = data[j];
			byte b2 = data[j + 1];
			byte low4 = (byte) (b2 & 0x0F);
			byte low2 = (byte) (b1 & 0x03);
			byte higher2 = (byte) ((b1 & 0x80) == 0 ? b1 >> 2
					: b1 >> 2 ^ 0xC0);
			byte high4 = (byte) ((b2 & 0x80) == 0 ? b2 >> 4
					: b2 >> 4 ^ 0xF0);

			out[k] = encodeTable[higher2];
			out[k + 1] = encodeTable[high4 | low2 << 4];
			out[k + 2] = encodeTable[low4 << 2];
			out[k + 3] = '=';
		}

		return out;
	}
}
