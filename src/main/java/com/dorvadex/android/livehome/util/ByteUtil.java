/*
 * Static conversions between bytes, ints and upper-case hex text; the class cannot be
 * instantiated.
 */
package com.dorvadex.android.livehome.util;

/**
 * Hex helpers of the device service: frames are logged and compared as upper-case hex text, and
 * module addresses are kept as hex strings.
 */
public class ByteUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private ByteUtil() {
	}

	/** Upper-case hex, two digits per byte: {0xF4, 0x05} gives "F405". */
	public static String bytesToHex(byte[] data) {
		if (data == null) {
			return null;
		}
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// High nibble first, so 0xF4 gives "F" then "4"; the mask strips the sign bits that
			// shifting a negative byte keeps.
			out[2 * i] = HEX[(data[i] >> 4) & 0x0F];
			out[2 * i + 1] = HEX[data[i] & 0x0F];
		}
		return new String(out);
	}

	/** Upper-case hex of at least two digits: 1 gives "01", 136 gives "88". */
	public static String intToHex(int value) {
		// Negative values come out as eight digits: -1 gives "FFFFFFFF".
		return String.format("%02X", value);
	}

	public static int hexToInt(String hex) {
		// Surrounding spaces are dropped; non-hex text throws NumberFormatException.
		return Integer.parseInt(hex.trim(), 16);
	}

	/** Each two hex digits as one character: "2B4F4B" gives "+OK". */
	public static String hexToAscii(String hex) {
		StringBuilder sb = new StringBuilder(hex.length() / 2);
		// An odd trailing digit is ignored, so "2B4" gives "+".
		for (int i = 0; i + 1 < hex.length(); i += 2) {
			sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
		}
		return sb.toString();
	}
}
