/*
 * Passes each module's bytes on unsplit, exactly as each read returned them, so any framing is
 * left to the listener.
 */
package base.core.android.app.socket;

import java.net.Socket;

/**
 * The box's server for Wi-Fi modules (SA). A module first sends its module id as one line; then its
 * data goes to onSaData, and its leaving to onSaDisconnected.
 */
public class SaServer extends ClientServer<SaClientSession> {
	public SaServer(int port, SocketConnectListener listener) {
		super(port, listener);
	}

	public SaClientSession getSaClient(String moduleId) {
		// Guarded because ConcurrentHashMap rejects a null key.
		return moduleId == null ? null : clients.get(moduleId);
	}

	public void disconnectClient(String moduleId) {
		SaClientSession c = getSaClient(moduleId);
		if (c != null) {
			// Closing the socket ends that module's serve loop, which removes the module and
			// reports onSaDisconnected.
			c.close();
		}
	}

	@Override
	SaClientSession newClient(String id, Socket s) {
		return new SaClientSession(id, s);
	}

	@Override
	void onConnected(String id) {
		listener.onSaConnected(id);
	}

	@Override
	void onData(SaClientSession client, byte[] data) {
		listener.onSaData(client.id, data);
	}

	@Override
	void onDisconnected(String id) {
		listener.onSaDisconnected(id);
	}
}
