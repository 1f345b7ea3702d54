/*
 * Wraps a phone's socket; a null message is refused with "ERROR" before the socket is touched,
 * otherwise write's result is returned.
 */
package base.core.android.app.socket;

import java.net.Socket;

/** A phone connected to the box's phone server. */
public class PhoneClientSession extends ClientServer.Client {
	PhoneClientSession(String userId, Socket socket) {
		super(userId, socket);
	}

	public String sendMessage(String message) {
		return message == null ? "ERROR" : write(message.getBytes());
	}
}
