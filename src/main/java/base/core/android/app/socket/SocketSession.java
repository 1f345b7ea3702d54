/*
 * Owns one outgoing TCP connection, used in the order connect, then start. connect may fail and
 * return false. start does nothing until a socket exists, or while a reader is already set. close
 * resets socket, stream and reader, so the same session can connect again. Reads happen on a
 * daemon thread; sends run on the caller's thread under the session's lock.
 */
package base.core.android.app.socket;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * A TCP client session to host:port. Received data goes to the listener's onResult as upper-case
 * hex with the session's uuid: text replies ("+..." / "AT...") line by line, binary frames as read,
 * frames relayed as hex text ("F4F5...") line by line as they are.
 */
public class SocketSession {
	private static final int CONNECT_TIMEOUT = 5000;
	private final String host;
	private final String userName;
	private final int port;
	private final String uuid;
	private final String sbox;
	private final SocketConnectListener listener;
	private Socket socket = null;
	private OutputStream out = null;
	private Thread reader = null;
	private volatile boolean closed = false;

	public SocketSession(String host, String userName, int port, String uuid, String sbox, SocketConnectListener listener) {
		this.host = host;
		this.userName = userName;
		this.port = port;
		this.uuid = uuid;
		this.sbox = sbox;
		this.listener = listener;
	}

	/** Opens the connection; true when it is open. */
	public synchronized boolean connect() {
		try {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			// Small frames go out at once rather than being held back to combine.
			s.setTcpNoDelay(true);
			socket = s;
			out = s.getOutputStream();
			closed = false;
			return true;
		} catch (IOException e) {
			Log.w("SocketSession", uuid + " connect " + host + ":" + port + " fail : " + e);
			return false;
		}
	}

	/** Starts handing received data to the listener. */
	public synchronized void start() {
		if (socket == null || reader != null) {
			return;
		}
		final Socket s = socket;
		reader = new Thread(new Runnable() {
			@Override
			public void run() {
				read(s);
			}
		}, "SocketSession-" + uuid);
		reader.setDaemon(true);
		reader.start();
	}

	private void read(Socket s) {
		byte[] buf = new byte[2048];
		LineReader lines = new LineReader();
		try {
			InputStream in = s.getInputStream();
			int n;
			// read returns -1 at end of stream, never 0 with this buffer, so the loop ends on a
			// peer close, on close() or on an exception.
			while (!closed && (n = in.read(buf)) > 0) {
				// Binary frames start with F4 F5; everything else is text and is cut into lines.
				if ((buf[0] & 0xFF) == 0xF4) {
					// One read may hold several frames (9 header bytes, the text, sum and tail): each
					// goes on by itself, or all but the last would be lost.
					for (int start = 0, size; start < n; start += size) {
						// The size is the big-endian 16-bit value in bytes 3 and 4 plus 12. For
						// example, 00 0A gives 22, so a 44-byte read holding two such frames
						// yields two 22-byte results. With fewer than 5 bytes left, the rest is
						// taken as one piece.
						size = start + 5 <= n ? 12 + (((buf[start + 3] & 0xFF) << 8) | (buf[start + 4] & 0xFF)) : n;
						// A frame cut off by the end of the read is passed on with only the bytes
						// that arrived.
						size = Math.min(size, n - start);
						byte[] frame = new byte[size];
						System.arraycopy(buf, start, frame, 0, size);
						listener.onResult(toHex(frame), uuid);
					}
				} else {
					List<byte[]> done = lines.add(buf, n);
					for (byte[] line : done) {
						// A frame relayed as hex text (the cloud link's form) is already hex.
						String text = new String(line).trim();
						listener.onResult(text.startsWith("F4F5") ? text : toHex(line), uuid);
					}
				}
			}
		} catch (IOException e) {
			if (!closed) {
				// A read error after close() is expected and not logged.
				Log.w("SocketSession", uuid + " read fail : " + e);
			}
		}
		Log.d("SocketSession", uuid + " closed by peer or locally");
	}

	static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// The mask turns a negative byte into 0 to 255, so -12 prints as F4.
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	public String sendText(String text) {
		if (text == null) {
			return "ERROR";
		}
		return sendBytes(text.getBytes());
	}

	public String sendBytes(byte[] data) {
		// Copied to a local so a close() on another thread cannot null it mid-send.
		OutputStream o = out;
		if (o == null || closed || data == null) {
			return "ERROR";
		}
		try {
			// Shares the monitor with connect and start, so two senders never interleave and a
			// send waits for a connect in progress.
			synchronized (this) {
				o.write(data);
				o.flush();
			}
			return "SUCCEED";
		} catch (IOException e) {
			Log.w("SocketSession", uuid + " send fail : " + e);
			return "ERROR";
		}
	}

	public void close() {
		closed = true;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		socket = null;
		out = null;
		reader = null;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getUserName() {
		return userName;
	}

	public String getSbox() {
		return sbox;
	}
}
