package base.core.android.app.socket;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * The box's link to the cloud relay (CND) at host, port 7820 (system property livehome.cnd.port).
 * It names itself with its serial and user in its first line; each line the relay sends goes to
 * onBoxCommand.
 */
public class CndClient {
	private final String host;
	private final String user;
	private final SocketConnectListener listener;
	private final String serial;
	private volatile Socket socket = null;
	private volatile boolean closed = false;

	public CndClient(String host, String user, SocketConnectListener listener, String serial) {
		this.host = host;
		this.user = user;
		this.listener = listener;
		this.serial = serial;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				connectAndRead();
			}
		}, "CndClient");
		t.setDaemon(true);
		t.start();
	}

	private void connectAndRead() {
		Socket s = new Socket();
		socket = s;
		try {
			if (closed) {
				return;
			}
			s.connect(new InetSocketAddress(host, Integer.getInteger("livehome.cnd.port", 7820)), 5000);
			send(serial + "," + user + "\r\n");
			InputStream in = s.getInputStream();
			LineReader lines = new LineReader();
			byte[] buf = new byte[2048];
			int n;
			while ((n = in.read(buf)) > 0) {
				List<byte[]> done = lines.add(buf, n);
				for (byte[] line : done) {
					listener.onBoxCommand(new String(line));
				}
			}
		} catch (IOException e) {
			Log.w("CndClient", "cnd link to " + host + " : " + e);
		} finally {
			// a link the relay ended, or that failed, takes no more sends
			socket = null;
			closeQuietly(s);
		}
		if (!closed) {
			listener.onConnectTimeout(user);
		}
	}

	/** Ends the link; the listener is not told, as its owner ended it. */
	public void close() {
		closed = true;
		Socket s = socket;
		if (s != null) {
			closeQuietly(s);
		}
	}

	private static void closeQuietly(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
		}
	}

	public void send(String data) throws IOException {
		Socket s = socket;
		if (s == null) {
			throw new IOException("cnd not connected");
		}
		OutputStream out = s.getOutputStream();
		synchronized (this) {
			out.write(data.getBytes());
			out.flush();
		}
	}
}
