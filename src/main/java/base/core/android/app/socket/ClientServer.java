/*
 * Runs a listening TCP socket on one thread and a reading thread per accepted connection. A
 * connection has no identity until its first full line arrives. That trimmed line becomes its key
 * in clients, replacing and closing any earlier connection with the same key, and only then do
 * onConnected and onData fire. Subclasses supply the session type and the three callbacks. The
 * constructor already starts listening, so restart is needed only after stopServer or a failed
 * bind.
 */
package base.core.android.app.socket;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A TCP server on the box side (smart-box mode). Each client's first line names it (a module id or
 * a user id); later data goes to the subclass. Shared by SaServer and PhoneServer.
 */
abstract class ClientServer<C extends ClientServer.Client> {
	protected final int port;
	protected final SocketConnectListener listener;
	/**
	 * Keyed by the first-line id and written by every serve thread, hence the concurrent map.
	 */
	protected final ConcurrentHashMap<String, C> clients = new ConcurrentHashMap<String, C>();
	private ServerSocket serverSocket = null;
	private volatile boolean running = false;

	ClientServer(int port, SocketConnectListener listener) {
		this.port = port;
		this.listener = listener;
		restart();
	}

	public boolean isRunning() {
		return running;
	}

	public synchronized void restart() {
		if (running) {
			return;
		}
		try {
			final ServerSocket ss = new ServerSocket();
			// Set before bind so the port can be bound again soon after stopServer, while old
			// connections on it may still be closing.
			ss.setReuseAddress(true);
			ss.bind(new InetSocketAddress(port));
			serverSocket = ss;
			running = true;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					accept(ss);
				}
			}, getClass().getSimpleName() + "-" + port);
			t.setDaemon(true);
			t.start();
		} catch (IOException e) {
			Log.w(getClass().getSimpleName(), "listen on " + port + " fail : " + e);
			running = false;
		}
	}

	private void accept(ServerSocket ss) {
		while (running) {
			try {
				final Socket s = ss.accept();
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(s);
					}
				});
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// stopServer closes the socket, which makes accept throw and ends this loop.
				break;
			}
		}
		running = false;
	}

	private void serve(Socket s) {
		C client = null;
		byte[] buf = new byte[2048];
		LineReader lines = new LineReader();
		try {
			InputStream in = s.getInputStream();
			int n;
			while ((n = in.read(buf)) > 0) {
				if (client == null) {
					List<byte[]> first = lines.add(buf, n);
					if (first.isEmpty()) {
						continue;
					}
					String id = new String(first.get(0)).trim();
					client = newClient(id, s);
					// A reconnect under the same id takes the slot. Closing the old socket ends
					// the old serve loop, whose two-argument remove then fails, so no
					// onDisconnected is reported for the replaced connection.
					C old = clients.put(id, client);
					if (old != null) {
						old.close();
					}
					onConnected(id);
					// Bytes that came with the id line are kept: whole lines go first, then the
					// unfinished tail. For example, "M1\r\nAB\r\nC" gives id M1, then "AB\r\n",
					// then "C".
					for (int i = 1; i < first.size(); i++) {
						onData(client, first.get(i));
					}
					byte[] rest = lines.rest();
					if (rest.length > 0) {
						onData(client, rest);
					}
				} else {
					// Copied because buf is reused by the next read.
					byte[] data = new byte[n];
					System.arraycopy(buf, 0, data, 0, n);
					onData(client, data);
				}
			}
		} catch (IOException e) {
			Log.d(getClass().getSimpleName(), "client read end : " + e);
		}
		if (client != null && clients.remove(client.id, client)) {
			onDisconnected(client.id);
		}
		try {
			s.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	abstract C newClient(String id, Socket s);

	abstract void onConnected(String id);

	abstract void onData(C client, byte[] data);

	abstract void onDisconnected(String id);

	public void closeAllClients() {
		for (C c : clients.values()) {
			c.close();
		}
		clients.clear();
	}

	public synchronized void stopServer() {
		running = false;
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		serverSocket = null;
	}

	/** One connected client: sends bytes on its socket. */
	static class Client {
		final String id;
		final Socket socket;

		Client(String id, Socket socket) {
			this.id = id;
			this.socket = socket;
		}

		String write(byte[] data) {
			try {
				synchronized (this) {
					socket.getOutputStream().write(data);
					socket.getOutputStream().flush();
				}
				return "SUCCEED";
			} catch (IOException e) {
				return "ERROR";
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
