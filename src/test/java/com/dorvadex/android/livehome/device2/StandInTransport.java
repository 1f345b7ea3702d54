/*
 * Implements DeviceInfo over one loopback TCP socket to a server on the given port, so device
 * controls can be tested without the real service. Text commands go out with a CRLF line end and
 * are answered by one line. Frames whose first byte is 0xF4 go out raw and are answered by a
 * 9-byte head plus a body whose length the head gives. Each reply goes to deliver, and every
 * command sent and status update received is logged, so a test can wait with awaitSent and then
 * assert on both lists.
 */
package com.dorvadex.android.livehome.device2;

import com.dorvadex.android.livehome.connection.DeviceInfo;
import com.dorvadex.android.livehome.hisense.ProtocolNative;
import com.dorvadex.android.livehome.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device service's socket callback cut down to one TCP link to the appliance stand-in: sends
 * report "SUCCEED" and each reply goes to the receiver's parseResponse, as the service does.
 */
class StandInTransport implements DeviceInfo {
	/**
	 * Synchronized because controls send on their own threads while the test reads it. A command
	 * starting with ProtocolNative.HEAD is logged as its parsed first parameter; any other command
	 * is logged trimmed.
	 */
	final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
	final List<String> updates = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Set by the test after construction; while it is null, replies go back to the caller
	 * unparsed.
	 */
	DeviceControl receiver;
	private final Socket socket;
	private final InputStream in;
	private final OutputStream out;

	StandInTransport(int port) throws IOException {
		socket = new Socket(InetAddress.getLoopbackAddress(), port);
		// The 5-second read timeout makes a silent peer end the send with "ERROR", since
		// SocketTimeoutException is an IOException, instead of hanging the test.
		socket.setSoTimeout(5000);
		in = socket.getInputStream();
		out = socket.getOutputStream();
	}

	/**
	 * Synchronized so that one command's write and the read of its reply stay paired when several
	 * threads send at once.
	 */
	@Override
	public synchronized String send(String deviceId, String command) {
		try {
			// The command is logged before the write, so it counts as sent even when the write
			// fails.
			sent.add(command.startsWith(ProtocolNative.HEAD) ? ProtocolNative.parsePara(command, 0) : command.trim());
			// CRLF is added only when the command lacks a trailing newline, because the peer
			// answers line by line; for example, "ABC" goes out as "ABC\r\n".
			out.write((command.endsWith("\n") ? command : command + "\r\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			return deliver(readLine());
		} catch (IOException e) {
			return "ERROR";
		}
	}

	@Override
	public String send(String deviceId, byte[] data) {
		return send(deviceId, new String(data, StandardCharsets.UTF_8));
	}

	/**
	 * Synchronized like the text send, and that is re-entrant, so the fallback to send on a
	 * non-0xF4 frame takes the same lock.
	 */
	@Override
	public synchronized String sendFrame(String deviceId, byte[] frame) {
		if ((frame[0] & 0xFF) != 0xF4) {
			return send(deviceId, frame);
		}
		try {
			sent.add(ProtocolNative.parsePara(ByteUtil.bytesToHex(frame), 0));
			out.write(frame);
			out.flush();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			reply.write(readFully(9));
			byte[] head = reply.toByteArray();
			// The body length is bytes 3 and 4 of the head, big-endian, plus 3; for example,
			// head[3]=0x01 and head[4]=0x02 give 258+3 = 261 more bytes.
			reply.write(readFully((((head[3] & 0xFF) << 8) | (head[4] & 0xFF)) + 3));
			// The whole reply, head and body, is passed on as hex text.
			return deliver(ByteUtil.bytesToHex(reply.toByteArray()));
		} catch (IOException e) {
			return "ERROR";
		}
	}

	@Override
	public void updateStatus(String deviceId, String address, String command, String status, String code) {
		updates.add(command + ":" + status);
	}

	private String deliver(String reply) {
		if (receiver == null) {
			return reply;
		}
		receiver.parseResponse(reply);
		// With a receiver set, the caller always gets "SUCCEED", whatever the reply said.
		return "SUCCEED";
	}

	String readLine() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Stops at '\n' or end of stream; the '\r' before the newline is removed by the trim, and
		// a closed stream yields whatever was read, possibly "".
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
			b.write(c);
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8).trim();
	}

	private byte[] readFully(int n) throws IOException {
		byte[] b = new byte[n];
		for (int off = 0; off < n;) {
			// read may return fewer bytes than asked for, so the loop continues until all n have
			// arrived; end of stream throws instead of returning a short array.
			int r = in.read(b, off, n - off);
			if (r < 0) {
				throw new IOException("closed");
			}
			off += r;
		}
		return b;
	}

	/** Waits until n commands have gone out (the controls send on their own threads). */
	void awaitSent(int n) throws InterruptedException {
		// Polls every 10 ms at most 500 times, about 5 seconds in all.
		for (int i = 0; i < 500 && sent.size() < n; i++) {
			Thread.sleep(10);
		}
		// Taking the lock waits for a send in progress to finish before the final count is
		// checked.
		synchronized (this) {
			if (sent.size() < n) {
				throw new AssertionError("sent " + sent);
			}
		}
	}

	void close() throws IOException {
		socket.close();
	}
}
