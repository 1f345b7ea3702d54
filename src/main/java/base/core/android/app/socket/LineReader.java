/*
 * Buffers bytes across calls until a newline. Only \n ends a line, so a CRLF line keeps its \r:
 * "ab\r\ncd" yields "ab\r\n" and leaves "cd" pending.
 */
package base.core.android.app.socket;

import java.io.ByteArrayOutputStream;

/**
 * Splits received text into lines ending in CRLF (or LF). Bytes after the last line end wait for the
 * next chunk.
 */
class LineReader {
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	/** Adds a chunk and returns the complete lines it finished, each with its line end. */
	java.util.List<byte[]> add(byte[] buf, int len) {
		java.util.List<byte[]> lines = new java.util.ArrayList<byte[]>();
		for (int i = 0; i < len; i++) {
			pending.write(buf[i]);
			if (buf[i] == '\n') {
				lines.add(pending.toByteArray());
				pending.reset();
			}
		}
		return lines;
	}

	/** The bytes after the last line end, still waiting for theirs. */
	byte[] rest() {
		// Reading the tail does not clear it.
		return pending.toByteArray();
	}
}
