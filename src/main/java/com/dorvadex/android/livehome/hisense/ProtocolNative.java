/*
 * Encodes and decodes the binary frames that carry AT lines to appliances, using hex text as the
 * transport form. buildPara fills the header fields, copies the text, appends the checksum and
 * tail, and hex-encodes the result. The parse side, lastFrame and checkFrame, scans a reply
 * backwards for the last HEAD that starts a frame with a consistent length, tail and checksum.
 * parsePara and getDeviceAddress then read the text or the address byte from that frame. Both
 * sides use the same checksum, so a change to it must be made in both directions.
 */
package com.dorvadex.android.livehome.hisense;

import com.dorvadex.android.livehome.util.ByteUtil;

import java.nio.charset.StandardCharsets;

/**
 * The app's frame codec. A frame carries one AT line to or from an appliance behind a Wi-Fi module
 * or the box, and travels as bytes or as their upper-case hex text:
 * <pre>
 * F4 F5 | 00 | len (2 bytes, big endian) | type | address | source | flag | AT text (len bytes) | sum | F4 FB
 * </pre>
 * sum is the low byte of the sum of the bytes from the 00 kind byte to the end of the text. The AT
 * text is carried without its line end.
 */
public class ProtocolNative {

	public static final String HEAD = "F4F5";
	public static final String TAIL = "F4FB";
	/**
	 * Offset of the AT text in the frame, used both for the buffer size and for reading the
	 * length.
	 */
	private static final int HEADER = 9; // F4 F5, kind, len(2), type, address, source, flag

	/** Wraps an AT line in a frame for the appliance of this type and address; hex text. */
	public static String buildPara(String command, int type, int address, int source, int flag) {
		if (command == null) {
			return null;
		}
		// The line end is removed before sending. A trailing CRLF is not counted in len.
		byte[] text = command.replace("\r\n", "").getBytes(StandardCharsets.UTF_8);
		// Room for the header, the text, the checksum and the two tail bytes. For example, "AT"
		// needs 9 + 2 + 3 = 14 bytes.
		byte[] frame = new byte[HEADER + text.length + 3];
		frame[0] = (byte) 0xF4;
		frame[1] = (byte) 0xF5;
		frame[2] = 0;
		// Big-endian length: for "AT", frame[3] = 0x00 and frame[4] = 0x02.
		frame[3] = (byte) (text.length >> 8);
		frame[4] = (byte) text.length;
		frame[5] = (byte) type;
		frame[6] = (byte) address;
		frame[7] = (byte) source;
		frame[8] = (byte) flag;
		System.arraycopy(text, 0, frame, HEADER, text.length);
		// For "AT" with type 1, address 2, source 3 and flag 4, the sum is 0+0+2+1+2+3+4+0x41+0x54
		// = 161, so the checksum byte is 0xA1.
		frame[HEADER + text.length] = checksum(frame, HEADER + text.length);
		frame[HEADER + text.length + 1] = (byte) 0xF4;
		frame[HEADER + text.length + 2] = (byte) 0xFB;
		return ByteUtil.bytesToHex(frame);
	}

	/**
	 * The AT text of the last whole frame in a reply. A reply with no frame is returned as it is
	 * (plain AT text); a frame for another appliance type (type 0 takes any), with a bad length or
	 * checksum gives "".
	 */
	public static String parsePara(String response, int type) {
		if (response == null) {
			return "";
		}
		byte[] frame = lastFrame(response);
		if (frame == null) {
			// Only text without any HEAD passes through unchanged. A reply that holds HEAD but no
			// frame that checks out gives "".
			return response.indexOf(HEAD) == -1 ? response : "";
		}
		// Masks both sides to one byte, so a type above 255 is compared by its low byte only.
		if (type != 0 && (frame[5] & 0xFF) != (type & 0xFF)) {
			return "";
		}
		// The text runs from the header to just before the checksum and tail.
		return new String(frame, HEADER, frame.length - HEADER - 3, StandardCharsets.UTF_8);
	}

	/** The address byte of the last whole frame in a reply, in decimal; "" when there is none. */
	public static String getDeviceAddress(String response) {
		byte[] frame = response == null ? null : lastFrame(response);
		return frame == null ? "" : String.valueOf(frame[6] & 0xFF);
	}

	private static byte[] lastFrame(String response) {
		// The search for HEAD is case-sensitive, so only upper-case hex frames are found.
		int start = response.lastIndexOf(HEAD);
		while (start >= 0) {
			byte[] frame = checkFrame(response, start);
			if (frame != null) {
				return frame;
			}
			// If the frame at this HEAD fails its checks, the scan moves to the previous HEAD. It
			// stops after checking position 0.
			start = start == 0 ? -1 : response.lastIndexOf(HEAD, start - 1);
		}
		return null;
	}

	private static byte[] checkFrame(String response, int start) {
		// Twelve bytes, or 24 hex characters, is the shortest possible frame, the one with empty
		// text.
		if (response.length() < start + 2 * (HEADER + 3)) {
			return null;
		}
		int len;
		try {
			// Hex characters 6 to 9 after the start are the two length bytes.
			len = Integer.parseInt(response.substring(start + 6, start + 10), 16);
		} catch (NumberFormatException e) {
			return null;
		}
		// The end of the frame in characters: with len 2, it ends 2 * 14 = 28 characters after
		// start.
		int end = start + 2 * (HEADER + len + 3);
		// The tail must sit exactly where len puts it. This rejects a HEAD that appears inside
		// other data.
		if (end > response.length() || !response.startsWith(TAIL, end - 4)) {
			return null;
		}
		byte[] frame = new byte[(end - start) / 2];
		try {
			for (int i = 0; i < frame.length; i++) {
				frame[i] = (byte) ByteUtil.hexToInt(response.substring(start + 2 * i, start + 2 * i + 2));
			}
		} catch (NumberFormatException e) {
			return null;
		}
		// The checksum is recomputed over the decoded bytes. A mismatch makes lastFrame try an
		// earlier HEAD.
		if (frame[HEADER + len] != checksum(frame, HEADER + len)) {
			return null;
		}
		return frame;
	}

	private static byte checksum(byte[] frame, int end) {
		int sum = 0;
		// Starts at index 2, so F4 F5 is left out and everything from the kind byte to the end of
		// the text is summed. The cast to byte keeps the low eight bits.
		for (int i = 2; i < end; i++) {
			sum += frame[i] & 0xFF;
		}
		return (byte) sum;
	}
}
