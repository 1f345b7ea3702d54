/*
 * A module's socket session; null data gives "ERROR" without writing, otherwise write's "SUCCEED"
 * or "ERROR" is returned.
 */
package base.core.android.app.socket;

import java.net.Socket;

/** A Wi-Fi module (SA) connected to the box's SA server. */
public class SaClientSession extends ClientServer.Client {
	SaClientSession(String moduleId, Socket socket) {
		super(moduleId, socket);
	}

	public String sendData(byte[] data) {
		return data == null ? "ERROR" : write(data);
	}
}
