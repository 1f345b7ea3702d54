/*
 * Joins each phone's raw chunks into lines with one LineReader per user id, because the base class
 * hands bytes over exactly as they were read.
 */
package base.core.android.app.socket;

import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The box's server for phones on the LAN. A phone first sends its user id as one line; each later
 * line goes to onUserCommand.
 */
public class PhoneServer extends ClientServer<PhoneClientSession> {
	private final Map<String, LineReader> readers = new HashMap<>();

	public PhoneServer(int port, SocketConnectListener listener) {
		super(port, listener);
	}

	public PhoneClientSession getPhoneClient(String userId) {
		// ConcurrentHashMap.get rejects a null key, hence the guard.
		return userId == null ? null : clients.get(userId);
	}

	@Override
	PhoneClientSession newClient(String id, Socket s) {
		return new PhoneClientSession(id, s);
	}

	@Override
	void onConnected(String id) {
		listener.onPhoneConnected(id);
	}

	@Override
	void onData(PhoneClientSession client, byte[] data) {
		List<byte[]> done;
		// The HashMap is shared by every phone's serve thread. The listener runs after the lock is
		// released, so one slow command does not hold up the other phones.
		synchronized (readers) {
			LineReader reader = readers.get(client.id);
			if (reader == null) {
				reader = new LineReader();
				readers.put(client.id, reader);
			}
			done = reader.add(data, data.length);
		}
		for (byte[] line : done) {
			listener.onUserCommand(client.id, new String(line));
		}
	}

	@Override
	void onDisconnected(String id) {
		synchronized (readers) {
			readers.remove(id);
		}
	}
}
